/*
 * Second-level activity whose content is a StudioTrackQuestionFragment and which turns the user's
 * answer into analytics and navigation. A screen-open event is logged on a fresh creation, and
 * handleTrackChoice logs the chosen action and, unless the choice was one of the first two flags,
 * dismisses the studio question and finishes. The back button goes through the same method as a
 * back choice. Companion.createIntent builds the explicit intent that opens it.
 */
package com.zenratra.battleme.section.onboarding.customtrack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import unnamed.AnalyticsEvent;
import unnamed.AnalyticsEvents;
import unnamed.ClickAction;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.StudioFlowHelper;

public final class StudioTrackQuestionActivity extends BaseSecondLevelActivity {
    public static final Companion Companion = new Companion(null);
    public HashMap _$_findViewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The bundle is null on a first creation but not on recreation from saved state, so the
        // open is not logged again after a rotation.
        if (bundle == null) {
            AnalyticsEvents.INSTANCE.logScreenOpen();
        }
    }

    // Each set bit of the mask makes the matching argument fall back to false.
    public static void handleTrackChoice$default(StudioTrackQuestionActivity activity, boolean z, boolean z2, boolean z3,
            boolean z4, boolean z5, int i, Object obj) {
        activity.handleTrackChoice((i & 1) != 0 ? false : z, (i & 2) != 0 ? false : z2, (i & 4) != 0 ? false : z3,
                (i & 8) != 0 ? false : z4, (i & 0x10) != 0 ? false : z5);
    }

    /**
     * Flags are tested in the order z, z2, z3, z5, z4 and only the first true one is logged, so
     * when both z4 and z5 are true the back events win.
     */
    public final void handleTrackChoice(boolean z, boolean z2, boolean z3, boolean z4, boolean z5) {
        if (z) {
            AnalyticsEvents.INSTANCE.logAction(ClickAction.UPLOAD_BEAT);
        } else if (z2) {
            AnalyticsEvents.INSTANCE.logAction(ClickAction.UPLOAD_LIBRARY_TRACK);
        } else if (z3) {
            AnalyticsEvents.INSTANCE.logAction(ClickAction.RECORD);
        } else if (z5) {
            AnalyticsEvents.INSTANCE.logEvent(AnalyticsEvent.PRO_STUDIO_QUESTION_BACK);
            AnalyticsEvents.INSTANCE.logAction(ClickAction.BACK);
        } else if (z4) {
            AnalyticsEvents.INSTANCE.logEvent(AnalyticsEvent.PRO_STUDIO_QUESTION_X);
            AnalyticsEvents.INSTANCE.logAction(ClickAction.CLOSE);
        }
        // The first two choices leave the screen open; any other call, including one with all
        // flags false, dismisses the question with false and finishes.
        if (!z && !z2) {
            StudioFlowHelper.INSTANCE.dismissStudioQuestion(this, false);
            finish();
        }
    }

    @Override
    public View findViewCached(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        HashMap hashMap = this._$_findViewCache;
        View view = (View) hashMap.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        hashMap.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Intent createIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Explicit intent with no extras.
            return new Intent(context, StudioTrackQuestionActivity.class);
        }
    }

    @Override
    public BaseFragment createFragment() {
        return new StudioTrackQuestionFragment();
    }

    @Override
    public String getToolbarTitle() {
        // Supplies no title string.
        return null;
    }

    @Override
    public void onBackPressed() {
        // Mask 15 sets bits 1, 2, 4 and 8, forcing the first four flags to false while the fifth
        // keeps its true, so back logs PRO_STUDIO_QUESTION_BACK and BACK, then dismisses and
        // finishes.
        handleTrackChoice$default(this, false, false, false, false, true, 15, null);
    }
}
