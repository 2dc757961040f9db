/*
 * Opens a second-level screen that hosts the "my activity" fragment, starting on a chosen tab. The
 * companion's createIntent puts fragment arguments for that tab into the Intent's extras.
 * createFragment later reads them back through getFragmentArgs and passes them to the fragment
 * factory. findViewCached stores findViewById results in a map that it creates on first use.
 */
package com.zenratra.battleme.section.myactivity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;

public final class MyActivityActivity extends BaseSecondLevelActivity {
    public static final Companion companion = new Companion(null);
    public HashMap viewCache;

    public static final class Companion {
        public Companion() {
        }

        public static Intent createIntentDefault(Companion companion, Context context, int i, int i2, Object obj) {
            // Bit 2 of the mask means the tab argument was left out, so the tab falls back to 0;
            // for example, i2 = 2 with i = 3 still opens tab 0.
            if ((i2 & 2) != 0) {
                i = 0;
            }
            return companion.createIntent(context, i);
        }

        public Companion(DefaultConstructorMarker ignoredConstructorMarker) {
            this();
        }

        public final Intent createIntent(Context context, int tab) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, MyActivityActivity.class);
            // The arguments travel inside the Intent so that createFragment can pass them on
            // unchanged through getFragmentArgs.
            BaseSecondLevelActivity.Companion.putFragmentArgs(intent, MyActivityFragment.Companion.createArguments(tab));
            return intent;
        }
    }

    /** The screen on its first tab (for Kotlin callers). */
    public static Intent createIntent(Context context) {
        return companion.createIntent(context, 0);
    }

    @Override
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A lookup that returned null is stored as null, and get returns null for it, so
        // findViewById runs again on every later call for that id.
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public BaseFragment createFragment() {
        // Builds the hosted fragment from the arguments that createIntent placed in the launching
        // Intent.
        return MyActivityFragment.Companion.newInstance(getFragmentArgs());
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(R.string.screen_title_my_activity);
    }
}
