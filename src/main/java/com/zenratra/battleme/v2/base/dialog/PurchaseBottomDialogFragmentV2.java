/*
 * Shows a full-screen paywall dialog that offers up to three promo products and buys the chosen
 * one through the billing base class. Companion.show stores the paywall section in the shared
 * session store and passes the product config and a result receiver as arguments. onCreateView
 * reads the receiver, and onViewCreated wires the views, loads the products and default selection,
 * binds them to three product views and highlights the selection. The selection index is the state
 * shared by the click listeners, the continue button and saved instance state. Cancelling, closing
 * and a successful purchase report back through the receiver as a bundle of flags when a receiver
 * was given.
 */
package com.zenratra.battleme.v2.base.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.Purchase;
import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.shop.PromoProduct;
import com.zenratra.battleme.v2.model.shop.PromoProductConfig;
import com.zenratra.battleme.v2.model.shop.PromoProductDtoKt;
import com.zenratra.battleme.v2.ui.view.ProductPromoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.BillingProduct;
import unnamed.AnalyticsEvents;
import unnamed.PurchaseRequest;
import unnamed.PlaybackCoordinator;
import kotlin.collections.CollectionsKt;
import unnamed.PaywallSource;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.IntentExtras;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import unnamed.DialogHelper;
import unnamed.PaywallAnalytics;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

public final class PurchaseBottomDialogFragmentV2 extends BillingBottomDialogFragment {
    public static final PurchaseBottomDialogFragmentV2.Companion Companion = new PurchaseBottomDialogFragmentV2.Companion((DefaultConstructorMarker)null);

    /**
     * Products from the config. The list stays empty until onViewCreated loads them.
     */
    public List<PromoProduct> products;

    /**
     * The three product views in layout order. A position in this list is the selection index used
     * by the click listeners, updateSelection and purchaseSelected.
     */
    public final List<ProductPromoView> productViews;
    /**
     * Index of the chosen product view, where -1 means none. It is saved under KEY_SELECTION so it
     * survives recreation.
     */
    public int selection;
    /**
     * Receiver from the arguments. It is set in onCreateView and cleared in onDestroyView, so no
     * result is sent once the view is gone.
     */
    public ResultReceiver doneReceiver;
    /**
     * Lazily created map from view id to found view. getCachedView fills it and clearViewCache
     * empties it.
     */
    public HashMap viewCache;

    public PurchaseBottomDialogFragmentV2() {
        this.products = CollectionsKt.emptyList();
        this.productViews = new ArrayList<>();
        this.selection = -1;
    }

    /**
     * Picks the description text from the section that Companion.show stored in the shared session
     * store. A null section, or any section not listed, falls back to the profile description; for
     * example EXTRA_TIME gives the extra-time text, while SHOP gives the profile text.
     */
    public final int getDescriptionRes() {
        IntentExtras section = PlaybackCoordinator.sessionStore.getSection();
        if (section != null) {
            switch (section) {
                case BEATLIST_PREMIUM_BEATS:
                case TOP_PREMIUM_BEATS:
                case DISCOVERY_PREMIUM_BEATS:
                    return R.string.in_app_paywall_description_premium_beats;
                case UPLOAD_OWN_BEAT:
                    return R.string.in_app_paywall_description_own_beats;
                case EXTRA_TIME:
                    return R.string.in_app_paywall_description_extra_time;
                case EXPORT_TRACK:
                    return R.string.in_app_paywall_description_save_to_device;
                case AUTOTUNE:
                case DUET:
                    return R.string.in_app_paywall_description_premium_fx;
                default:
                    break;
            }
        }

        return R.string.in_app_paywall_description_profile;
    }

