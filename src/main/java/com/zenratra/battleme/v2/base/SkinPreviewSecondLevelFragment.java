/*
 * Lets the user pick a skin from a pack, previews it, and after confirmation applies it or buys
 * the pack that holds it. openSkinPicker starts the pack picker for getSkinPackType with request
 * code 1221. onActivityResult passes the chosen pack and skin to onSkinSelected, which stores
 * them, loads the preview and opens a confirm dialog. Confirming calls applySelection, which
 * either applies the skin through onSkinApplied or starts purchasePack. Billing success then
 * applies selectedSkin, and failure clears the selection. Each step here accepts a null pack or a
 * null skin.
 */
package com.zenratra.battleme.v2.base;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;
import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.PackType;
import com.zenratra.battleme.v2.model.Skin;
import com.zenratra.battleme.v2.model.SkinPack;
import com.zenratra.battleme.v2.ui.activity.section.SelectSkinPackActivity;

import java.util.HashMap;
import java.util.List;

import unnamed.BillingProduct;
import unnamed.ConfirmCallback;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.ImageLoader;
import unnamed.ImageRequests;
import unnamed.InAppProduct;
import kotlin.collections.CollectionsKt;
import unnamed.PaywallSection;
import unnamed.PaywallTracker;
import unnamed.PlaybackCoordinator;
import unnamed.PurchaseOrigin;
import unnamed.PurchaseResult;

public abstract class SkinPreviewSecondLevelFragment extends BillingFragment {

    public SkinPack selectedPack;

    public Skin selectedSkin;

    /**
     * clearCachedViews empties this map when the view is destroyed and skips it when it is null.
     */
    public HashMap viewCache;


    /**
     * Clean up all cached views
     */
    @Override
    public void clearCachedViews() {
        if (viewCache != null) viewCache.clear();
    }


    /**
     * Null by default; the value is passed unchanged into the picker intent built in
     * openSkinPicker.
     */
    public PackType getSkinPackType() {
        return null;
    }

    public ImageView getPreviewImage() {
        return null;
    }

    @Override
    public void onPurchaseFailed(BillingProduct product, boolean userCancelled, PurchaseResult purchaseResult) {
        super.onPurchaseFailed(product, userCancelled, purchaseResult);
        clearSelection();
    }

    @Override
    public void onPurchaseSuccess(BillingProduct product, Purchase purchase) {
        super.onPurchaseSuccess(product, purchase);
        // Applies nothing if the fragment is detached by the time billing reports back. The
        // applied skin is the stored selection, not anything derived from the product.
        if (!isAdded()) return;
        Skin skin = this.selectedSkin;
        if (skin != null) {
            onSkinApplied(skin);
        }
    }

    public void onSkinApplied(Skin skin) {
    }


    //
    //Public methods
    //

    public final void openSkinPicker() {
        // Without an attached activity there is nothing to build the intent from, so the picker is
        // not opened.
        FragmentActivity activity = getLifecycleActivity();
        if (activity == null) return;

        // This request code must match the literal that onActivityResult checks.
        startActivityForResult(SelectSkinPackActivity.Companion.createIntent(activity, getSkinPackType()), 1221);
    }

    public void clearSelection() {
        selectedSkin = null;
        selectedPack = null;
    }


    public void loadSkinPreview(Skin skin) {
        if (getPreviewImage() != null) {
            // A null skin still starts a load, using whatever ImageLoader.resolveUrl returns for
            // null, so the view is updated through the same request path.
            String skinUrl = ImageLoader.resolveUrl(skin != null ? skin.getUrl() : null);
            ImageRequests.with(getLifecycleActivity()).load(skinUrl).fit().centerCrop().into(getPreviewImage());
        }
    }

    public final void purchasePack(SkinPack pack) {
        List<String> productIds = pack.getProductIds();
        if (productIds == null) return;
        // firstOrNull yields null for an empty list, so a pack without product IDs returns before
        // any origin or section is recorded.
        String productId = CollectionsKt.firstOrNull(productIds);
        if (productId == null) return;

        PlaybackCoordinator.INSTANCE.setPurchaseOrigin(PurchaseOrigin.PROFILE_BG_PACK);
        PaywallTracker.INSTANCE.setSection(PaywallSection.CUSTOMIZATION);
        // Under the Kotlin default-argument convention, mask 2 selects the default for the second
        // argument in place of the null passed here.
        BillingFragment.launchPurchaseWithDefaults(this, new InAppProduct(productId), null, 2, null);
    }

    public final void applySelection(SkinPack pack, Skin skin) {
        // The condition reads as (free skin) or (bought pack). A bought pack with a null skin
        // applies nothing, and a paid skin with a null pack buys nothing.
        if (skin != null && skin.isFree() || pack != null && pack.isBought()) {
            if (skin != null) {
                onSkinApplied(skin);
            }
        } else if (pack != null) {
            purchasePack(pack);
        }
    }

    public final void onSkinSelected(SkinPack pack, Skin skin) {
        selectedPack = pack;
        selectedSkin = skin;
        if (skin != null) {
            // With no pack the skin is marked not free. applySelection then neither applies nor
            // buys, so confirming does nothing.
            skin.setFree(pack != null && pack.isFree());
        }
        loadSkinPreview(skin);

        DialogHelper.showConfirmDialog(getLifecycleActivity(), R.string.select_profile_background_popup,
                R.string.select, R.string.cancel,
                new ConfirmCallback() {
                    @Override
                    public void onCancel(boolean close) {
                        clearSelection();
                    }

                    @Override
                    public void onConfirm(boolean close) {
                        applySelection(pack, skin);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1221 && data != null && resultCode == Activity.RESULT_OK) {
            SkinPack skinPack = data.getParcelableExtra("EXTRA_SELECTED_PACK");
            Skin skin = data.getParcelableExtra("EXTRA_SELECTED_SKIN");
            // A result with both extras missing is ignored. A result with only one of them is
            // still passed on, and onSkinSelected handles the missing half.
            if (skinPack != null || skin != null) onSkinSelected(skinPack, skin);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown, so the cache is emptied once the view is gone.
        clearCachedViews();
    }


    //
    //Companion object
    //

    public static final class Companion {

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

    }


    //
    //Setters
    //

    public final void setSelectedPack(SkinPack selectedPack) {
        // Sets the pack without going through onSkinSelected and leaves selectedSkin unchanged.
        this.selectedPack = selectedPack;
    }


    static {
        new SkinPreviewSecondLevelFragment.Companion(null);
    }

}
