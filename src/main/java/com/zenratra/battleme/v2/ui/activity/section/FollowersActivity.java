/*
 * Second-level screen that hosts FollowersFragment for the user id in its fragment arguments,
 * under a "Followers" toolbar title. On the current user's own list, the first back press is spent
 * on the premium offer rather than on leaving, and a preference records that it was made. If the
 * paywall is opened and returns with request code 22, this screen finishes too.
 * Companion.createIntent builds the launching intent with "EXTRA_USER_ID".
 */
package com.zenratra.battleme.v2.ui.activity.section;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.fragment.users.list.FollowersFragment;
import com.zenratra.battleme.section.shop.premium.PaywallPremiumActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;

import java.util.HashMap;

import unnamed.Prefs;
import unnamed.AppSettings2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import unnamed.IntentExtras;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.ResourceHelper;
import unnamed.SubscriptionManager;

public final class FollowersActivity extends BaseSecondLevelActivity {

    public static final FollowersActivity.Companion Companion = new FollowersActivity.Companion(null);
    public HashMap viewCache;
    /**
     * Read once from the fragment arguments, with -1 when "EXTRA_USER_ID" is absent.
     */
    public final Lazy userId$delegate;

    public FollowersActivity() {
        final class UserIdLambda extends Lambda implements Function0 {
            public UserIdLambda() {
                super(0);
            }

            public final int userId() {
                Bundle args = FollowersActivity.access$getFragmentArgs(FollowersActivity.this);
                int userId = args.getInt("EXTRA_USER_ID", -1);
                return userId;
            }

            @Override
            public Object invoke() {
                return this.userId();
            }
        }
        userId$delegate = LazyKt.lazy(new UserIdLambda());
    }

    public static final Bundle access$getFragmentArgs(FollowersActivity activity) {
        return activity.getFragmentArgs();
    }

    public final int getUserId() {
        return ((Number) this.userId$delegate.getValue()).intValue();
    }

    @Override
    public View findViewCached(int id) {
        // Ids are looked up once and then served from the map. A null result is stored as well and
        // is looked up again on the next call.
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
        return BaseFragment.Companion.newInstance(this, FollowersFragment.class, this.getFragmentArgs());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 22 matches the paywall launch in onBackPressed, so leaving the paywall also
        // closes this screen and completes the deferred back navigation.
        if (requestCode == 22) {
            this.finish();
        }

    }

    @Override
    public void onBackPressed() {
        // on the user's own followers screen the premium paywall is offered once instead of leaving
        if (this.getUserId() == AppSettings2.INSTANCE.getCurrentUserId() && !FollowersActivity.Companion.isTrialShown()) {
            // The flag is stored before the premium check, so the offer is made at most once even
            // if the paywall never opens.
            FollowersActivity.Companion.setTrialShown(true);
            if (!SubscriptionManager.isPremium()) {
                BattleMeIntent battleMeIntent = BattleMeIntent.INSTANCE;
                Intent paywallIntent = PaywallPremiumActivity.Companion.createIntent(this, IntentExtras.YOUR_FOLLOWERS);
                battleMeIntent.startFromFragment(this, null, paywallIntent, 22);
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getToolbarTitle() {
        String title = ResourceHelper.getString(R.string.followers);
        return title;
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean isTrialShown() {
            // Defaults to the current premium status, so a premium user with no stored flag counts
            // as already shown.
            return Prefs.getInstance().getBoolean("SP_KEY_FOLLOWERS_TRIAL_SHOWN", SubscriptionManager.isPremium());
        }

        public final void setTrialShown(boolean shown) {
            Prefs.getInstance().putBoolean("SP_KEY_FOLLOWERS_TRIAL_SHOWN", shown);
        }

        /**
         * Packs the user id into fragment arguments through the base class, where the lazy userId
         * and createFragment later read it.
         */
        public final Intent createIntent(Context context, int userId) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, FollowersActivity.class);
            BaseSecondLevelActivity.Companion companion = BaseSecondLevelActivity.Companion;
            Bundle args = new Bundle();
            args.putInt("EXTRA_USER_ID", userId);
            companion.putFragmentArgs(intent, args);
            return intent;
        }
    }
}
