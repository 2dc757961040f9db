/*
 * Shows a dialog that offers the subscription product at its introductory price, and takes the
 * user through buying it. The companion's showIfNeed builds the fragment only when
 * SubscriptionManager has a trial popup, and newInstance packs the section name and feature
 * descriptions into the arguments. The lazy properties read these arguments back on first use, and
 * the product details are looked up from the product id. Once the view is created, setupListeners
 * wires the close and buy buttons, fills in prices and adds one row per description. Purchase
 * results and the loader come through BillingDialogFragment callbacks, and analytics events are
 * sent at each step.
 */
package com.zenratra.battleme.section.dialog.premium;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.dialog.BillingDialogFragment;
import com.zenratra.battleme.v2.model.dialog.DescriptionItem;
import com.zenratra.battleme.v2.model.shop.trial.TrialPopup;
import com.zenratra.battleme.v2.ui.view.ImageAndTextHorizontalView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AnalyticsEvents;
import unnamed.BillingRepository;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.IntentExtras;
import kotlin.jvm.internal.Intrinsics;
import unnamed.AndroidUtils;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.OfferEvents;
import unnamed.BillingProduct;
import unnamed.PurchaseRequest;
import unnamed.ResourceHelper;
import unnamed.Section;
import unnamed.SubscriptionManager;

public final class IntroductoryPremiumDialogFragment extends BillingDialogFragment {
    /**
     * Set only to true in the constructor, so isBottomSheet always returns true.
     */
    public final boolean cancelable;
    public final Lazy section$delegate;
    public final Lazy productId$delegate;
    public final Lazy productDetails$delegate;
    public final Lazy descriptionItems$delegate;
    public HashMap _$_findViewCache;
    public static final Companion companion;

    public IntroductoryPremiumDialogFragment() {
        this.cancelable = true;
        // Falls back to an empty list when the arguments are missing or hold no list under the
        // key, so addFeatureViews can iterate without null checks.
        this.descriptionItems$delegate = LazyKt.lazy(() -> {
            final Bundle arguments = this.getArguments();
            if (arguments != null) {
                final ArrayList<DescriptionItem> list = arguments.getParcelableArrayList("ARG_DESCRIPTIONS");
                if (list != null) {
                    return list;
                }
            }
            return new ArrayList<DescriptionItem>();
        });
        this.productId$delegate = LazyKt.lazy(ProductIdProvider.INSTANCE);
        // Resolved on first access and reuses the lazy product id; a null result makes bindPrices
        // hide the price block.
        this.productDetails$delegate = LazyKt.lazy(() -> BillingRepository.INSTANCE.getSkuDetails(this.getProductId()));
        this.section$delegate = LazyKt.lazy(() -> {
            final Bundle arguments = this.getArguments();
            // Reverses the section.name() stored by newInstance; a missing argument passes null to
            // fromName.
            return Section.Companion.fromName(arguments != null ? arguments.getString("ARG_INIT_SECTION") : null);
        });
    }

    public final ArrayList<DescriptionItem> getDescriptionItems() {
        return (ArrayList)this.descriptionItems$delegate.getValue();
    }

    public final Section getSection() {
        return (Section)this.section$delegate.getValue();
    }

    public final String getProductId() {
        return (String)this.productId$delegate.getValue();
    }

    public final SkuDetails getProductDetails() {
        return (SkuDetails)this.productDetails$delegate.getValue();
    }

    @Override
    public boolean isBottomSheet() {
        return this.cancelable;
    }

    // Looks up a view of the current layout, caching it by id
    public View findCachedView(int viewId) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View viewCache = (View) _$_findViewCache.get(viewId);
        if (viewCache == null) {
            final View view;
            if ((view = this.getView()) == null) {
                return null;
            }
            viewCache = view.findViewById(viewId);
            _$_findViewCache.put(viewId, viewCache);
        }

