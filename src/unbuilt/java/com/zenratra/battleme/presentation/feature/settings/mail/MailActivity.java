/*
 * Provides the second-level screen that hosts MailFragment for contacting support. It overrides
 * hooks of BaseSecondLevelActivity to supply the fragment, built with the activity's fragment
 * arguments, and a toolbar title taken from the contact_support string. Callers get a launch
 * Intent from createIntent, which delegates to the shared nested factory.
 */
package com.zenratra.battleme.presentation.feature.settings.mail;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.presentation.base.BaseFragment;
import com.zenratra.battleme.presentation.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceUtil;

public final class MailActivity extends BaseSecondLevelActivity {
    /**
     * Single shared factory; the marker constructor argument is ignored, so passing null is fine.
     */
    public static final IntentFactory factory = new IntentFactory(null);
    public HashMap viewCache;

    public static final Intent createIntent(Context context) {
        return factory.newIntent(context);
    }

    @Override
    public View findViewCached(int i) {
        // The cache is created lazily on the first lookup.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        // A null result is also stored, but since get then returns null, a missing id is looked up
        // again on every call.
        if (view != null) {
            return view;
        }
        view = findViewById(i);
        viewCache.put(i, view);
        return view;
    }

    @Override
    public BaseFragment createFragment() {
        return BaseFragment.Companion.newInstance(this, MailFragment.class, getFragmentArguments());
    }

    @Override
    public String getToolbarTitle() {
        String title = ResourceUtil.getString(R.string.contact_support);
        return title;
    }

    public static final class IntentFactory {
        public IntentFactory() {
        }

        /**
         * The marker parameter is never read; this only delegates to the no-argument constructor.
         */
        public IntentFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent newIntent(Context context) {
            // Fails immediately on a null context instead of building an Intent with one.
            Intrinsics.checkNotNullParameter(context, "context");
            // Explicit Intent with no extras, so the screen opens with whatever fragment arguments
            // the base class supplies by default.
            return new Intent(context, MailActivity.class);
        }
    }
}
