/*
 * Shows a one-screen onboarding step that hosts TryMasterclassFragment, passing it the title and
 * description string resource ids it received as intent extras. Leaving the screen, by the back
 * key or by the fragment's continue button, goes through proceedToNextScreen. That method opens
 * the masterclass cached by the download service if there is one, otherwise starts the main tab
 * screen as a new task, and then finishes this activity.
 */
package com.zenratra.battleme.section.onboarding.masterclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.zenratra.battleme.section.main.MainTabActivity;
import com.zenratra.battleme.section.studio.beat.masterclass.service.DownloadMasterclassService;
import com.zenratra.battleme.v2.base.BaseActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.masterclass.Masterclass;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.MasterclassNavigator;

public final class TryMasterclassActivity extends BaseActivity {
    /**
     * Shared builder for launch intents; the extra keys it writes must match the ones
     * addTryFragment reads.
     */
    public static final IntentFactory factory = new IntentFactory(null);
    /**
     * Created on first lookup; maps a view id to the view found for it.
     */
    public HashMap viewCache;

    public static final class IntentFactory {

        public IntentFactory() {}

        public IntentFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(Context context, int titleResId, int descriptionResId) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, TryMasterclassActivity.class);
            intent.putExtra("ARG_TITLE_RES_ID", titleResId);
            intent.putExtra("ARG_DESCRIPTION_RES_ID", descriptionResId);
            return intent;
        }
    }

    public final void addTryFragment() {
        // Missing extras fall back to 0, which the fragment treats as "no text", so the layout's
        // own text stays.
        int titleRes = getIntent().getIntExtra("ARG_TITLE_RES_ID", 0);
        int descriptionRes = getIntent().getIntExtra("ARG_DESCRIPTION_RES_ID", 0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // checkNotNullExpressionValue throws if activity_try_masterclass has no containerRoot
        // view.
        FrameLayout frameLayout = (FrameLayout) findViewCached(com.zenratra.battleme.R.id.containerRoot);
        Intrinsics.checkNotNullExpressionValue(frameLayout, "containerRoot");
        transaction.add(frameLayout.getId(), TryMasterclassFragment.factory.newInstance(titleRes, descriptionRes)).commit();
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced, so back always leads on to the next screen
        // rather than to the previous one.
        proceedToNextScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zenratra.battleme.R.layout.activity_try_masterclass);
        // On recreation the fragment manager restores the fragment itself; adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            addTryFragment();
        }
    }

    public final void proceedToNextScreen() {
        Masterclass masterclass = DownloadMasterclassService.Companion.getCachedMasterclass();
        if (masterclass != null) {
            MasterclassNavigator.INSTANCE.openMasterclass(this, masterclass, true);
        } else {
            BattleMeIntent.INSTANCE.startNewTask(this, MainTabActivity.buildIntent(this));
        }
        // Runs after either branch, so this screen is never left on the back stack.
        finish();
    }

    @Override
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null result is stored but still looks like a miss, so ids not found are searched again
        // on each call.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