        return viewCache;
    }

    @Override
    public void clearViewCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    public final void setupListeners() {
        ((ImageView)this.findCachedView(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                IntroductoryPremiumDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        // Runs here, after onViewCreated, because both methods write into views that
        // findCachedView can only resolve once the view exists.
        this.bindPrices();
        this.addFeatureViews();
        ((TextView)this.findCachedView(R.id.tvBecomePremium)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                AnalyticsEvents.INSTANCE.trackBecomePremiumClick(IntroductoryPremiumDialogFragment.this.getSection());
                IntroductoryPremiumDialogFragment.this.launchPurchase();
            }
        });
    }

    /**
     * With details present, the old price shows the regular price and the new price the
     * introductory price; without them the discount label is removed and the price container keeps
     * its space but is hidden.
     */
    public final void bindPrices() {
        final SkuDetails productDetails;
        if ((productDetails = this.getProductDetails()) != null) {
            final TextView tvDiscountPremium = (TextView)this.findCachedView(R.id.tvDiscountPremium);
            tvDiscountPremium.setText(ResourceHelper.getString(R.string.shop_discount_save_template, new Object[] { (int)50 }));
            final TextView tvOldPrice = (TextView)this.findCachedView(R.id.tvOldPrice);
            tvOldPrice.setText(productDetails.getPrice());
            final TextView tvNewPrice = (TextView)this.findCachedView(R.id.tvNewPrice);
            tvNewPrice.setText(productDetails.getIntroductoryPrice());
        } else {
            final TextView tvDiscountPremium2 = (TextView)this.findCachedView(R.id.tvDiscountPremium);
            tvDiscountPremium2.setVisibility(View.GONE);
            final LinearLayout containerPriceDescription = (LinearLayout)this.findCachedView(R.id.containerPriceDescription);
            containerPriceDescription.setVisibility(View.INVISIBLE);
        }
    }

    public final void addFeatureViews() {
        int n = 0;
        // The running index n only controls spacing: for three items the paddings are 0, 7.5dp and
        // 7.5dp, so no gap appears above the first row.
        for (final Object next : this.getDescriptionItems()) {
            final int n2 = n + 1;
            // The index becomes negative only after int overflow, which the Kotlin helper reports
            // by throwing.
            if (n < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            final DescriptionItem descriptionItem = (DescriptionItem)next;
            final Context context;
            // When the fragment has no context the row is skipped, but the index still advances.
            if ((context = this.getContext()) != null) {
                final ImageAndTextHorizontalView imageAndTextHorizontalView = new ImageAndTextHorizontalView(context);
                imageAndTextHorizontalView.setImage(R.drawable.ic_introductory_feature_dash);
                imageAndTextHorizontalView.setCaption(descriptionItem.getText());
                if (descriptionItem.isTextGravityCenter()) {
                    imageAndTextHorizontalView.setCaptionTextGravity(Gravity.CENTER_HORIZONTAL);
                }
                imageAndTextHorizontalView.setPadding(0, (n > 0) ? AndroidUtils.INSTANCE.dpToPx(7.5f) : 0, 0, 0);
                imageAndTextHorizontalView.setTextSize(R.dimen.text_size_large);
                imageAndTextHorizontalView.setTextStyle(Typeface.BOLD);
                ((LinearLayout)this.findCachedView(R.id.containerFeaturesList)).addView(imageAndTextHorizontalView);
            }
            n = n2;
        }
    }

    public final void launchPurchase() {
        final int n = 2;
        // The 2 is the defaults bitmask, marking the second argument as defaulted, so the null
        // passed in that slot is not used.
        BillingDialogFragment.purchase$default(this, new PurchaseRequest(this.getProductId()), null, n, null);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // A null saved state means first creation, so the shown event fires once and not again
        // when the fragment is recreated from saved state.
        if (bundle == null) {
            AnalyticsEvents.INSTANCE.trackPremiumShown(this.getSection());
        }
        return layoutInflater.inflate(R.layout.fragment_dialog_introductory_premium, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.setupListeners();
    }

    @Override
    public void hideActivityLoader(String... textInCenter) {
        // The isAdded check keeps findCachedView from being called when the fragment is detached
        // and has no view.
        if (this.isAdded()) {
            final View includedProgress = this.findCachedView(R.id.includedProgress);
            includedProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHideLoader() {
        super.onHideLoader();
        if (this.isAdded()) {
            final View includedProgress = this.findCachedView(R.id.includedProgress);
            includedProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPurchaseSuccess(final BillingProduct productItem, final Purchase purchase) {
        super.onPurchaseSuccess(productItem, purchase);
        // The purchase event is counted only when the purchase contains this dialog's product id,
        // but the dialog still closes for any successful purchase.
        if (purchase.getSkus().contains(this.getProductId())) {
            AnalyticsEvents.INSTANCE.trackPurchase(this.getSection());
        }
        if (this.isAdded()) {
            // Dismissing with state loss allowed lets the dialog close even if the callback
            // arrives after the host saved its state.
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache after the view is destroyed keeps views from the old hierarchy from
        // being returned after the view is created again.
        this.clearViewCache();
    }

    static {
        companion = new Companion(null);
    }

    public static final class Companion {
        public final IntroductoryPremiumDialogFragment newInstance(final Section section, final ArrayList<DescriptionItem> list) {
            final IntroductoryPremiumDialogFragment introductoryPremiumDialogFragment = new IntroductoryPremiumDialogFragment();
            final Bundle bundle;
            (bundle = new Bundle()).putString("ARG_INIT_SECTION", section.name());
            bundle.putParcelableArrayList("ARG_DESCRIPTIONS", list);
            introductoryPremiumDialogFragment.setArguments(bundle);
            return introductoryPremiumDialogFragment;
        }

        public final void showIfNeed(final FragmentManager fragmentManager, final Section section) {
            final TrialPopup trialPopup;
            // Without a trial popup configured, nothing is shown and no offer event is sent.
            if ((trialPopup = SubscriptionManager.INSTANCE.getTrialPopup()) != null) {
                OfferEvents.INSTANCE.showTrialPopup(IntentExtras.SPECIAL_OFFER);
                final List<DescriptionItem> descriptionItems = trialPopup.getDescriptionItems();
                // A list that is not an ArrayList is passed as null, which the description lazy
                // then turns into an empty list, so the dialog shows no feature rows.
                IntroductoryPremiumDialogFragment.companion.newInstance(section, (descriptionItems instanceof ArrayList) ? (ArrayList<DescriptionItem>) descriptionItems : null)
                        .showDialog(fragmentManager);
            }
        }

        public Companion() {
        }

        public Companion(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
