/*
 * Hosts a question screen whose UI comes from a fragment and records the user's answer. The shown
 * event is logged only when the activity is first created, not when it is restored from saved
 * state. The fragment side or the back button calls handleAnswer. That method logs at most one
 * answer and then either stays on this screen for upload answers or opens the main tab screen and
 * closes this one.
 */
package com.zenratra.battleme.presentation.feature.onboarding.customtrack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenratra.battleme.presentation.base.BaseFragment;
import com.zenratra.battleme.presentation.base.BaseSecondLevelActivity;
import com.zenratra.battleme.presentation.base.BattleMeIntent;
import com.zenratra.battleme.presentation.feature.main.MainTabActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.AnalyticsEvent;
import unnamed.AnalyticsTracker;
import unnamed.ParameterChecks;
import unnamed.StudioQuestionAnswer;

public final class StudioTrackQuestionActivity extends BaseSecondLevelActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Created lazily on the first findCachedViewById call and keyed by view id.
     */
    public HashMap findViewCache;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The intent targets this activity and carries no extras.
         */
        public final Intent createIntent(Context context) {
            ParameterChecks.checkNotNull(context, "context");
            return new Intent(context, StudioTrackQuestionActivity.class);
        }
    }

    @Override
    public View findCachedViewById(int i) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        // Only a cache miss calls findViewById, and the result is stored so later lookups of the
        // same id skip the view-tree search.
        View view = (View) this.findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * This fragment supplies the question UI; the activity itself only handles answers and back
     * presses.
     */
    @Override
    public BaseFragment createFragment() {
        return new StudioTrackQuestionFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A non-null bundle means the activity is being recreated from saved state, so skipping
        // this avoids logging the shown event again after something like a rotation.
        if (bundle == null) {
            AnalyticsTracker.INSTANCE.trackStudioQuestionShown();
        }
    }

    // Each set bit of mask makes the matching parameter fall back to false.
    public static void handleAnswer$default(StudioTrackQuestionActivity studioTrackQuestionActivity, boolean uploadBeat, boolean uploadLibraryTrack, boolean record, boolean closed, boolean backPressed, int mask, Object unused) {
        // With the mask 15 passed by onBackPressed, bits 1, 2, 4 and 8 are set, so the first four
        // flags become false and only backPressed keeps the passed true.
        if ((mask & 1) != 0) {
            uploadBeat = false;
        }
        if ((mask & 2) != 0) {
            uploadLibraryTrack = false;
        }
        if ((mask & 4) != 0) {
            record = false;
        }
        if ((mask & 8) != 0) {
            closed = false;
        }
        if ((mask & 16) != 0) {
            backPressed = false;
        }
        studioTrackQuestionActivity.handleAnswer(uploadBeat, uploadLibraryTrack, record, closed, backPressed);
    }

    /**
     * Flags are checked in a fixed order, so if several are true only the first one's answer is
     * logged, and backPressed wins over closed. If all are false, nothing is logged but the main
     * screen still opens.
     */
    public final void handleAnswer(boolean uploadBeat, boolean uploadLibraryTrack, boolean record, boolean closed, boolean backPressed) {
        if (uploadBeat) {
            AnalyticsTracker.INSTANCE.trackStudioQuestionAnswer(StudioQuestionAnswer.UPLOAD_BEAT);
        } else if (uploadLibraryTrack) {
            AnalyticsTracker.INSTANCE.trackStudioQuestionAnswer(StudioQuestionAnswer.UPLOAD_LIBRARY_TRACK);
        } else if (record) {
            AnalyticsTracker.INSTANCE.trackStudioQuestionAnswer(StudioQuestionAnswer.RECORD);
        } else if (backPressed) {
            AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
            tracker.trackEvent(AnalyticsEvent.PRO_STUDIO_QUESTION_BACK);
            tracker.trackStudioQuestionAnswer(StudioQuestionAnswer.BACK);
        } else if (closed) {
            AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
            tracker.trackEvent(AnalyticsEvent.PRO_STUDIO_QUESTION_X);
            tracker.trackStudioQuestionAnswer(StudioQuestionAnswer.CLOSE);
        }
        // Upload answers stay on this screen; every other answer returns to the main tabs.
        if (!uploadBeat && !uploadLibraryTrack) {
            MainTabActivity.Companion companion = MainTabActivity.Companion;
            // Mask 30 sets bits 2, 4, 8 and 16, following the same convention as
            // handleAnswer$default. Calling finish removes this screen, so going back from the
            // main tabs does not return here.
            BattleMeIntent.INSTANCE.startActivity(this, MainTabActivity.Companion.createIntent$default(companion, this, null, null, null, false, 30, null));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so a back press is logged as BACK and leads to the
        // main tabs.
        handleAnswer$default(this, false, false, false, false, true, 15, null);
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }
}
