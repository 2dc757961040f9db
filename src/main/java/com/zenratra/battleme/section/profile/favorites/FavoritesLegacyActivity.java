/*
 * Shows the logged-in user's favorites as a second-level screen titled "Favorites". It does this
 * by giving the base activity a profile page fragment built for the FAVORITES section and the
 * current user id from app settings. Callers get a launch intent from the static newIntent, which
 * forwards to the companion.
 */
package com.zenratra.battleme.section.profile.favorites;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenratra.battleme.fragment.users.profile.ProfileBasePageFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.model.profile.ProfileSection;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.AppSettings2;

public final class FavoritesLegacyActivity extends BaseSecondLevelActivity {

    public HashMap viewCache;
    @Override
    public String getToolbarTitle() {
        return "Favorites";
    }
    @Override
    public BaseFragment createFragment() {
        // The user id is read when the fragment is created. The page therefore shows whoever is
        // logged in at that moment, since newIntent takes no user argument.
        return ProfileBasePageFragment.FACTORY.create(ProfileSection.FAVORITES, AppSettings2.INSTANCE.getUserId());
    }
    @Override
    public View findViewCached(int i) {
        // The cache is created on the first lookup. A null result from findViewById is stored too,
        // but get then returns null for it, so that id is looked up again on the next call instead
        // of being served from the cache.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }
    public static final class Companion {
        public Companion() {
        }
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Intent newIntent(Context context) {
            return new Intent(context, FavoritesLegacyActivity.class);
        }
    }

    public static final Companion Companion = new Companion(null);

    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }
}
