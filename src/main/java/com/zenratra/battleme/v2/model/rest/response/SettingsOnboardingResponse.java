/*
 * Holds three integer settings, level1 to level3, each filled from the matching JSON field and 0
 * when absent. Each getter and setter touches one field with no checks.
 */
package com.zenratra.battleme.v2.model.rest.response;

public final class SettingsOnboardingResponse {

    private int level1;

    private int level2;

    private int level3;

    public final int getLevel1() {
        return this.level1;
    }

    public final int getLevel2() {
        return this.level2;
    }

    public final int getLevel3() {
        return this.level3;
    }

    public final void setLevel1(int level1) {
        this.level1 = level1;
    }

    public final void setLevel2(int level2) {
        this.level2 = level2;
    }

    public final void setLevel3(int level3) {
        this.level3 = level3;
    }
}
