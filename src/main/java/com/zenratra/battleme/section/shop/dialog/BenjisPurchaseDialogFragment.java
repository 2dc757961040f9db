/*
 * Shows a dialog that offers three benji packs and starts a billing purchase when one of them is
 * tapped. Each pack has a SKU, a formatted price and an amount, read lazily from the sorted
 * purchase list at positions 0, 1 and 2. Built-in fallbacks apply when the list is null or too
 * short. A tap records the category and section, shows the progress overlay and passes a
 * BenjisProduct to the billing base class, whose success and error callbacks hide the overlay and
 * report back. Outcomes go to the ResultReceiver taken from the arguments, as a bundle of success
 * and cancel flags under result code 1.
 */
package com.zenratra.battleme.section.shop.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.Purchase;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.shop.grid.ui.ShopGridItemsActivity;
import com.zenratra.battleme.v2.base.dialog.BaseDialogFragment;
import com.zenratra.battleme.v2.base.dialog.BillingDialogFragment;
import com.zenratra.battleme.v2.model.rest.response.BenjisPromoCampaign;
import com.zenratra.battleme.v2.model.shop.PurchaseDto;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import unnamed.AnalyticsEvents;
import unnamed.PlaybackCoordinator;
import kotlin.collections.CollectionsKt;
import unnamed.ProductCategory;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import unnamed.BillingProduct;
import unnamed.PurchaseResult;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import unnamed.SectionType;
import unnamed.ToastHelper;
import unnamed.BenjisProduct;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import unnamed.ProductCategoryTracker;
import unnamed.PriceHelper;
import unnamed.SubscriptionManager;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import unnamed.ReferralLinkHelper;
import unnamed.ResourceHelper;