    /**
     * Wires the close and continue buttons, collects the three product views in order and gives
     * each one a click listener. It needs the view hierarchy in place, because getCachedView finds
     * nothing before the view exists.
     */
    public final void setupViews() {
        ((ImageView)this.getCachedView(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Dialog dialog = PurchaseBottomDialogFragmentV2.this.getDialog();
                if (dialog != null) {
                    PurchaseBottomDialogFragmentV2 fragment = PurchaseBottomDialogFragmentV2.this;
                    // Dismissing a dialog does not run onCancel by itself. It is called here first
                    // so that the close button also sends the cancel result.
                    fragment.onCancel(dialog);
                }

                // The isAdded check skips the dismiss once the fragment is no longer attached.
                if (PurchaseBottomDialogFragmentV2.this.isAdded()) {
                    PurchaseBottomDialogFragmentV2.this.dismissAllowingStateLoss();
                }

            }
        });
        ((TextView)this.getCachedView(R.id.tvContinue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PurchaseBottomDialogFragmentV2.access$onContinue(PurchaseBottomDialogFragmentV2.this);
            }
        });
        // The order of these adds defines the indexes 0 to 2 used by ProductClickListener and
        // updateSelection.
        List<ProductPromoView> views = this.productViews;
        ProductPromoView view = (ProductPromoView)this.getCachedView(R.id.firstProduct);
        views.add(view);
        views = this.productViews;
        view = (ProductPromoView)this.getCachedView(R.id.secondProduct);
        views.add(view);
        views = this.productViews;
        view = (ProductPromoView)this.getCachedView(R.id.thirdProduct);
        views.add(view);
        this.setProductClickListeners(this.productViews);
        ((TextView)this.getCachedView(R.id.tvDescription)).setText(this.getDescriptionRes());
    }

    /**
     * Reads the parcelable config from the arguments and turns it into products and a default
     * selection. With no arguments or no config it returns an empty list and -1, so nothing is
     * bound or selected.
     */
    public final LoadedProductsData loadArguments() {
        Bundle arguments = this.getArguments();
        List<PromoProduct> products = null;
        PromoProductConfig config;
        if (arguments != null) {
            config = (PromoProductConfig)arguments.getParcelable("ARG_CONFIG");
        } else {
            config = null;
        }

        if (config != null) {
            products = PromoProductDtoKt.toPromoProducts(config);
        }

        List<PromoProduct> loadedProducts = products == null ? CollectionsKt.emptyList() : products;

        int selection = config != null ? PromoProductDtoKt.getSelectedIndex(config) : -1;
        return new LoadedProductsData(loadedProducts, selection);
    }

    public final void purchaseSelected() {
        // getOrNull returns null for -1 or for an index past the list. A view whose tag is not a
        // PromoProduct also leads to null, so in any of these cases a continue tap does nothing.
        ProductPromoView view = (ProductPromoView)CollectionsKt.getOrNull(this.productViews, this.selection);
        Object tag;
        if (view != null) {
            tag = view.getTag();
        } else {
            tag = null;
        }

        PromoProduct product = (PromoProduct)(tag instanceof PromoProduct ? tag : null);
        if (product != null) {
            // Logs the paywall opening and the start of a purchase for the chosen SKU before the
            // purchase request goes to the billing base class.
            PaywallAnalytics.INSTANCE.logOpened(PaywallSource.PREMIUM);
            AnalyticsEvents.INSTANCE.logPurchaseStarted(product.getSku());
            BillingDialogFragment.makePurchase$default(this, new PurchaseRequest(product.getSku()), null, 2, null);
        }

    }

    /**
     * Gives each view a listener that carries the view's position and the whole list, so a tap can
     * clear the other views. The negative-index check fires only if the counter overflows.
     */
    public final void setProductClickListeners(List<? extends View> views) {
        Iterator<? extends View> iterator = views.iterator();
        int index = 0;

        while(iterator.hasNext()) {
            View view = iterator.next();
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            view.setOnClickListener(new ProductClickListener(index, this, views));
            index = nextIndex;
        }

    }

    /**
     * Binds products to the three views in order, tags each view with its product for
     * purchaseSelected and sets each bound view's shape by position. Null or empty input hides all
     * three views. For example, with two products view 0 gets START, view 1 holds the last index
     * and gets END, and view 2 is hidden.
     */
    public final void bindProducts(List<PromoProduct> products) {
        if (products == null || products.isEmpty()) {
            List<ProductPromoView> allViews = CollectionsKt.listOf(new ProductPromoView[]{(ProductPromoView)this.getCachedView(R.id.firstProduct), (ProductPromoView)this.getCachedView(R.id.secondProduct), (ProductPromoView)this.getCachedView(R.id.thirdProduct)});

            for (Iterator<ProductPromoView> iterator = allViews.iterator(); iterator.hasNext(); ) {
                ProductPromoView it = iterator.next();
                it.setVisibility(View.GONE);
            }

        } else {
            List<ProductPromoView> views = CollectionsKt.listOf(new ProductPromoView[]{(ProductPromoView)this.getCachedView(R.id.firstProduct), (ProductPromoView)this.getCachedView(R.id.secondProduct), (ProductPromoView)this.getCachedView(R.id.thirdProduct)});
            // Only the first three products are bound, because there are just three views.
            Iterator<PromoProduct> productIterator = products.subList(0, Math.min(products.size(), 3)).iterator();
            int position = 0;

            while(productIterator.hasNext()) {
                PromoProduct product = productIterator.next();
                int index = position++;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                ProductPromoView view = views.get(index);
                view.setTag(product);
                view.bindProduct(product);
                if (index == 0) {
                    views.get(index).setType(ProductPromoView.ProductPromoCompanion.ItemType2.ITEM_TYPE_START);
                } else if (index == CollectionsKt.getLastIndex(products)) {
                    views.get(index).setType(ProductPromoView.ProductPromoCompanion.ItemType2.ITEM_TYPE_END);
                } else {
                    // Any index that is neither the first nor the last of products gets CENTER,
                    // such as index 1 of three products.
                    views.get(index).setType(ProductPromoView.ProductPromoCompanion.ItemType2.ITEM_TYPE_CENTER);
                }
            }

            // A single product was given START above and is switched to ONLY here.
            if (products.size() == 1) {
                views.get(0).setType(ProductPromoView.ProductPromoCompanion.ItemType2.ITEM_TYPE_ONLY);
            }

            // Hide the views that have no product to show
            Iterator rangeIterator = RangesKt.until(products.size(), 3).iterator();

            // until(size, 3) is empty once there are three or more products, so nothing is hidden
            // then. With one product it yields 1 and 2.
            while(rangeIterator.hasNext()) {
                ProductPromoView unusedView = views.get(((IntIterator)rangeIterator).nextInt());
                unusedView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Marks only the view at the given index as selected. An index of -1, or one past the list,
     * leaves all three views unselected.
     */
    public final void updateSelection(int selection) {
        Iterator<ProductPromoView> iterator = this.productViews.iterator();
        int position = 0;

        while(iterator.hasNext()) {
            ProductPromoView view = iterator.next();
            int index = position++;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            view.setSelected(index == selection);
        }

    }

    /**
     * Packs the dialog type name and three flags into a bundle and sends it to the receiver with
     * result code 1.
     */
    public final void sendResult(ResultReceiver receiver, PurchaseBottomDialogFragment.DialogType dialogType, boolean isSuccess, boolean isBoughtForBenjis, boolean isCancel) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DIALOG_TYPE", dialogType.name());
        bundle.putBoolean("EXTRA_IS_SUCCESS", isSuccess);
        bundle.putBoolean("EXTRA_IS_BOUGHT_FOR_BENJIS", isBoughtForBenjis);
        bundle.putBoolean("EXTRA_IS_CANCEL", isCancel);
        Unit unit = Unit.INSTANCE;
        receiver.send(1, bundle);
    }

    // Mask bits 4 and 8 reset isBoughtForBenjis and isCancel to false
    public static void sendResultOrDefaults$default(PurchaseBottomDialogFragmentV2 fragment, ResultReceiver receiver, PurchaseBottomDialogFragment.DialogType dialogType, boolean isSuccess, boolean isBoughtForBenjis, boolean isCancel, int mask, Object marker) {
        // onCancel passes mask 4, so isBoughtForBenjis becomes false and isCancel stays true.
        // onPurchaseSuccess passes 12, so both become false.
        if ((mask & 4) != 0) {
            isBoughtForBenjis = false;
        }

        if ((mask & 8) != 0) {
            isCancel = false;
        }

        fragment.sendResult(receiver, dialogType, isSuccess, isBoughtForBenjis, isCancel);
    }

    /**
     * Sets the slide-from-bottom window animation once the dialog window exists. Each step guards
     * against a missing dialog, window or attributes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null) {
                    attributes.windowAnimations = R.style.SlideFromBottom;
                }
            }
        }

    }

    /**
     * Reports a cancelled TRIAL result (not successful, not bought for benjis, cancelled) before
     * the base handling. It is reached both from a framework cancel and from the close button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        ResultReceiver receiver = this.doneReceiver;
        if (receiver != null) {
            sendResultOrDefaults$default(this, receiver, PurchaseBottomDialogFragment.DialogType.TRIAL, false, false, true, 4, (Object)null);
        }

        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the screen opening only on first creation, not when the fragment is recreated with
        // saved state.
        if (savedInstanceState == null) {
            AnalyticsEvents.logScreenOpened$default(AnalyticsEvents.INSTANCE, false, 1, (Object)null);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a full-screen dialog that ignores the back press while isBackPressBlocked returns
        // true.
        this.setStyle(2, R.style.FullScreenDialog);
        Dialog dialog = new Dialog(this.getContext(), R.style.FullScreenDialog) {
            @Override
            public void onBackPressed() {
                if (!PurchaseBottomDialogFragmentV2.this.isBackPressBlocked()) {
                    super.onBackPressed();
                }

            }
        };
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the done receiver here, before onViewCreated runs, then inflates the paywall
        // layout without attaching it to the container.
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle arguments = this.getArguments();
        this.doneReceiver = arguments != null ? (ResultReceiver)arguments.getParcelable("ARG_ON_DONE_RECEIVER") : null;
        return inflater.inflate(R.layout.fragment_paywall_v2, container, false);
    }

    @Override
    public void onDestroyView() {
        // Clearing the receiver first means a cancel or success that arrives afterwards sends
        // nothing. Clearing the cache stops lookups from returning views of the destroyed
        // hierarchy.
        this.doneReceiver = null;
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the selection is saved, because the products are reloaded from the arguments on
        // recreation.
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_SELECTION", this.selection);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here. setupViews fills productViews before updateSelection walks it, and
        // bindProducts tags the views before a continue tap can read them. A saved selection wins
        // over the config's default, so a saved 2 is kept even when the config selects 0; a
        // missing key gives -1.
        super.onViewCreated(view, savedInstanceState);
        this.setupViews();
        PurchaseBottomDialogFragmentV2.LoadedProductsData data = this.loadArguments();
        this.selection = savedInstanceState != null ? savedInstanceState.getInt("KEY_SELECTION", -1) : data.getSelection();
        this.products = data.getProducts();
        this.bindProducts(this.products);
        this.updateSelection(this.selection);
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * After the base class handles the purchase, sends a successful TRIAL result with both other
     * flags forced false by mask 12. It then closes the dialog if it is still attached, ignoring
     * any exception from dismissing.
     */
    @Override
    public void onPurchaseSuccess(BillingProduct product, Purchase purchase) {
        super.onPurchaseSuccess(product, purchase);
        ResultReceiver receiver = this.doneReceiver;
        if (receiver != null) {
            sendResultOrDefaults$default(this, receiver, PurchaseBottomDialogFragment.DialogType.TRIAL, true, false, false, 12, (Object)null);
        }

        if (this.isAdded()) {
            try {
                this.dismissAllowingStateLoss();
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void showProgress(String... textInCenter) {
        // Shows the included progress overlay and ignores the text arguments. The isAdded check
        // avoids looking up views while detached.
        if (this.isAdded()) {
            View progress = this.getCachedView(R.id.includedProgress);
            progress.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hideProgress() {
        // Runs the base class handling first, then hides the same overlay that showProgress
        // reveals.
        super.hideProgress();
        if (this.isAdded()) {
            View progress = this.getCachedView(R.id.includedProgress);
            progress.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the view with the given id. It looks the view up under the root once, then serves it
     * from the cache. Before the view exists or after it is destroyed, getView is null, so this
     * returns null and caches nothing.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    // Accessors used by the click listeners
    public static final void access$onContinue(PurchaseBottomDialogFragmentV2 fragment) {
        fragment.purchaseSelected();
    }

    /**
     * Writes the selection without touching view states. The caller updates those itself.
     */
    public static final void access$setSelection(PurchaseBottomDialogFragmentV2 fragment, int selection) {
        fragment.selection = selection;
    }


    public static final class Companion {
        /**
         * Stores the section in the shared session store before creating the dialog, so
         * getDescriptionRes can read it later. The config and the done listener go in as
         * parcelable arguments, read back by loadArguments and onCreateView.
         */
        public final void show(FragmentManager fragmentManager, IntentExtras section, PromoProductConfig config, PurchaseBottomDialogFragment.OnDoneListener onDoneListener) {
            PlaybackCoordinator.sessionStore.setSection(section);
            PurchaseBottomDialogFragmentV2 dialog = new PurchaseBottomDialogFragmentV2();
            Bundle bundle = new Bundle();
            bundle.putParcelable("ARG_CONFIG", config);
            bundle.putParcelable("ARG_ON_DONE_RECEIVER", onDoneListener);
            Unit unit = Unit.INSTANCE;
            dialog.setArguments(bundle);
            DialogHelper.showDialog(fragmentManager, dialog);
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Holds the products and default selection returned by loadArguments. Equality and the hash
     * code both use the two fields.
     */
    public static final class LoadedProductsData {
        public final List<PromoProduct> products;
        public final int selection;

        public final List<PromoProduct> getProducts() {
            return this.products;
        }

        public final int getSelection() {
            return this.selection;
        }

        public LoadedProductsData(List<PromoProduct> products, int selection) {
            this.products = products;
            this.selection = selection;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof PurchaseBottomDialogFragmentV2.LoadedProductsData) {
                    PurchaseBottomDialogFragmentV2.LoadedProductsData other = (PurchaseBottomDialogFragmentV2.LoadedProductsData) o;
                    if (Intrinsics.areEqual(this.products, other.products) && this.selection == other.selection) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            List<PromoProduct> list = this.products;
            // Combines the list hash and the selection with factor 31; a null list counts as 0, so
            // a null list with selection 2 hashes to 2.
            return (list != null ? list.hashCode() : 0) * 31 + this.selection;
        }

        @Override
        public String toString() {
            return "LoadedProductsData(products=" + this.products + ", selection=" + this.selection + ")";
        }
    }
}
