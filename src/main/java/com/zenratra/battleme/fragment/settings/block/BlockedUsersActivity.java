/*
 * A second-level screen titled "Blocked users" whose content is a BlockedUsersFragment made
 * through that fragment's factory. Callers get an Intent for it through the Companion or the
 * static createIntent wrapper. findViewCached memoizes view lookups on the activity's window in a
 * map keyed by resource id.
 */
package com.zenratra.battleme.fragment.settings.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

/**
 * Activity for list of blocked user management
 */
public final class BlockedUsersActivity extends BaseSecondLevelActivity {

    /**
     * Maps a resource id to its View; filled lazily by findViewCached and never cleared in this
     * class.
     */
    public HashMap viewCache9;

    /**
     * Companion object for creating intents for BlockedUsersActivity
     */
    public static final Companion Companion4 = new Companion();

    @Override
    public String getToolbarTitle() {
        return "Blocked users";
    }

    @Override
    public View findViewCached(int resourceId) {
        if (this.viewCache9 == null) {
            this.viewCache9 = new HashMap();
        }
        // A null stored for a missing id reads back as null, so that id is looked up again on
        // every call.
        View possibleResult = (View) this.viewCache9.get(resourceId);
        if (possibleResult == null) {
            // Searches the activity's own content rather than a fragment root, so there is no
            // separate root-null case as in the fragments.
            possibleResult = this.findViewById(resourceId);
            this.viewCache9.put(resourceId, possibleResult);
        }
        return possibleResult;
    }

    @Override
    public BaseFragment createFragment() {
        return BlockedUsersFragment.Companion5.createInstance();
    }

    /**
     * Companion object for creating intents for BlockedUsersActivity
     */
    public static final class Companion {
        public Companion() {
        }

        public final Intent createIntent(Context context) {
            return new Intent(context, BlockedUsersActivity.class);
        }
    }

    /** The static form its Kotlin callers use. */
    public static final Intent createIntent(Context context) {
        // Delegates to the shared Companion4 instance, so both forms build the same explicit
        // Intent.
        return Companion4.createIntent(context);
    }
}
