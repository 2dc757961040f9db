/*
 * Lists operating system kinds, each with a fixed numeric id; ANDROID is the only constant and has
 * id 1.
 */
package com.zenratra.battleme.v2.model;

import com.zenratra.battleme.annotation.ProguardKeepClassField;

public enum OsType {
    ANDROID(1);

    @ProguardKeepClassField
    private final int id;

    OsType(int id) {
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }
}
