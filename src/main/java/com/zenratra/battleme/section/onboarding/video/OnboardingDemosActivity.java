/*
 * Hosts the onboarding demo screens. On creation it records the tutorial as shown and sets a
 * layout holding the demos fragment. It shows a progress view when texts change and hides it when
 * loading ends. On leaving it logs an analytics event chosen from the fragment's current page,
 * then finishes with a transition; the back button goes through the same trackBackAndFinish path.
 */
package com.zenratra.battleme.section.onboarding.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseActivity;

import java.util.HashMap;

import unnamed.ActivityTransitions;
import unnamed.AnalyticsEvent;
import unnamed.AnalyticsEvents;
import unnamed.AppSettings;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.OnboardingDemoPage;

public final class OnboardingDemosActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Lazily created map from view id to the view found for it; a missing view is stored as null,
     * so the next call looks it up again.
     */
    public HashMap viewCache;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Only the context is needed; the intent carries no extras.
         */
        public final Intent createIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return new Intent(context, OnboardingDemosActivity.class);
        }
    }

    public static Intent buildIntent(Context context) {
        return Companion.createIntent(context);
    }
    
    @Override
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public OnboardingDemosActivity() {
    }

    @Override
    public void onLoadingHidden() {
        super.onLoadingHidden();
        // Skips the view update once the activity is finishing or destroyed, so callbacks that
        // arrive during teardown leave the layout alone.
        if (!isFinishing() && !isDestroyed()) {
            View view = findViewCached(R.id.includedProgress);
            Intrinsics.checkNotNullExpressionValue(view, "includedProgress");
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextsChanged(String... strArr) {
        Intrinsics.checkNotNullParameter(strArr, "texts");
        if (!isFinishing() && !isDestroyed()) {
            View view = findViewCached(R.id.includedProgress);
            Intrinsics.checkNotNullExpressionValue(view, "includedProgress");
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * z selects the paywall back event and z2 the paywall X event, and z wins if both are set; the
     * flags only matter on the trial page. Any other page, a missing fragment or no current page
     * still finishes the activity.
     */
    public final void trackBackAndFinish(boolean z, boolean z2) {
        Fragment findFragmentById = getSupportFragmentManager().findFragmentById(R.id.fragmentOnboardingDemos);
        // A fragment of another type is treated like no fragment, so the page lookup yields null
        // and nothing is logged.
        if (!(findFragmentById instanceof OnboardingDemosFragment)) {
            findFragmentById = null;
        }
        OnboardingDemosFragment onboardingDemosFragment = (OnboardingDemosFragment) findFragmentById;
        OnboardingDemoPage currentPage = onboardingDemosFragment != null ? onboardingDemosFragment.getCurrentPage() : null;
        if (currentPage != null) {
            switch (currentPage) {
                case PAGE_1:
                    AnalyticsEvents.INSTANCE.logEvent(AnalyticsEvent.TUTORIAL_SCREEN_1_BACK);
                    break;
                case PAGE_2:
                    AnalyticsEvents.INSTANCE.logEvent(AnalyticsEvent.TUTORIAL_SCREEN_2_BACK);
                    break;
                case PAGE_TRIAL:
                    if (z) {
                        AnalyticsEvents.INSTANCE.logEvent(AnalyticsEvent.TUTORIAL_PAYWALL_BACK);
                    } else if (z2) {
                        AnalyticsEvents.INSTANCE.logEvent(AnalyticsEvent.TUTORIAL_PAYWALL_X);
                    }
                    break;
                default:
                    break;
            }
        }
        ActivityTransitions.INSTANCE.finishWithTransition(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Mask 2 resets the second flag to false, so a back press logs only the back event for the
        // current page.
        trackBackAndFinish$default(this, true, false, 2, null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The flag is set as soon as the screen is created, whether or not any page is viewed.
        AppSettings.INSTANCE.setTutorialShown(true);
        setContentView(R.layout.activity_onboarding_demos);
    }

    // Bits set in the mask replace the matching argument with its default value (false).
    public static void trackBackAndFinish$default(OnboardingDemosActivity onboardingDemosActivity, boolean z, boolean z2, int i, Object obj) {
        if ((i & 1) != 0) {
            z = false;
        }
        if ((i & 2) != 0) {
            z2 = false;
        }
        onboardingDemosActivity.trackBackAndFinish(z, z2);
    }
}
