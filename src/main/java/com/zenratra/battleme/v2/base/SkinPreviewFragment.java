/*
 * Previews a skin returned by a skin-pack picker and, once the user confirms, applies it or buys
 * its pack. onActivityResult hands the returned pack and skin to showSkinPreview. showSkinPreview
 * records them in selectedPack and selectedSkin, loads the preview and opens a confirm dialog.
 * Confirming leads to applyPackOrSkin, which either calls onSkinApplied at once or starts
 * purchasePack. The billing callbacks then act on the stored selection: success applies
 * selectedSkin and failure clears it. Subclasses supply the preview view through getPreviewImage
 * and react to an applied skin in onSkinApplied.
 */
package com.zenratra.battleme.v2.base;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.android.billingclient.api.Purchase;
import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.Skin;
import com.zenratra.battleme.v2.model.SkinPack;

import unnamed.BillingProduct;
import unnamed.ConfirmCallback;
import unnamed.DialogHelper;
import unnamed.ImageLoader;
import unnamed.ImageRequests;
import unnamed.InAppProduct;
import unnamed.PaywallSection;
import unnamed.PaywallTracker;
import unnamed.PlaybackCoordinator;
import unnamed.PurchaseOrigin;
import unnamed.PurchaseResult;

public abstract class SkinPreviewFragment extends BillingFragment {

    /**
     * Set together with selectedSkin by showSkinPreview, and cleared by clearSelection when the
     * dialog is cancelled or a purchase fails.
     */
    public SkinPack selectedPack;

    public Skin selectedSkin;

    /**
     * onActivityResult only handles results whose request code equals this value, so a subclass
     * overriding it changes which results are accepted.
     */
    public int getRequestCode() {
        return 1221;
    }

    /**
     * Null by default, which makes loadSkinPreview do nothing until a subclass returns its view.
     */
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
        // A purchase can finish after the fragment is detached, and then no skin is applied. The
        // skin comes from the stored selection, so nothing is applied if clearSelection ran first.
        if (!isAdded()) return;
        Skin skin = this.selectedSkin;
        if (skin != null) {
            onSkinApplied(skin);

        }
    }

    public final void clearSelection() {
        selectedSkin = null;
        selectedPack = null;
    }

    public void onSkinApplied(Skin skin) {
    }

    /**
     * Only the pack's first product ID is bought. A null or empty list returns before any section
     * or origin is recorded.
     */
    public final void purchasePack(SkinPack pack) {
        if (pack.getProductIds() == null || pack.getProductIds().size() <= 0) {
            return;
        }
        PaywallTracker.INSTANCE.setSection(PaywallSection.CUSTOMIZATION);
        PlaybackCoordinator.INSTANCE.setPurchaseOrigin(PurchaseOrigin.PROFILE_BG_PACK);
        launchPurchase(new InAppProduct((String) pack.getProductIds().get(0)), null);
    }

    public void loadSkinPreview(Skin skin) {
        if (getPreviewImage() != null) {
            if (skin != null) {
                String skinUrl = ImageLoader.resolveUrl(skin.getUrl());
                ImageRequests.with(getLifecycleActivity()).load(skinUrl).centerCrop().into(getPreviewImage());
            } else {
                // With no skin, the preview is reset to the white colour resource instead of
                // keeping the previous image.
                getPreviewImage().setImageResource(R.color.white);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == getRequestCode() && data != null && resultCode == Activity.RESULT_OK) {
            showSkinPreview((SkinPack) data.getParcelableExtra("EXTRA_SELECTED_PACK"),
                    (Skin) data.getParcelableExtra("EXTRA_SELECTED_SKIN"));
        }
    }

    public final void applyPackOrSkin(SkinPack pack, Skin skin) {
        // A free skin or an already bought pack is applied immediately. Otherwise the outcome
        // arrives later through onPurchaseSuccess or onPurchaseFailed.
        if (skin.isFree() || pack.isBought()) {
            onSkinApplied(skin);
        } else {
            purchasePack(pack);
        }

    }

    public final void showSkinPreview(SkinPack pack, Skin skin) {
        selectedPack = pack;
        selectedSkin = skin;
        // Overwrites the skin's own free flag with the pack's, so the isFree test in
        // applyPackOrSkin reflects the pack.
        skin.setFree(pack.isFree());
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
                        applyPackOrSkin(pack, skin);
                    }
                });
    }
}