public final class BenjisPurchaseDialogFragment extends BillingDialogFragment {
    /**
     * Factory entry point; callers create and show the dialog through it so the receiver always
     * travels in the arguments bundle.
     */
    public static final Companion companion = new Companion(null);
    public final boolean dialogFlag = true;
    /**
     * Sorted list shared by all nine lazy pack properties, computed once on first access, so later
     * changes in SubscriptionManager are not seen by this instance.
     */
    public final Lazy purchases = LazyKt.lazy(PurchaseListProvider.INSTANCE);
    /**
     * SKU of the first pack, which has the smallest amount because the list is sorted ascending;
     * the fixed SKU is used when the list is null or empty, or when that entry has no SKU.
     */
    public final Lazy skuOne = LazyKt.lazy(new Function0<String>() {
        @Override
        public String invoke() {
            List list = getPurchases();
            if (list != null) {
                PurchaseDto dto = (PurchaseDto) CollectionsKt.getOrNull(list, 0);
                if (dto != null) {
                    String androidSku = dto.getAndroidSku();
                    if (androidSku != null) {
                        return androidSku;
                    }
                }
            }
            return "benji_pack_1";
        }
    });
    /**
     * Same lookup at index 1, so a list with a single entry yields the fallback SKU here while the
     * first pack still uses real data.
     */
    public final Lazy skuTwo = LazyKt.lazy(new Function0<String>() {
        @Override
        public String invoke() {
            List list = getPurchases();
            if (list != null) {
                PurchaseDto dto = (PurchaseDto) CollectionsKt.getOrNull(list, 1);
                if (dto != null) {
                    String androidSku = dto.getAndroidSku();
                    if (androidSku != null) {
                        return androidSku;
                    }
                }
            }
            return "benji_pack_3";
        }
    });
    /**
     * Same lookup at index 2; rows beyond the list's length each fall back independently.
     */
    public final Lazy skuThree = LazyKt.lazy(new Function0<String>() {
        @Override
        public String invoke() {
            List list = getPurchases();
            if (list != null) {
                PurchaseDto dto = (PurchaseDto) CollectionsKt.getOrNull(list, 2);
                if (dto != null) {
                    String androidSku = dto.getAndroidSku();
                    if (androidSku != null) {
                        return androidSku;
                    }
                }
            }
            return "benji_pack_4";
        }
    });
    /**
     * The entry's USD price (0.99 when there is no entry) is passed with getSkuOne to PriceHelper,
     * and the returned text is shown; with no entry the SKU also resolves to its fallback, so both
     * values come from defaults.
     */
    public final Lazy priceOne = LazyKt.lazy(new Function0<String>() {
        @Override
        public String invoke() {
            List list = getPurchases();
            PurchaseDto dto;
            float priceUsd;
            if (list != null && (dto = (PurchaseDto) CollectionsKt.getOrNull(list, 0)) != null) {
                priceUsd = dto.getPriceUsd();
            } else {
                priceUsd = 0.99F;
            }
            return PriceHelper.instance.getFormattedPrice(getSkuOne(), priceUsd);
        }
    });
    /**
     * Same as the first price at index 1, defaulting to 4.99 with the second SKU.
     */
    public final Lazy priceTwo = LazyKt.lazy(new Function0<String>() {
        @Override
        public String invoke() {
            List list = getPurchases();
            PurchaseDto dto;
            float priceUsd;
            if (list != null && (dto = (PurchaseDto) CollectionsKt.getOrNull(list, 1)) != null) {
                priceUsd = dto.getPriceUsd();
            } else {
                priceUsd = 4.99F;
            }
            return PriceHelper.instance.getFormattedPrice(getSkuTwo(), priceUsd);
        }
    });
    /**
     * Same at index 2, defaulting to 9.99 with the third SKU.
     */
    public final Lazy priceThree = LazyKt.lazy(new Function0<String>() {
        @Override
        public String invoke() {
            List list = getPurchases();
            PurchaseDto dto;
            float priceUsd;
            if (list != null && (dto = (PurchaseDto) CollectionsKt.getOrNull(list, 2)) != null) {
                priceUsd = dto.getPriceUsd();
            } else {
                priceUsd = 9.99F;
            }
            return PriceHelper.instance.getFormattedPrice(getSkuThree(), priceUsd);
        }
    });
    /**
     * Amount shown and sent for the first pack, or 100 when the list is null or empty.
     */
    public final Lazy amountOne = LazyKt.lazy(new Function0<Integer>() {
        @Override
        public Integer invoke() {
            List list = getPurchases();
            if (list != null) {
                PurchaseDto dto = (PurchaseDto) CollectionsKt.getOrNull(list, 0);
                if (dto != null) {
                    return dto.getAmount();
                }
            }
            return 100;
        }
    });
    /**
     * Index 1 amount, defaulting to 1000; a two-entry list gives real values here but the 2500
     * default for the third row.
     */
    public final Lazy amountTwo = LazyKt.lazy(new Function0<Integer>() {
        @Override
        public Integer invoke() {
            List list = getPurchases();
            if (list != null) {
                PurchaseDto dto = (PurchaseDto) CollectionsKt.getOrNull(list, 1);
                if (dto != null) {
                    return dto.getAmount();
                }
            }
            return 1000;
        }
    });
    public final Lazy amountThree = LazyKt.lazy(new Function0<Integer>() {
        @Override
        public Integer invoke() {
            List list = getPurchases();
            if (list != null) {
                PurchaseDto dto = (PurchaseDto) CollectionsKt.getOrNull(list, 2);
                if (dto != null) {
                    return dto.getAmount();
                }
            }
            return 2500;
        }
    });
    /**
     * Set from the arguments in onCreate and cleared in onDestroyView; while it is null, no
     * outcome is reported to the caller.
     */
    public ResultReceiver onDoneReceiver;
    /**
     * Map from view id to view, created on the first findCachedView call.
     */
    public HashMap viewCache;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The listener is a ResultReceiver and therefore Parcelable, so it is stored in the
         * arguments under ARG_ON_DONE_RECEIVER, the key onCreate reads it back from; a null
         * listener leaves onDoneReceiver null.
         */
        public final BenjisPurchaseDialogFragment newInstance(OnDoneListener onDoneListener) {
            BaseDialogFragment.Companion companion = BaseDialogFragment.companion;
            KClass kClass = Reflection.getOrCreateKotlinClass(BenjisPurchaseDialogFragment.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("ARG_ON_DONE_RECEIVER", onDoneListener);
            Unit unit = Unit.INSTANCE;
            // mask 2: the second argument takes its default value
            return (BenjisPurchaseDialogFragment) companion.newInstance(kClass, false, bundle);
        }

        /**
         * fragmentManager must be non-null; each call builds a new instance before showing it.
         */
        public final void show(FragmentManager fragmentManager, OnDoneListener onDoneListener) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            newInstance(onDoneListener).showDialog(fragmentManager);
        }
    }

    /**
     * Callers subclass this to receive the result and read EXTRA_SUCCESS and EXTRA_CANCEL from the
     * bundle; with a null Handler, send delivers the result without posting it to a particular
     * thread.
     */
    public static class OnDoneListener extends ResultReceiver {
        protected OnDoneListener() {
            super(null);
        }
    }

    @Override
    public void onPurchaseError(BillingProduct product, boolean canceled, PurchaseResult purchaseResult) {
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(purchaseResult, "purchaseResult");
        super.onPurchaseError(product, canceled, purchaseResult);
        hideProgress();
        if (!(product instanceof BenjisProduct)) {
            return;
        }
        ResultReceiver resultReceiver = this.onDoneReceiver;
        if (resultReceiver != null) {
            // success false, and the cancel flag passed through from billing.
            sendResult(resultReceiver, false, canceled);
        }
        if (canceled) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onPurchaseSuccess(BillingProduct product, Purchase purchase) {
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(purchase, "purchase");
        super.onPurchaseSuccess(product, purchase);
        hideProgress();
        if (!(product instanceof BenjisProduct)) {
            return;
        }
        AnalyticsEvents.instance.onBenjisPurchased(isFromShop(), ((BenjisProduct) product).getSku(), purchase.getOrderId());
        ResultReceiver resultReceiver = this.onDoneReceiver;
        if (resultReceiver != null) {
            sendResult(resultReceiver, true, false);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public boolean getDialogFlag() {
        return this.dialogFlag;
    }

    @Override
    public void showProgress(String... textInCenter) {
        Intrinsics.checkNotNullParameter(textInCenter, "textInCenter");
        if (isAdded()) {
            View findCachedView = findCachedView(R.id.includedProgress);
            Intrinsics.checkNotNullExpressionValue(findCachedView, "includedProgress");
            findCachedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the cached view for the id, or else searches the fragment's root view and caches the
     * match. It returns null while there is no root view. A null match is also stored, but get
     * then returns null again, so the next call searches once more.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        if (isAdded()) {
            View findCachedView = findCachedView(R.id.includedProgress);
            Intrinsics.checkNotNullExpressionValue(findCachedView, "includedProgress");
            findCachedView.setVisibility(View.GONE);
        }
    }

    /**
     * Unboxes the lazy amount; the first call to any of these getters triggers the shared purchase
     * list lookup.
     */
    public final int getAmountOne() {
        return ((Number) this.amountOne.getValue()).intValue();
    }

    public final int getAmountTwo() {
        return ((Number) this.amountTwo.getValue()).intValue();
    }

    public final int getAmountThree() {
        return ((Number) this.amountThree.getValue()).intValue();
    }

    public final String getPriceOne() {
        return (String) this.priceOne.getValue();
    }

    public final String getPriceTwo() {
        return (String) this.priceTwo.getValue();
    }

    public final String getPriceThree() {
        return (String) this.priceThree.getValue();
    }

    /**
     * May be null when SubscriptionManager has no purchases; every lazy pack property handles that
     * case with its own fallback.
     */
    public final List<PurchaseDto> getPurchases() {
        return (List) this.purchases.getValue();
    }

    public final String getSkuOne() {
        return (String) this.skuOne.getValue();
    }

    public final String getSkuTwo() {
        return (String) this.skuTwo.getValue();
    }

    public final String getSkuThree() {
        return (String) this.skuThree.getValue();
    }

    /**
     * Binds the layout: applies promo artwork, sets the description, and fills the three pack rows
     * with amount text, price text and click handlers. It needs the root view for its lookups, so
     * it runs from onViewCreated.
     */
    public final void initViews() {
        ConstraintLayout containerContent = (ConstraintLayout) findCachedView(R.id.containerContent);
        Intrinsics.checkNotNullExpressionValue(containerContent, "containerContent");
        // Clips children to the container's outline so the images follow its rounded background
        // shape.
        containerContent.setClipToOutline(true);
        BenjisPromoCampaign campaign = SubscriptionManager.instance.getBenjisPromoCampaign();
        // With an active campaign, the background and top icon come from the campaign, and the
        // icon replaces the default top container; without one, the layout's defaults stay.
        if (campaign != null) {
            ((ImageView) findCachedView(R.id.ivBackground)).setImageResource(campaign.getBgResId());
            ((ImageView) findCachedView(R.id.ivTop)).setImageResource(campaign.getTopIconResId());
            ImageView ivTop = (ImageView) findCachedView(R.id.ivTop);
            Intrinsics.checkNotNullExpressionValue(ivTop, "ivTop");
            ivTop.setVisibility(View.VISIBLE);
            ConstraintLayout containerTopOrigin = (ConstraintLayout) findCachedView(R.id.containerTopOrigin);
            Intrinsics.checkNotNullExpressionValue(containerTopOrigin, "containerTopOrigin");
            containerTopOrigin.setVisibility(View.GONE);
        }
        TextView tvDescription = (TextView) findCachedView(R.id.tvDescription);
        Intrinsics.checkNotNullExpressionValue(tvDescription, "tvDescription");
        // The description is loaded as CharSequence text, so any styling in the resource is kept.
        tvDescription.setText(ResourceHelper.getText(R.string.dialog_purchase_benjis_description_mixed));
        ((ImageView) findCachedView(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Calls onCancel before dismissing, because dismissing a dialog does not call
                // onCancel by itself, and the cancel result would otherwise never reach the
                // caller.
                Dialog dialog = BenjisPurchaseDialogFragment.this.getDialog();
                if (dialog != null) {
                    BenjisPurchaseDialogFragment fragment = BenjisPurchaseDialogFragment.this;
                    Intrinsics.checkNotNullExpressionValue(dialog, "d");
                    fragment.onCancel(dialog);
                }
                BenjisPurchaseDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        TextView tvBenjisOneAmount = (TextView) findCachedView(R.id.tvBenjisOneAmount);
        Intrinsics.checkNotNullExpressionValue(tvBenjisOneAmount, "tvBenjisOneAmount");
        // The amount is formatted into the template; with no list data the first row receives 100.
        tvBenjisOneAmount.setText(ResourceHelper.getFormattedString(R.string.price_benjis_template, Integer.valueOf(getAmountOne())));
        TextView tvBenjisOnePrice = (TextView) findCachedView(R.id.tvBenjisOnePrice);
        Intrinsics.checkNotNullExpressionValue(tvBenjisOnePrice, "tvBenjisOnePrice");
        tvBenjisOnePrice.setText(getPriceOne());
        ((ConstraintLayout) findCachedView(R.id.containerPurchaseOne)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BenjisPurchaseDialogFragment fragment = BenjisPurchaseDialogFragment.this;
                // Each row passes its own SKU and amount, so rows stay tied to list positions 0, 1
                // and 2 and to their matching fallbacks.
                fragment.purchaseBenjis(fragment.getSkuOne(), fragment.getAmountOne());
            }
        });
        TextView tvBenjisTwoAmount = (TextView) findCachedView(R.id.tvBenjisTwoAmount);
        Intrinsics.checkNotNullExpressionValue(tvBenjisTwoAmount, "tvBenjisTwoAmount");
        tvBenjisTwoAmount.setText(ResourceHelper.getFormattedString(R.string.price_benjis_template, Integer.valueOf(getAmountTwo())));
        TextView tvBenjisTwoPrice = (TextView) findCachedView(R.id.tvBenjisTwoPrice);
        Intrinsics.checkNotNullExpressionValue(tvBenjisTwoPrice, "tvBenjisTwoPrice");
        tvBenjisTwoPrice.setText(getPriceTwo());
        ((ConstraintLayout) findCachedView(R.id.containerPurchaseTwo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BenjisPurchaseDialogFragment fragment = BenjisPurchaseDialogFragment.this;
                fragment.purchaseBenjis(fragment.getSkuTwo(), fragment.getAmountTwo());
            }
        });
        TextView tvBenjisThreeAmount = (TextView) findCachedView(R.id.tvBenjisThreeAmount);
        Intrinsics.checkNotNullExpressionValue(tvBenjisThreeAmount, "tvBenjisThreeAmount");
        tvBenjisThreeAmount.setText(ResourceHelper.getFormattedString(R.string.price_benjis_template, Integer.valueOf(getAmountThree())));
        TextView tvBenjisThreePrice = (TextView) findCachedView(R.id.tvBenjisThreePrice);
        Intrinsics.checkNotNullExpressionValue(tvBenjisThreePrice, "tvBenjisThreePrice");
        tvBenjisThreePrice.setText(getPriceThree());
        ((ConstraintLayout) findCachedView(R.id.containerPurchaseThree)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BenjisPurchaseDialogFragment fragment = BenjisPurchaseDialogFragment.this;
                fragment.purchaseBenjis(fragment.getSkuThree(), fragment.getAmountThree());
            }
        });
        ((TextView) findCachedView(R.id.tvBenjisForFree)).setOnClickListener(new View.OnClickListener() {
            // Logs the click, shows a toast made of the referral title, a blank line and the info
            // text, then shows progress while the referral link is built; the callback only hides
            // progress, whether a link or an error comes back.
            @Override
            public final void onClick(View view) {
                // mask 4: the third argument (null here) takes its default value.
                AnalyticsEvents.onBenjisForFreeClicked$default(AnalyticsEvents.instance,
                        BenjisPurchaseDialogFragment.this.isFromShop(), true, null, 4, null);
                ToastHelper.show(new SpannableStringBuilder(ResourceHelper.getString(R.string.referrals_title)).append("\n\n")
                        .append(ResourceHelper.getText(R.string.referral_info_text)), false);
                BenjisPurchaseDialogFragment.this.showProgress();
                // mask 2: the second argument (false here) takes its default value.
                ReferralLinkHelper.createReferralLink$default(ReferralLinkHelper.instance,
                        BenjisPurchaseDialogFragment.this.getLifecycleActivity(), false,
                        new Branch.BranchLinkCreateListener() {
                    @Override
                    public final void onLinkCreate(String link, BranchError error) {
                        BenjisPurchaseDialogFragment.this.hideProgress();
                    }
                }, 2, null);
            }
        });
    }

    /**
     * True only when the host activity is ShopGridItemsActivity, and false while detached;
     * analytics use it to tell launches from the shop apart from other launches.
     */
    public final boolean isFromShop() {
        return getLifecycleActivity() instanceof ShopGridItemsActivity;
    }

    /**
     * Records the category and section, logs the start with the amount, and shows progress before
     * starting billing; the outcome returns through onPurchaseSuccess or onPurchaseError.
     */
    public final void purchaseBenjis(String sku, int amount) {
        ProductCategoryTracker.instance.setCategory(ProductCategory.BENJIS);
        PlaybackCoordinator.instance.setSection(SectionType.BENJIS);
        AnalyticsEvents.instance.onBenjisPurchaseStarted(isFromShop(), false, amount);
        showProgress();
        // mask 2: the second argument (null here) takes its default value.
        BillingDialogFragment.startPurchase$default(this, new BenjisProduct(sku, amount), null, 2, null);
    }

    /**
     * The code is always 1, so receivers tell outcomes apart by the two flags: true/false on
     * success, false/true on cancel, false/canceled on error.
     */
    public final void sendResult(ResultReceiver resultReceiver, boolean success, boolean canceled) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_SUCCESS", success);
        bundle.putBoolean("EXTRA_CANCEL", canceled);
        Unit unit = Unit.INSTANCE;
        resultReceiver.send(1, bundle);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        ResultReceiver resultReceiver = this.onDoneReceiver;
        if (resultReceiver != null) {
            sendResult(resultReceiver, false, true);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle == null) {
            AnalyticsEvents.instance.onBenjisDialogShown(isFromShop());
        }
        Bundle arguments = getArguments();
        ResultReceiver resultReceiver = null;
        if (arguments != null) {
            resultReceiver = (ResultReceiver) arguments.getParcelable("ARG_ON_DONE_RECEIVER");
        }
        this.onDoneReceiver = resultReceiver;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, viewGroup, bundle);
        return inflater.inflate(R.layout.dialog_benjis_purchase, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        this.onDoneReceiver = null;
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        initViews();
    }
}
