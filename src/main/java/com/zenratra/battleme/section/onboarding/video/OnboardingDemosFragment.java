/*
 * Drives a pager over the demo pages, whose last page is the trial page, with one shared action
 * button below it. setupPager runs from onViewCreated and wires the adapter, a page change
 * listener and the page indicator. It then replays the current selection once the pager is laid
 * out. The listener fades and hides the indicator near the last page, logs page analytics and
 * retitles the button. A tap advances the pager, or on the last page hands off to a child purchase
 * fragment, whose ad-watched state also picks the last page's title. Views are cached by id and
 * the cache is cleared when the view is destroyed.
 */
package com.zenratra.battleme.section.onboarding.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.onboarding.premium.BasePremiumPurchaseFragment;
import com.zenratra.battleme.section.onboarding.premium.PremiumPurchaseFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.model.dialog.Button;
import com.zenratra.battleme.v2.ui.view.PurchaseOvalButtonView;
import com.zenratra.battleme.v2.ui.view.pager.CustomViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.List;

import unnamed.AnalyticsEvent;
import unnamed.AnalyticsEvents;
import kotlin.collections.CollectionsKt;
import unnamed.DemosPagerAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.OnboardingDemoPage;
import unnamed.ResourceHelper;

public final class OnboardingDemosFragment extends BaseFragment {

    /**
     * Both lazies are computed once per fragment instance: the page list is fixed, and the free
     * period text reads server config only on first access, so later config changes are not
     * reflected.
     */
    public final Lazy pages$delegate = LazyKt.lazy(PagesFactory.INSTANCE);
    public final Lazy freePeriodText$delegate = LazyKt.lazy(FreePeriodFactory.INSTANCE);
    /**
     * Id-to-view cache; it must be emptied in onDestroyView because its entries belong to the old
     * view hierarchy.
     */
    public HashMap viewCache;

    /**
     * Static accessors the anonymous listener and runnables in setupPager use to reach this
     * fragment's methods.
     */
    public static final List access$getPages(OnboardingDemosFragment fragment) {
        return fragment.getPages();
    }

    public static final String access$getFreePeriodText(OnboardingDemosFragment fragment) {
        return fragment.getFreePeriodText();
    }

    public static final boolean access$isPurchaseAvailable(OnboardingDemosFragment fragment) {
        return fragment.isPurchaseAvailable();
    }

    public static final void access$goToNextPage(OnboardingDemosFragment fragment) {
        fragment.goToNextPage();
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            // Before the view exists or after it is gone this returns null without caching, so a
            // later call tries again.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public final OnboardingDemoPage getCurrentPage() {
        List<OnboardingDemoPage> pages = getPages();
        ViewPager viewPager = (CustomViewPager) findCachedView(R.id.viewPagerDemos);
        // An index of -1 when the pager is missing makes getOrNull return null, as does any
        // position outside the list.
        return (OnboardingDemoPage) CollectionsKt.getOrNull(pages, viewPager != null ? viewPager.getCurrentItem() : -1);
    }

    public final List<OnboardingDemoPage> getPages() {
        return (List) this.pages$delegate.getValue();
    }

