/*
 * Handles clicks on the onboarding level action view: it opens the level dialog through
 * OnboardingManager, using the stored activity and its support fragment manager. BaseActivity
 * creates a new instance on every menu prepare while the level item is visible.
 */
package com.zenratra.battleme.v2.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;
import unnamed.OnboardingManager;

/**
 * Listener для обработки нажатий на уровень онбординга
 */
public final class LevelItemClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    public LevelItemClickListener(final int level, final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        OnboardingManager onboardingManager = OnboardingManager.INSTANCE;
        FragmentActivity fragmentActivity = this.activity;
        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "supportFragmentManager");
        onboardingManager.showLevelDialog(fragmentActivity, supportFragmentManager);
    }
}
