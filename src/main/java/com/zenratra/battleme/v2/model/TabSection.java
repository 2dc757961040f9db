/*
 * Lists tab sections, pairing each with an icon drawable resource and the Kotlin class of its
 * BaseTabFragment subclass. Declaration order fixes each constant's ordinal.
 */
package com.zenratra.battleme.v2.model;

import com.zenratra.battleme.R;
import com.zenratra.battleme.fragment.FeedsFragment;
import com.zenratra.battleme.section.discovery.DiscoveryFragment;
import com.zenratra.battleme.section.messenger.section.RoomsMainFragment;
import com.zenratra.battleme.section.myactivity.MyActivityFragment;
import com.zenratra.battleme.section.profile.profile.ProfileMyFragment;
import com.zenratra.battleme.v2.base.BaseTabFragment;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

public enum TabSection {
    FEED(R.drawable.btn_tab_feed, Reflection.getOrCreateKotlinClass(FeedsFragment.class)),
    DISCOVER(R.drawable.btn_tab_discover, Reflection.getOrCreateKotlinClass(DiscoveryFragment.class)),
    /**
     * DUMMY uses the transparent colour resource as its icon and BaseTabFragment itself as its
     * class, unlike the other tabs.
     */
    DUMMY(android.R.color.transparent, Reflection.getOrCreateKotlinClass(BaseTabFragment.class)),
    MENTIONS(R.drawable.btn_tab_mentions, Reflection.getOrCreateKotlinClass(MyActivityFragment.class)),
    CHAT(R.drawable.btn_tab_chat, Reflection.getOrCreateKotlinClass(RoomsMainFragment.class)),
    PROFILE(R.drawable.btn_tab_profile, Reflection.getOrCreateKotlinClass(ProfileMyFragment.class));

    private final int tabIconDrawable;
    /**
     * Obtained through Reflection.getOrCreateKotlinClass, so callers get Kotlin class objects
     * rather than Java classes.
     */
    private final KClass<? extends BaseTabFragment> tabFragmentKClazz;

    TabSection(int tabIconDrawable, KClass<? extends BaseTabFragment> tabFragmentKClazz) {
        this.tabIconDrawable = tabIconDrawable;
        this.tabFragmentKClazz = tabFragmentKClazz;
    }

    public final KClass<? extends BaseTabFragment> getTabFragmentKClazz() {
        return tabFragmentKClazz;
    }

    public final int getTabIconDrawable() {
        return tabIconDrawable;
    }
}