    /**
     * Returns the first child fragment of the purchase type, or null when none is attached.
     */
    public final PremiumPurchaseFragment findPurchaseFragment() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        for (Fragment fragment : childFragmentManager.getFragments()) {
            if (fragment instanceof PremiumPurchaseFragment) {
                return (PremiumPurchaseFragment) fragment;
            }
        }
        return null;
    }

    public final String getFreePeriodText() {
        return (String) this.freePeriodText$delegate.getValue();
    }

    public final void setupPager() {
        final CustomViewPager customViewPager = (CustomViewPager) findCachedView(R.id.viewPagerDemos);
        Intrinsics.checkNotNullExpressionValue(customViewPager, "viewPagerDemos");
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        customViewPager.setAdapter(new DemosPagerAdapter(childFragmentManager, getPages()));
        CustomViewPager customViewPager2 = (CustomViewPager) findCachedView(R.id.viewPagerDemos);
        Intrinsics.checkNotNullExpressionValue(customViewPager2, "viewPagerDemos");
        // With a limit equal to the page count (3), every page fragment stays alive instead of
        // being recreated as the user swipes.
        customViewPager2.setOffscreenPageLimit(getPages().size());
        final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            // Last selected position, used to detect backward moves; starts at 0, the pager's
            // initial item.
            public int previousPosition;

            // Fades the page indicator out while scrolling towards the last page.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With three pages lastIndex is 2. On position 2 the alpha stays 0 unless the
                // offset exceeds 0.5. Scrolling from 1 towards 2 gives alpha 1 - offset below
                // halfway and 0 after, e.g. offset 0.3 gives 0.7.
                int lastIndex = CollectionsKt.getLastIndex(OnboardingDemosFragment.access$getPages(OnboardingDemosFragment.this));
                float hiddenAlpha = 0.0F;
                if (position == lastIndex) {
                    View indicator = (CirclePageIndicator) OnboardingDemosFragment.this.findCachedView(R.id.pageIndicator);
                    Intrinsics.checkNotNullExpressionValue(indicator, "pageIndicator");
                    indicator.setAlpha(!(positionOffset > 0.5) ? 0.0F : positionOffset);
                } else if (position + 1 == CollectionsKt.getLastIndex(OnboardingDemosFragment.access$getPages(OnboardingDemosFragment.this))) {
                    View indicator = (CirclePageIndicator) OnboardingDemosFragment.this.findCachedView(R.id.pageIndicator);
                    Intrinsics.checkNotNullExpressionValue(indicator, "pageIndicator");
                    indicator.setAlpha(positionOffset < 0.5 ? 1 - positionOffset : hiddenAlpha);
                }
            }

            // The last page logs the paywall-shown event with whether purchase is available; other
            // pages log a screen-shown event numbered from 1. A move to a lower position also logs
            // a scroll-back event, the paywall one when leaving the last page.
            public final void trackPageChange(int position, int previous) {
                if (position == CollectionsKt.getLastIndex(OnboardingDemosFragment.access$getPages(OnboardingDemosFragment.this))) {
                    AnalyticsEvents.INSTANCE.trackTutorialPaywallShown(OnboardingDemosFragment.access$isPurchaseAvailable(OnboardingDemosFragment.this));
                } else {
                    AnalyticsEvents.INSTANCE.trackTutorialScreenShown(position + 1);
                }
                if (position < previous) {
                    AnalyticsEvents.INSTANCE.logEvent(previous == CollectionsKt.getLastIndex(OnboardingDemosFragment.access$getPages(OnboardingDemosFragment.this))
                            ? AnalyticsEvent.TUTORIAL_PAYWALL_SCROLL_BACK : AnalyticsEvent.TUTORIAL_SCREEN_2_SCROLL_BACK);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Tracks against the old position before updating it, so the backward check
                // compares with the page just left.
                trackPageChange(position, previousPosition);
                previousPosition = position;
                // UI updates are skipped when the fragment is not added, though tracking above has
                // already run.
                if (OnboardingDemosFragment.this.isAdded()) {
                    View indicator = (CirclePageIndicator) OnboardingDemosFragment.this.findCachedView(R.id.pageIndicator);
                    Intrinsics.checkNotNullExpressionValue(indicator, "pageIndicator");
                    indicator.setAlpha(position == CollectionsKt.getLastIndex(OnboardingDemosFragment.access$getPages(OnboardingDemosFragment.this)) ? 0.0F : 1.0F);
                    View indicator2 = (CirclePageIndicator) OnboardingDemosFragment.this.findCachedView(R.id.pageIndicator);
                    Intrinsics.checkNotNullExpressionValue(indicator2, "pageIndicator");
                    int lastIndex = CollectionsKt.getLastIndex(OnboardingDemosFragment.access$getPages(OnboardingDemosFragment.this));
                    int drawableStartRes = 0;
                    // 4 and 0 are View.INVISIBLE and View.VISIBLE; INVISIBLE keeps the indicator's
                    // space in the layout on the last page.
                    indicator2.setVisibility(position == lastIndex ? 4 : 0);
                    String title;
                    int promoLabelRes;
                    // If an ad has been watched, the last page shows the free period text with a
                    // play icon and a "free" label; otherwise it uses the trial title. Other pages
                    // use their own action title with no icon and label id 0.
                    if (position == CollectionsKt.getLastIndex(OnboardingDemosFragment.access$getPages(OnboardingDemosFragment.this))) {
                        if (OnboardingDemosFragment.access$isPurchaseAvailable(OnboardingDemosFragment.this)) {
                            title = OnboardingDemosFragment.access$getFreePeriodText(OnboardingDemosFragment.this);
                            drawableStartRes = R.drawable.ic_play_circle;
                            promoLabelRes = R.string.free;
                            ((PurchaseOvalButtonView) OnboardingDemosFragment.this.findCachedView(R.id.tvAction))
                                    .setTitleAutoSize(R.dimen.text_size_xlarge, R.dimen.text_size_normal);
                        } else {
                            title = BasePremiumPurchaseFragment.factory.getTrialTitle();
                            promoLabelRes = 0;
                        }
                    } else {
                        title = ResourceHelper.getString(((OnboardingDemoPage) OnboardingDemosFragment.access$getPages(OnboardingDemosFragment.this).get(position)).getActionTitleRes());
                        promoLabelRes = 0;
                    }
                    ((PurchaseOvalButtonView) OnboardingDemosFragment.this.findCachedView(R.id.tvAction))
                            .setTitleDrawableStart(drawableStartRes,
                                    OnboardingDemosFragment.this.getResources().getDimensionPixelSize(R.dimen.margin_small));
                    ((PurchaseOvalButtonView) OnboardingDemosFragment.this.findCachedView(R.id.tvAction)).setPromoLabel(ResourceHelper.getString(promoLabelRes));
                    ((PurchaseOvalButtonView) OnboardingDemosFragment.this.findCachedView(R.id.tvAction)).setTitle(title, true);
                }
            }
        };
        ((CustomViewPager) findCachedView(R.id.viewPagerDemos)).addOnPageChangeListener(pageChangeListener);
        ((CirclePageIndicator) findCachedView(R.id.pageIndicator)).setViewPager((CustomViewPager) findCachedView(R.id.viewPagerDemos));
        ((CustomViewPager) findCachedView(R.id.viewPagerDemos)).post(new Runnable() {
            @Override
            public final void run() {
                if (OnboardingDemosFragment.this.isAdded()) {
                    ViewPager viewPager = (CustomViewPager) OnboardingDemosFragment.this.findCachedView(R.id.viewPagerDemos);
                    Intrinsics.checkNotNullExpressionValue(viewPager, "viewPagerDemos");
                    // ViewPager does not report a selection for its initial item, so the listener
                    // is called by hand after layout; this sets the first button title and logs
                    // the first screen.
                    pageChangeListener.onPageSelected(viewPager.getCurrentItem());
                }
            }
        });
        // Fixed button styling for every page; titles, icons and labels are set per page by the
        // listener.
        PurchaseOvalButtonView purchaseOvalButtonView = (PurchaseOvalButtonView) findCachedView(R.id.tvAction);
        purchaseOvalButtonView.setType(Button.Type.GOLD);
        purchaseOvalButtonView.setTitleSize(R.dimen.text_size_xlarge);
        purchaseOvalButtonView.setTitleColor(R.color.black_almost_no_transparency);
        purchaseOvalButtonView.setSubTitle(null);
        purchaseOvalButtonView.applyDiscount(null, null, null);
        // Every tap goes through goToNextPage.
        purchaseOvalButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OnboardingDemosFragment.access$goToNextPage(OnboardingDemosFragment.this);
            }
        });
    }

    public final boolean isPurchaseAvailable() {
        PremiumPurchaseFragment findPurchaseFragment = findPurchaseFragment();
        // False when no purchase fragment is attached, so the last page then falls back to the
        // trial title.
        return findPurchaseFragment != null && findPurchaseFragment.isAdWatched();
    }

    public final void goToNextPage() {
        CustomViewPager customViewPager = (CustomViewPager) findCachedView(R.id.viewPagerDemos);
        Intrinsics.checkNotNullExpressionValue(customViewPager, "viewPagerDemos");
        // On the last page a tap goes to the purchase fragment's watch-or-buy action, and does
        // nothing if that fragment is missing.
        if (customViewPager.getCurrentItem() == CollectionsKt.getLastIndex(getPages())) {
            PremiumPurchaseFragment findPurchaseFragment = findPurchaseFragment();
            if (findPurchaseFragment != null) {
                findPurchaseFragment.onWatchOrBuyClick();
                return;
            }
            return;
        }
        CustomViewPager customViewPager2 = (CustomViewPager) findCachedView(R.id.viewPagerDemos);
        CustomViewPager customViewPager3 = (CustomViewPager) findCachedView(R.id.viewPagerDemos);
        Intrinsics.checkNotNullExpressionValue(customViewPager3, "viewPagerDemos");
        // Otherwise moves one page on with a smooth scroll, e.g. from 0 to 1.
        customViewPager2.setCurrentItem(customViewPager3.getCurrentItem() + 1, true);
    }

    @Override
    public void onAttachFragment(final Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "childFragment");
        super.onAttachFragment(fragment);
        // Each demo page fragment gets bottom padding equal to containerBottom's height, posted so
        // the height is measured first. The isAdded checks skip this before attachment and if the
        // fragment is gone by the time the post runs.
        if (isAdded() && (fragment instanceof OnboardingDemosPageFragment)) {
            ConstraintLayout constraintLayout = (ConstraintLayout) findCachedView(R.id.containerBottom);
            if (constraintLayout != null) {
                constraintLayout.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (OnboardingDemosFragment.this.isAdded()) {
                            OnboardingDemosPageFragment onboardingDemosPageFragment = (OnboardingDemosPageFragment) fragment;
                            ConstraintLayout constraintLayout = (ConstraintLayout) OnboardingDemosFragment.this.findCachedView(R.id.containerBottom);
                            Intrinsics.checkNotNullExpressionValue(constraintLayout, "containerBottom");
                            onboardingDemosPageFragment.setBottomPadding(constraintLayout.getHeight());
                        }
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_onboarding_demos, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // setupPager must run here, after inflation, because findCachedView resolves views through
        // getView().
        setupPager();
    }
}
