/*
 * Supplies the fixed page order for the demos pager, two demo pages and then the trial page, so
 * the trial page is always the last index the fragment compares against.
 */
package com.zenratra.battleme.section.onboarding.video;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import unnamed.OnboardingDemoPage;

public final class PagesFactory extends Lambda<List<? extends OnboardingDemoPage>> implements Function0<List<? extends OnboardingDemoPage>> {
    public static final PagesFactory INSTANCE = new PagesFactory();

    public PagesFactory() {
        super(0);
    }

    @Override
    public final List<OnboardingDemoPage> invoke() {
        return CollectionsKt.listOf(OnboardingDemoPage.PAGE_1, OnboardingDemoPage.PAGE_2, OnboardingDemoPage.PAGE_TRIAL);
    }
}
