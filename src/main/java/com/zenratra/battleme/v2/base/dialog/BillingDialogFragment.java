/*
 * Base dialog that runs in-app purchases through a BillingViewModel and turns its purchase results
 * into callbacks. onCreateView calls observeBillingState, which obtains the view model, subscribes
 * to its loading and purchase-result streams for the view's lifetime, and stores it in
 * billingViewModel. makePurchase, together with every alias and $default bridge that reaches it,
 * needs that field set and an attached activity. Each result goes first to onPurchaseFinished,
 * then to onPurchaseCompleted on success or onPurchaseError otherwise. Subclasses override these
 * callbacks to react.
 */
package com.zenratra.battleme.v2.base.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;

import unnamed.BillingProduct;
import unnamed.BillingViewModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import unnamed.PurchaseParams;
import unnamed.PurchaseResult;
import unnamed.PurchaseResultUtils;
import unnamed.PurchaseUtils;

public class BillingDialogFragment extends BaseDialogFragment {

    /**
     * clearViewCache empties this map in onDestroyView and skips it when it is null.
     */
    public HashMap viewCache;

    /**
     * Assigned in observeBillingState. makePurchase throws while it is unset, so purchases work
     * only after onCreateView has run.
     */
    public BillingViewModel billingViewModel;

    /**
     * Passes 0 as the layout resource to the base constructor.
     */
    public BillingDialogFragment() {
        this(0);
    }

    public BillingDialogFragment(int layoutResId) {
        super(layoutResId);
    }

    // Bridge for makePurchase with default arguments; bit 2 of the mask leaves params unset
    public static void makePurchaseWithDefaults(BillingDialogFragment fragment, BillingProduct product, PurchaseParams params, int mask, Object marker) {
        // A non-null marker marks a Kotlin super call with default arguments, which this bridge
        // rejects by throwing.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: makePurchase");
        }
        // For example, mask 2 or 3 drops the passed params, while mask 0 or 1 keeps them.
        fragment.makePurchase(product, (mask & 2) != 0 ? null : params);
    }


    /**
     * Clean up all cached views
     */
    // The names under which subclasses start a purchase: each hands on to makePurchase
    public final void purchaseProduct(BillingProduct product) {
        makePurchase(product, null);
    }

    public final void launchPurchase(BillingProduct product) {
        makePurchase(product, null);
    }

    public final void startPurchaseAsync(BillingProduct product) {
        makePurchase(product, null);
    }

    /**
     * All four $default aliases behave the same way, routing through makePurchaseWithDefaults.
     */
    public static void makePurchase$default(BillingDialogFragment fragment, BillingProduct product, PurchaseParams params, int mask, Object marker) {
        makePurchaseWithDefaults(fragment, product, params, mask, marker);
    }

    public static void startPurchase$default(BillingDialogFragment fragment, BillingProduct product, PurchaseParams params, int mask, Object marker) {
        makePurchaseWithDefaults(fragment, product, params, mask, marker);
    }

    public static void purchase$default(BillingDialogFragment fragment, BillingProduct product, PurchaseParams params, int mask, Object marker) {
        makePurchaseWithDefaults(fragment, product, params, mask, marker);
    }

    public static void launchPurchase$default(BillingDialogFragment fragment, BillingProduct product, PurchaseParams params, int mask, Object marker) {
        makePurchaseWithDefaults(fragment, product, params, mask, marker);
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) viewCache.clear();
    }


    public final void observeBillingState() {
        // Mask 14 selects the defaults for the three null arguments that follow the class.
        BillingViewModel model = (BillingViewModel) BaseDialogFragment.getViewModelWithDefaults(this, BillingViewModel.class, null, null, null, 14, null);

        // Both observers are bound to the view lifecycle owner. They stop delivering when the view
        // is destroyed and are registered again on the next onCreateView.
        model.getLoadingState().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                // A null loading value throws here rather than being treated as false.
                Intrinsics.checkNotNullExpressionValue(it, "it");
                if (it) {
                    hideActivityLoader();
                } else {
                    onHideLoader();
                }
            }
        });

        model.getPurchaseResult().observe(getViewLifecycleOwner(), new Observer<Pair<? extends BillingProduct, PurchaseResult>>() {
            @Override
            public final void onChanged(Pair<? extends BillingProduct, PurchaseResult> it) {
                // Null results are ignored.
                if (it == null) return;
                BillingProduct product = it.getFirst();
                PurchaseResult purchaseResult = it.getSecond();

                // Any non-zero response code, or a zero code without a Purchase, counts as a
                // failure, and only code 1 is reported as userCancelled. For example, code 0 with
                // a purchase calls onPurchaseFinished(true) and then onPurchaseCompleted. Code 1
                // calls onPurchaseFinished(false) and then onPurchaseError with userCancelled
                // true.
                if (PurchaseResultUtils.getResponseCode(purchaseResult) != 0 || purchaseResult.getPurchase() == null) {
                    onPurchaseFinished(product, false, purchaseResult);
                    onPurchaseError(product, PurchaseResultUtils.getResponseCode(purchaseResult) == 1, purchaseResult);
                } else {
                    onPurchaseFinished(product, true, purchaseResult);
                    onPurchaseCompleted(product, purchaseResult.getPurchase());
                }
            }
        });

        // Stored only after both observers have been registered.
        billingViewModel = model;
    }


    //
    //Billing logic
    //

    public final void makePurchase(BillingProduct product, PurchaseParams params) {
        Intrinsics.checkNotNullParameter(product, "product");

        BillingViewModel model = billingViewModel;
        // Throws when observeBillingState has not run yet.
        if (model == null) Intrinsics.throwUninitializedPropertyAccessException("billingViewModel");
        FragmentActivity activity = getLifecycleActivity();
        // With no attached activity the purchase is dropped without any callback.
        if (activity == null) return;

        model.purchase(activity, product, params);
    }


    //
    //Callbacks
    //

    public void onPurchaseSuccess(BillingProduct product, Purchase purchase) {
        Intrinsics.checkNotNullParameter(product, "product");

        PurchaseUtils purchaseUtils = PurchaseUtils.INSTANCE;
        // The activity may be null if the fragment is detached, and it is passed on unchecked.
        FragmentActivity fragmentActivity = getLifecycleActivity();

        purchaseUtils.handlePurchaseSuccess(product, fragmentActivity);
    }

    /** The newer dialogs' name of onPurchaseSuccess. */
    public void onPurchaseCompleted(BillingProduct product, Purchase purchase) {
        // Overriding onPurchaseCompleted without calling super skips onPurchaseSuccess and its
        // PurchaseUtils success handling.
        onPurchaseSuccess(product, purchase);
    }

    /** Called for each purchase result, before onPurchaseCompleted or onPurchaseError. */
    public void onPurchaseFinished(BillingProduct product, boolean isSuccess, PurchaseResult purchaseResult) {
    }

    public void onPurchaseError(BillingProduct product, boolean userCancelled, PurchaseResult purchaseResult) {
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(purchaseResult, "purchaseResult");

        // Mask 6 selects the defaults for the two null arguments after purchaseResult.
        PurchaseUtils.handlePurchaseErrorWithDefaults(PurchaseUtils.INSTANCE, purchaseResult, null, null, 6, null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Runs before the base onCreateView, so billingViewModel is already set by the time the
        // view exists.
        observeBillingState();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown and skips a null cache.
        clearViewCache();
    }

}
