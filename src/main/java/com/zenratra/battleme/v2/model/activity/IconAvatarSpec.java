/*
 * AvatarSpec holding only an icon resource id, set once and exposed through getIcon.
 */
package com.zenratra.battleme.v2.model.activity;

public final class IconAvatarSpec extends AvatarSpec {

    private final int icon;

    public IconAvatarSpec(int icon) {
        super(null);
        this.icon = icon;
    }

    public final int getIcon() {
        return this.icon;
    }
}
