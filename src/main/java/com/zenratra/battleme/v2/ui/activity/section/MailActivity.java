/*
 * Second-level screen that hosts MailFragment under the "contact support" toolbar title. It is
 * launched through a plain intent that adds no fragment arguments, and a static createIntent
 * forwards to the companion.
 */
package com.zenratra.battleme.v2.ui.activity.section;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.fragment.settings.MailFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;

public final class MailActivity extends BaseSecondLevelActivity {
    public HashMap viewCache;
    public static final MailActivity.Companion Companion = new MailActivity.Companion(null);

    /**
     * Static shortcut to Companion.createIntent, so callers need not go through the companion
     * instance.
     */
    public static final Intent createIntent(Context context) {
        return Companion.createIntent(context);
    }

    /**
     * Caches views by id after the first findViewById. A null result is stored too and is looked
     * up again on the next call.
     */
    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public BaseFragment createFragment() {
        // Whatever fragment arguments the base class holds are passed on, and createIntent itself
        // sets none.
        return BaseFragment.Companion.newInstance(this, MailFragment.class, this.getFragmentArgs());
    }

    @Override
    public String getToolbarTitle() {
        String title = ResourceHelper.getString(R.string.contact_support);
        return title;
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Unlike the followers and following screens, no fragment arguments are attached here.
         */
        public final Intent createIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, MailActivity.class);
            return intent;
        }
    }
}
