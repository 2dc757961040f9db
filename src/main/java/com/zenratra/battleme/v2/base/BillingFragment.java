/*
 * Adds in-app purchase handling to a fragment through a BillingViewModel obtained in onCreateView.
 * observeBilling ties two observers to the view lifecycle. Progress state switches the progress
 * indicator on and off, and each purchase result is routed to onPurchaseSuccess or
 * onPurchaseFailed, which subclasses can override. makePurchase and restorePurchases need the view
 * model, so they may be called only after onCreateView has run at least once.
 */
package com.zenratra.battleme.v2.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;

import unnamed.BillingHelper;
import unnamed.BillingViewModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import unnamed.BillingProduct;
import unnamed.PurchaseOptions;
import unnamed.PurchaseResult;
import unnamed.PurchaseResultUtils;
import kotlin.Unit;

public class BillingFragment extends BaseFragment {

    /**
     * Set at the end of observeBilling; null before the first onCreateView.
     */
    public BillingViewModel billingViewModel;
    public HashMap views2;

    public final void makePurchase(@NonNull final BillingProduct product, @Nullable PurchaseOptions options) {
        Intrinsics.checkNotNullParameter(product, "product");
        final BillingViewModel currentViewModel = this.billingViewModel;
        if (currentViewModel == null) {
            // A call made before the first onCreateView throws here.
            Intrinsics.throwUninitializedPropertyAccessException("billingViewModel");
        }

        BillingViewModel viewModel = currentViewModel;
        FragmentActivity lifecycleActivity = this.getLifecycleActivity();
        // With no attached activity, the purchase is not started and nothing is reported.
        if (lifecycleActivity != null) {
            FragmentActivity activity = lifecycleActivity;
            viewModel.purchase(activity, product, options);
        }

    }

    /*
     * Called when a purchase has completed successfully
     */
    public void onPurchaseSuccess(@NonNull final BillingProduct product, @NonNull final Purchase purchase) {
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(purchase, "purchase");
        BillingHelper.INSTANCE.handlePurchaseSuccess(product, this.getLifecycleActivity());
    }

    public void onPurchaseFailed(
            @NonNull final BillingProduct product,
            final boolean isCancelled,
            @NonNull final PurchaseResult purchaseResult
    ) {
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(purchaseResult, "purchaseResult");
        BillingHelper.handlePurchaseErrorDefault(BillingHelper.INSTANCE, purchaseResult, (String) null, (String) null, 6, (Object) null);
    }

    public final void restorePurchases() {
        BillingViewModel currentViewModel = this.billingViewModel;
        if (currentViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingViewModel");
        }

        BillingViewModel billingViewModel = currentViewModel;
        billingViewModel.restorePurchases();
    }

    private final void observeBilling() {
        final BillingViewModel viewModel = (BillingViewModel) BaseFragment.getViewModelDefault(this, BillingViewModel.class, null, null, null, 14, null);
        // The observers are tied to the view lifecycle, so they are dropped along with the view.
        viewModel.getProgressState().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean it) {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                if ((Boolean) it) {
                    showProgress();
                } else {
                    hideProgress();
                }
            }
        });
        viewModel.getPurchaseResult().observe(this.getViewLifecycleOwner(), new Observer<Pair<? extends BillingProduct, PurchaseResult>>() {
            @Override
            public void onChanged(Pair<? extends BillingProduct, PurchaseResult> it) {
                if (it != null) {
                    BillingProduct product = (BillingProduct) it.getFirst();
                    PurchaseResult purchaseResult = (PurchaseResult) it.getSecond();
                    // Status 0 with a purchase counts as success. Anything else is a failure, and
                    // status 1 is passed on as a cancellation. Example: status 0 with no purchase
                    // goes to onPurchaseFailed with isCancelled false.
                    if (PurchaseResultUtils.getStatus(purchaseResult) == 0 && purchaseResult.getPurchase() != null) {
                        onPurchaseSuccess(product, purchaseResult.getPurchase());
                    } else {
                        onPurchaseFailed(product, PurchaseResultUtils.getStatus(purchaseResult) == 1, purchaseResult);
                    }

                }
            }
        });
        Unit unit = Unit.INSTANCE;
        // Assigned only after both observers are registered; this assignment is what makes
        // makePurchase and restorePurchases usable.
        this.billingViewModel = viewModel;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Runs on every onCreateView, so a fragment whose view is created again observes again
        // under the new view lifecycle.
        this.observeBilling();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    public BillingFragment() {
        this(0);
    }

    public BillingFragment(final int contentLayoutId) {
        super(contentLayoutId);
    }

    public static void makePurchaseDefault(
            BillingFragment fragment,
            BillingProduct product,
            PurchaseOptions options,
            int mask,
            Object object
    ) {
        // A non-null last argument throws. Otherwise bit 2 of mask replaces options with null, so
        // a mask of 2 starts the purchase with no options.
        if (object != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: makePurchase");
        } else {
            if ((mask & 2) != 0) {
                options = null;
            }

            fragment.makePurchase(product, options);
        }
    }

    // The names under which subclasses start a purchase: each hands on to makePurchase
    public final void launchPurchase(@NonNull BillingProduct product, @Nullable PurchaseOptions options) {
        makePurchase(product, options);
    }

    public final void launchPurchase(@NonNull BillingProduct product) {
        makePurchase(product, null);
    }

    public static void launchPurchaseWithDefaults(BillingFragment fragment, BillingProduct product, PurchaseOptions options, int mask, Object object) {
        makePurchaseDefault(fragment, product, options, mask, object);
    }

    public static void launchPurchase$default(BillingFragment fragment, BillingProduct product, PurchaseOptions options, int mask, Object object) {
        makePurchaseDefault(fragment, product, options, mask, object);
    }

    @Override
    public void clearCachedViews() {
        if (this.views2 != null) {
            this.views2.clear();
        }
    }
}
