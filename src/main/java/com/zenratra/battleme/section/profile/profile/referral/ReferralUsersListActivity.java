/*
 * Opens a screen that lists the users referred by one user, whose id is carried in the ARG_USER_ID
 * extra written by Companion.createIntent. The id is read lazily from the intent, chooses the
 * toolbar title and is given to the factory for the ReferralUsersViewModel that onCreate obtains.
 * The ReferralUsersListFragment returned by createFragment later asks obtainViewModel for the same
 * class against this activity.
 */
package com.zenratra.battleme.section.profile.profile.referral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import unnamed.AppSettings2;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ReferralUsersViewModel;
import unnamed.ResourceHelper;
import kotlin.jvm.internal.Lambda;

public final class ReferralUsersListActivity extends BaseSecondLevelActivity {
    public static final Companion companion = new Companion(null);
    public HashMap _$_findViewCache;

    @Override
    public String getToolbarTitle() {
        // A launch without the extra reads as -1, so the own-referrals title appears only when the
        // id read equals the current user id.
        return ResourceHelper.getString(getUserId() == AppSettings2.INSTANCE.getCurrentUserId()
                ? R.string.your_referrals
                : R.string.referrals);
    }

    // Lazily reads the id of the user whose referrals are shown from the launch intent.
    final class UserIdLambda extends Lambda implements Function0 {
        public UserIdLambda() {
            super(0);
        }

        public final int getUserIdValue() {
            return ReferralUsersListActivity.this.getIntent().getIntExtra("ARG_USER_ID", -1);
        }

        @Override
        public Object invoke() {
            return getUserIdValue();
        }
    }

    public final Lazy userId$delegate;

    /**
     * Each view is looked up once and stored by id; a stored null reads the same as a miss, so a
     * view that was not found is searched for again on every call.
     */
    public View _$_findCachedViewById(int p0) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View v = (View) this._$_findViewCache.get(p0);
        if (v == null) {
            v = findViewById(p0);
            this._$_findViewCache.put(p0, v);
        }
        return v;
    }

    /**
     * The first call reads the intent through UserIdLambda, and Lazy keeps that result, so later
     * changes to the intent are not seen.
     */
    public final int getUserId() {
        return ((Number) userId$delegate.getValue()).intValue();
    }

    @Override
    public BaseFragment createFragment() {
        return new ReferralUsersListFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The factory passes the intent's user id to the view model, so the list it loads belongs
        // to that user.
        obtainViewModel(ReferralUsersViewModel.class, new ReferralUsersViewModel.Factory(getUserId()));
    }


    public static final class Companion {
        public Companion() {
        }

        public final Intent createIntent(Context context, int i) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, ReferralUsersListActivity.class);
            intent.putExtra("ARG_USER_ID", i);
            return intent;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ReferralUsersListActivity() {
        userId$delegate = LazyKt.lazy(new UserIdLambda());
    }
}
