/*
 * Hosts a SelectUsersFragment in a second-level screen with no toolbar title. isEnabledFlag
 * reports the singleSelection field, which starts as false. The view cache works the same way as
 * in the other activities: the map is created lazily and a miss falls back to findViewById.
 */
package com.zenratra.battleme.section.search.user;

import android.view.View;

import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ContentSetup;

public final class SelectUsersActivity extends BaseSecondLevelActivity {

    public boolean singleSelection;


    public HashMap viewCache;

    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A lookup that finds nothing stores null, so the same id is looked up again on the next
        // call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public boolean isEnabledFlag() {
        return singleSelection;
    }

    static {
        new SelectUsersActivity.Companion((DefaultConstructorMarker) null);
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public BaseFragment createFragment() {
        // Builds a fresh fragment with no arguments each time this is called.
        return new SelectUsersFragment();

    }

    @Override
    public String getToolbarTitle() {
        return null;

    }

    @Override
    public void onContentReady() {
        // Runs the default content setup (no player panel) after the content is ready.
        ContentSetup.DefaultImpls.setupDefault(this, false, 1, (Object) null);
    }

}
