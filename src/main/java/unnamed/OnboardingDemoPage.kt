/*
 * Each constant pairs a button text resource with an optional demo. All three use the same text,
 * and the trial page carries no demo, so callers must handle a null demoItem.
 */
package unnamed

import com.zenratra.battleme.R

/**
 * The pages of the onboarding demos, in order: two demos ([demoItem]) and the trial paywall;
 * [actionTitleRes] is the text of the action button under a demo page.
 */
enum class OnboardingDemoPage(val actionTitleRes: Int, val demoItem: DemoItem?) {
    PAGE_1(R.string.onboarding_demo_next, DemoItem.RECORD),
    PAGE_2(R.string.onboarding_demo_next, DemoItem.MIX),
    PAGE_TRIAL(R.string.onboarding_demo_next, null)
}
