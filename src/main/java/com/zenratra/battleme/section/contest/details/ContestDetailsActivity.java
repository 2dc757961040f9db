/*
 * A screen that shows one contest by hosting a ContestDetailsFragment, plus the entry points that
 * open it. createIntent stores the contest uid and an optional Contest in a bundle attached as
 * fragment arguments. createFragment later reads the same two keys back to build the fragment.
 * start decides whether to open the screen at all: for a non-premium user, a contest whose state
 * asks for a premium button gets a purchase popup instead.
 */
package com.zenratra.battleme.section.contest.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.v2.base.BaseActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment;
import com.zenratra.battleme.v2.model.tournament.Contest;
import com.zenratra.battleme.v2.model.tournament.ContestState;
import com.zenratra.battleme.v2.model.tournament.HeaderType;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.IntentExtras;
import kotlin.jvm.internal.Intrinsics;
import unnamed.SubscriptionManager;
import kotlin.Unit;

public final class ContestDetailsActivity extends BaseSecondLevelActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Holds id-to-view lookups for the life of the activity once they are made.
     */
    public HashMap viewsCache;

    @Override
    public View findViewCached(int i) {
        if (this.viewsCache == null) {
            this.viewsCache = new HashMap();
        }
        View view = (View) this.viewsCache.get(i);
        // Only a null entry triggers findViewById, so ids that resolve to nothing are searched
        // again on each call.
        if (view == null) {
            view = findViewById(i);
            this.viewsCache.put(i, view);
        }
        return view;
    }

    @Override
    public BaseFragment createFragment() {
        ContestDetailsFragment.Companion companion = ContestDetailsFragment.Companion;
        // The keys must match those written in createIntent; when no contest was given, it arrives
        // as null.
        return companion.newInstance(getFragmentArgs().getString("ARG_CONTEST_UID"), (Contest) getFragmentArgs().getParcelable("ARG_CONTEST"));
    }

    @Override
    public String getToolbarTitle() {
        // A fixed label, not taken from the contest.
        return "Contest";
    }

    /** For Kotlin callers, which cannot reach the members of Companion through the field of that name. */
    public static final Intent createIntent(Context context, String contestUid, Contest contest) {
        return Companion.createIntent(context, contestUid, contest);
    }

    /**
     * Static entry with the same delegation as createIntent above.
     */
    public static final void start(Context context, String contestUid, Contest contest) {
        Companion.start(context, contestUid, contest);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Bit 4 of i marks the contest as left out
        public static Intent createIntentDefaults(Companion companion, Context context, String str, Contest contest, int i, Object obj) {
            // For example, i = 4 builds the intent from the uid alone.
            return companion.createIntent(context, str, (i & 4) != 0 ? null : contest);
        }

        public final Intent createIntent(Context context, String contestUid, Contest contest) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, ContestDetailsActivity.class);
            BaseSecondLevelActivity.Companion companion = BaseSecondLevelActivity.Companion;
            Bundle bundle = new Bundle();
            bundle.putString("ARG_CONTEST_UID", contestUid);
            bundle.putParcelable("ARG_CONTEST", contest);
            Unit unit = Unit.INSTANCE;
            // The bundle goes in as fragment arguments rather than as plain extras, because
            // createFragment reads it from there.
            companion.putFragmentArgs(intent, bundle);
            return intent;
        }

        public final void start(Context context, String contestUid, Contest contest) {
            HeaderType headerType;
            Intrinsics.checkNotNullParameter(context, "context");
            // Unlike createIntent, start requires a non-null uid.
            Intrinsics.checkNotNullParameter(contestUid, "contestUid");
            // A missing contest or state gives a null header type, which never equals PREMIUM_BTN,
            // so the screen opens directly.
            ContestState state = contest != null ? contest.getState() : null;
            if (state != null) {
                headerType = state.getHeaderType();
            } else {
                headerType = null;
            }
            // The screen opens if the header is not PREMIUM_BTN, if the user is premium, or if the
            // context cannot be cast to BaseActivity for its fragment manager. Only a
            // premium-button contest started from a BaseActivity by a non-premium user reaches the
            // popup.
            if (headerType != HeaderType.PREMIUM_BTN || SubscriptionManager.isPremium() || !(context instanceof BaseActivity)) {
                BattleMeIntent.startIntent(context, createIntent(context, contestUid, contest));
                return;
            }
            PurchaseBottomDialogFragment.Companion companion = PurchaseBottomDialogFragment.Companion;
            FragmentManager supportFragmentManager = ((BaseActivity) context).getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "context.supportFragmentManager");
            // In this case the contest screen is not opened; the trial popup is shown with the
            // premium-contest extra instead.
            PurchaseBottomDialogFragment.showTrialPopup(supportFragmentManager, IntentExtras.PREMIUM_CONTEST, null);
        }
    }
}
