/*
 * Shows a dialog that pushes a photo, track or battle into the hot section, paid either with
 * benjis through a server request or with money through a billing purchase. The arguments packed
 * by Companion.newInstance are read lazily into the feed, the visual type and several flags. Those
 * flags, the server config and the signed-in email decide in onViewCreated whether the
 * multi-option layout (basic, advanced, AR) or the single-price layout is bound. Buy clicks pass
 * through submitToHot to sendToHot or purchaseAndSend. Both paths end in handleSendResult, which
 * tracks the send, hides the loader, shows a confirmation or error dialog and reports to the
 * optional ResultReceiver that onCreate loads from the arguments.
 */
package com.zenratra.battleme.section.hot;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenratra.battleme.R;
import com.zenratra.battleme.base.binding.FragmentViewBindingDelegate;
import com.zenratra.battleme.presentation.feature.hot.model.SendToHotOpenParams;
import com.zenratra.battleme.v2.base.dialog.BaseDialogFragment;
import com.zenratra.battleme.v2.base.dialog.BillingDialogFragment;
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment;
import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.BattleKt;
import com.zenratra.battleme.v2.model.ImageSection;
import com.zenratra.battleme.v2.model.Photo;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.TrackKt;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.news.FeedKt;
import com.zenratra.battleme.v2.model.rest.request.AddToHotRequest;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.shop.PurchaseDto;
import com.zenratra.battleme.v2.rest.WebApiManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import unnamed.ActionType;
import unnamed.ActivityNavigator;
import unnamed.AnalyticsEvent;
import unnamed.AnalyticsEvents;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AppSettings2;
import kotlin.collections.ArraysKt;
import unnamed.AuthHelper;
import unnamed.BillingProduct;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import unnamed.ConfirmCallback;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.ErrorUtils;
import unnamed.EventTracker;
import kotlin.jvm.functions.Function0;
import unnamed.HotTracker;
import unnamed.ImageLoader;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.Logger;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Ref.ObjectRef;
import unnamed.PlaybackCoordinator;
import unnamed.PreferenceKey;
import unnamed.PriceFormatter;
import kotlin.jvm.internal.PropertyReference1Impl;
import unnamed.PurchaseOption;
import unnamed.PurchaseRequest;
import unnamed.PurchaseResult;
import kotlin.jvm.internal.Reflection;
import unnamed.Section;
import unnamed.SendSource;
import unnamed.SendToHotDialogFragmentBinding;
import unnamed.ServerConfig;
import unnamed.StringUtils;
import kotlin.text.StringsKt;
import unnamed.SubscriptionManager;
import kotlin.Unit;
import unnamed.ViewBindings;
import unnamed.VisualType;

public final class SendToHotDialogFragment extends BillingDialogFragment {

    /**
     * Holds the property reference for "binding". getBinding hands it to the binding delegate's
     * getValue.
     */
    public static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(
            SendToHotDialogFragment.class, "binding",
            "getBinding()Lcom/zenratra/battleme/databinding/SendToHotDialogFragmentBinding;", 0))};

    public static final Companion Companion = new Companion(null);

    /**
     * Persisted counter, starting at 0, of how often the dialog opened for the user's own track
     * while the current section is an after-upload section. onCreate increments it through
     * Companion.setShownTimesCount.
     */
    public static final PreferenceKey afterUploadKey = new PreferenceKey<>("SEND_TO_HOT_AFTER_UPLOAD_SHOWN_TIMES", 0);

    public HashMap _$_findViewCache;

    /**
     * Builds the view binding from the fragment's view through BindingFactory. All view access in
     * this class goes through getBinding or a binding passed down from onViewCreated.
     */
    public final FragmentViewBindingDelegate binding$delegate = ViewBindings.viewBinding(this, SendToHotDialogFragment$BindingFactory.INSTANCE);

    /**
     * Set to true in the constructor and returned by the isBottomSheet override. onDialogShown
     * resizes the window only when the shown dialog is not a BottomSheetDialog.
     */
    public final boolean bottomSheet;

    /**
     * Each Lazy field below is assigned a provider in the constructor. The provider runs on the
     * first read, so values taken from arguments, settings or server config are computed once per
     * fragment and then reused.
     */
    public final Lazy visualType$delegate;
    public final Lazy feed$delegate;
    public final Lazy afterUpload$delegate;
    public final Lazy isMine$delegate;
    public final Lazy forceStandardOneOption$delegate;
    public final Lazy purchaseState$delegate;

    /**
     * Unlike the AR SKU, these two are resolved when the fragment is constructed. The product's
     * SKU is used when present; otherwise a fixed name is used.
     */
    public final String basicSku;
    public final String advancedSku;

    /**
     * The AR SKU is resolved lazily from arPurchaseDto$delegate. It falls back to
     * "add_track_to_hot_a_r" when there is no product or the product has no SKU.
     */
    public final Lazy arSku$delegate;

    /**
     * Gating flags and the option list. options depends on canSendOptions, advancedEnabled and
     * arEnabled, and its size picks the layout in onViewCreated.
     */
    public final Lazy canSendOptions$delegate;
    public final Lazy advancedEnabled$delegate;
    public final Lazy arEnabled$delegate;
    public final Lazy options$delegate;

    /**
     * Either product may be null. bindOptions then shows 1.99 USD and 300 benjis for basic and
     * 4.99 USD for advanced.
     */
    public final PurchaseDto basicPurchaseDto;
    public final PurchaseDto advancedPurchaseDto;
    /**
     * Loaded from ARG_ON_DONE_RECEIVER in onCreate and set to null in onDestroyView. Every
     * reporting path checks it for null first, so results that arrive after the view is destroyed
     * are not reported.
     */
    public ResultReceiver onDoneReceiver;

    public final Lazy arPurchaseDto$delegate;

    @Override
    public boolean isBottomSheet() {
        return this.bottomSheet;
    }

    /**
     * Fills the preview cell with the feed's image, avatar and user name. A Photo supplies its own
     * image and user, while a Battle or Track is reduced to one Track. Any other Feed type leaves
     * the cell as inflated.
     */
    public final void bindFeedCell(final SendToHotDialogFragmentBinding binding, final Feed feed) {
        ViewGroup containerFeedCellRoot = binding.containerFeedCellRoot;
        Intrinsics.checkNotNullExpressionValue(containerFeedCellRoot, "containerFeedCellRoot");
        // Clipping to the outline makes the cell's content follow the container's outline shape.
        containerFeedCellRoot.setClipToOutline(true);
        if (feed instanceof Photo) {
            ImageLoader imageLoader = ImageLoader.INSTANCE;
            ImageView ivTrack = binding.ivTrack;
            Intrinsics.checkNotNullExpressionValue(ivTrack, "ivTrack");
            Photo photo = (Photo) feed;
            ImageLoader.loadPhoto$default(imageLoader, ivTrack, photo, null, 2, null);
            CircleImageView ivAvatar = binding.ivAvatar;
            Intrinsics.checkNotNullExpressionValue(ivAvatar, "ivAvatar");
            ImageLoader.loadAvatar$default(imageLoader, ivAvatar, photo.getUser(), ImageSection.ICON, false, 0, null, 24, null);
            TextView tvUsername = binding.tvUsername;
            Intrinsics.checkNotNullExpressionValue(tvUsername, "tvUsername");
            User user = photo.getUser();
            // A photo without a user gets a null name, which clears the username text.
            tvUsername.setText(user != null ? user.getDisplayName() : null);
        } else if ((feed instanceof Battle) || (feed instanceof Track)) {
            // A Track is used as it is. For a Battle, BattleKt.getTrackMyOrFirst chooses which of
            // its tracks supplies the image and the author.
            Track track = (feed instanceof Track) ? (Track) feed : null;
            if (track == null) {
                track = BattleKt.getTrackMyOrFirst((Battle) feed);
            }
            ImageLoader imageLoader3 = ImageLoader.INSTANCE;
            ImageView imageView = binding.ivTrack;
            Intrinsics.checkNotNullExpressionValue(imageView, "ivTrack");
            ImageLoader.loadTrack$default(imageLoader3, imageView, track, ImageSection.RADIO, false, false, 0, null, 60, null);
            CircleImageView ivAvatar2 = binding.ivAvatar;
            Intrinsics.checkNotNullExpressionValue(ivAvatar2, "ivAvatar");
            ImageLoader.loadAvatar$default(imageLoader3, ivAvatar2, track.getUser(), ImageSection.ICON, false, 0, null, 24, null);
            TextView tvUsername2 = binding.tvUsername;
            Intrinsics.checkNotNullExpressionValue(tvUsername2, "tvUsername");
            User user2 = track.getUser();
            tvUsername2.setText(user2 != null ? user2.getDisplayName() : null);
        }
    }

    /**
     * Setup shared by both layouts: it clips the rounded views, wires the close button and binds
     * the preview cell. onViewCreated calls it before choosing the option layout.
     */
    public final void setupViews(final SendToHotDialogFragmentBinding binding) {
        ImageView ivBackground = binding.ivBackground;
        Intrinsics.checkNotNullExpressionValue(ivBackground, "ivBackground");
        ivBackground.setClipToOutline(true);
        ViewGroup containerContent = binding.containerContent;
        Intrinsics.checkNotNullExpressionValue(containerContent, "containerContent");
        containerContent.setClipToOutline(true);

        ImageView ivTrack = binding.ivTrack;
        Intrinsics.checkNotNullExpressionValue(ivTrack, "ivTrack");
        ivTrack.setClipToOutline(true);

        // Close calls onCancel itself before dismissing. The canceled result and the pro-studio
        // analytics event are therefore sent just as for a system cancel. dismissAllowingStateLoss
        // runs even when getDialog returns null.
        binding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Dialog dialog = SendToHotDialogFragment.this.getDialog();
                if (dialog != null) {
                    SendToHotDialogFragment sendToHotDialogFragment = SendToHotDialogFragment.this;
                    Intrinsics.checkNotNullExpressionValue(dialog, "d");
                    sendToHotDialogFragment.onCancel(dialog);
                }
                SendToHotDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        bindFeedCell(binding, getFeed());
    }

    /**
     * Binds the single-price layout used when getOptions has one entry. It shows the older
     * container and offers one product, for money or for benjis.
     */
    public final void bindSingleOption(SendToHotDialogFragmentBinding binding) {
        View containerContentAdvanced = binding.containerContentAdvanced;
        Intrinsics.checkNotNullExpressionValue(containerContentAdvanced, "containerContentAdvanced");
        containerContentAdvanced.setVisibility(View.GONE);
        View containerContentOld = binding.containerContentOld;
        Intrinsics.checkNotNullExpressionValue(containerContentOld, "containerContentOld");
        containerContentOld.setVisibility(View.VISIBLE);

        float priceUsd;
        int priceBenjis;
        final String sku;

        // Photo feeds use the photo product; tracks and battles use the track product. With no
        // product the price falls back to 1.99 USD and 300 benjis. A null or empty SKU falls back
        // to "add_photo_to_hot" or "add_track_to_hot".
        PurchaseDto productToShow = isPhotoFeed()
                ? SubscriptionManager.INSTANCE.getSendToHotPhotoProduct()
                : SubscriptionManager.INSTANCE.getSendToHotProduct();
        priceUsd = productToShow != null ? productToShow.getPriceUsd() : 1.99f;
        priceBenjis = productToShow != null ? productToShow.getPriceBenjis() : 300;
        String androidSku = productToShow != null ? productToShow.getAndroidSku() : null;
        if (androidSku == null || androidSku.length() == 0) {
            androidSku = isPhotoFeed() ? "add_photo_to_hot" : "add_track_to_hot";
        }
        sku = androidSku;

        // The money text comes from PriceFormatter for the resolved SKU, with the USD price as the
        // fallback amount. The benjis text fills the price_benjis_template string.
        final String priceMoneyText = PriceFormatter.INSTANCE.formatPrice(sku, priceUsd);
        final String priceBenjisText = StringUtils.getFormattedString(R.string.price_benjis_template, priceBenjis);

        TextView tvSecondTitle = binding.tvSecondTitle;
        tvSecondTitle.setText(R.string.dialog_send_to_hot_full_title);
        // On this layout only, photo feeds also lose the second and third feature lines.
        hideExtraFeatures(binding);

        TextView tvBuyForBenjis = binding.tvBuyForBenjis;
        tvBuyForBenjis.setText(priceBenjisText);
        // The benjis click sends with success false. Mask 4 makes submitToHot$default set the sku
        // to null, so submitToHot takes the login-and-request path.
        tvBuyForBenjis.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SendToHotDialogFragment sendToHotDialogFragment = SendToHotDialogFragment.this;
                submitToHot$default(sendToHotDialogFragment, sendToHotDialogFragment.getFeed(), false, null, 4, null);
            }
        });
        // A pro-studio upload hides the benjis option, which leaves only the money button.
        if (getVisualType() == VisualType.PRO_STUDIO_TRACK_UPLOAD) {
            tvBuyForBenjis.setVisibility(View.GONE);
        }

        binding.btnBuyForMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SendToHotDialogFragment sendToHotDialogFragment = SendToHotDialogFragment.this;
                // The money click passes the resolved SKU with success true, so submitToHot goes
                // on to purchaseAndSend.
                access$submitToHot(sendToHotDialogFragment, sendToHotDialogFragment.getFeed(), true, sku);
            }
        });
        TextView textView = binding.tvBuyForMoney;
        textView.setText(priceMoneyText);
        // Only for PRO_STUDIO_TRACK_UPLOAD, the money button shows the plain hot string with the
        // hot icon instead of the formatted price.
        if (getVisualType() != VisualType.DEFAULT && getVisualType() == VisualType.PRO_STUDIO_TRACK_UPLOAD) {
            textView.setText(R.string.feed_footer_hot);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dialog_to_hot_black, 0, 0, 0);
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final boolean isAfterUpload() {
        return (Boolean) this.afterUpload$delegate.getValue();
    }

    public final boolean isArEnabled() {
        return (Boolean) this.arEnabled$delegate.getValue();
    }

    public final boolean isMineFeed() {
        return (Boolean) this.isMine$delegate.getValue();
    }

    public final Feed getFeed() {
        return (Feed) this.feed$delegate.getValue();
    }

    public final ServerConfig.SendToHot.Config getPurchaseState() {
        return (ServerConfig.SendToHot.Config) this.purchaseState$delegate.getValue();
    }

    public final SendToHotDialogFragmentBinding getBinding() {
        // Reads the binding through the delegate, using the "binding" property reference at index
        // 0.
        return (SendToHotDialogFragmentBinding) this.binding$delegate.getValue(this, $$delegatedProperties[0]);
    }

    public final VisualType getVisualType() {
        return (VisualType) this.visualType$delegate.getValue();
    }

    public final PurchaseDto getProductDto() {
        // Despite its name, this returns the AR product held by arPurchaseDto$delegate, not the
        // basic or advanced one.
        return (PurchaseDto) this.arPurchaseDto$delegate.getValue();
    }

    public final String getArSku() {
        return (String) this.arSku$delegate.getValue();
    }

    /**
     * @param feed    Feed to send.
     * @param success true to buy the product {@code sku} for money, false to pay with benjis.
     * @param sku     Product to buy, or null when paying with benjis.
     */
    public final void submitToHot(Feed feed, boolean success, String sku) {
        // Click analytics are recorded for tracks and battles only. toPricingOption maps a null
        // SKU (the benjis path) to BASIC.
        if (!isPhotoFeed()) {
            AnalyticsEvents.INSTANCE.trackSendToHotClick(success, isMineFeed(), toPricingOption(sku), getOptions());
        }
        // A money payment with a null SKU does nothing. The benjis path checks login before
        // sending.
        if (success) {
            if (sku != null) {
                purchaseAndSend(sku, feed);
            }
        } else {
            requireLoginThenSend(feed);
        }
    }

    public final List<PurchaseOption> getOptions() {
        return (List) this.options$delegate.getValue();
    }

    /**
     * Reads the lazily cached feed, so it can be called repeatedly at little cost, but it throws
     * like getFeed when the feed argument is missing.
     */
    public final boolean isPhotoFeed() {
        return getFeed() instanceof Photo;
    }

    @Override
    public void onDialogShown(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialogInterface");
        super.onDialogShown(dialogInterface);
        // For a plain dialog the window is widened to full width with wrap-content height (-1 and
        // -2 are MATCH_PARENT and WRAP_CONTENT). A bottom sheet keeps its own sizing.
        if (!(dialogInterface instanceof BottomSheetDialog)) {
            Dialog dialog = getDialog();
            Window window = dialog != null ? dialog.getWindow() : null;
            if (window != null) {
                window.setLayout(-1, -2);
            }
        }
    }

    public final boolean isSendable() {
        return (Boolean) this.canSendOptions$delegate.getValue();
    }

    /**
     * Binds the multi-option layout. It shows prices for basic (benjis and money), advanced and
     * AR, makes OptionClickListener handle selection, and wires a money button that buys the
     * selected visible option.
     */
    public final void bindOptions(final SendToHotDialogFragmentBinding binding) {
        final ImageView imageView = binding.ivBackground;
        // The image is cleared so that the gradient background shows instead.
        imageView.setImageResource(0);
        imageView.setBackgroundResource(R.drawable.bg_bottom_dialog_rounded_rect_gradient);

        View containerContentAdvanced = binding.containerContentAdvanced;
        Intrinsics.checkNotNullExpressionValue(containerContentAdvanced, "containerContentAdvanced");
        containerContentAdvanced.setVisibility(View.VISIBLE);
        View containerContentOld = binding.containerContentOld;
        Intrinsics.checkNotNullExpressionValue(containerContentOld, "containerContentOld");
        containerContentOld.setVisibility(View.GONE);

        PriceFormatter priceFormatter = PriceFormatter.INSTANCE;

        // Missing products fall back to 1.99 USD and 300 benjis for basic, 4.99 USD for advanced
        // and 9.99 USD for AR. Each price is formatted for its own SKU.
        final String priceOneText = priceFormatter.formatPrice(this.basicSku, basicPurchaseDto != null
                ? basicPurchaseDto.getPriceUsd() : 1.99f);
        final String priceBenjisText = StringUtils.getFormattedString(R.string.price_benjis_template, basicPurchaseDto != null
                ? basicPurchaseDto.getPriceBenjis() : 300);

        final String priceTwoText = priceFormatter.formatPrice(this.advancedSku, this.advancedPurchaseDto != null
                ? this.advancedPurchaseDto.getPriceUsd() : 4.99f);

        final String priceThreeText =
                priceFormatter.formatPrice(getArSku(), getProductDto() != null ? getProductDto().getPriceUsd() : 9.99f);
        TextView tvBuyForBenjis = binding.tvBuyForBenjis;
        Intrinsics.checkNotNullExpressionValue(tvBuyForBenjis, "tvBuyForBenjis");
        tvBuyForBenjis.setText(priceBenjisText);
        // One listener serves all three containers. It captures priceOneText so the basic price
        // comes back on the money button whenever option one is reselected.
        View.OnClickListener optionClickListener = new SendToHotDialogFragment$OptionClickListener(binding, priceOneText);
        ViewGroup containerOptionOne = binding.containerOptionOne;
        containerOptionOne.setOnClickListener(optionClickListener);
        ViewGroup containerOptionTwo = binding.containerOptionTwo;
        containerOptionTwo.setOnClickListener(optionClickListener);
        ViewGroup containerOptionThree = binding.containerOptionThree;
        containerOptionThree.setOnClickListener(optionClickListener);

        // The config chooses the default: basic if isBasicSelectedByDefault, otherwise AR if
        // isArSelectedByDefault, otherwise advanced. For example, false and true select option
        // three, hide the benjis button and set the money button to the hot string. This runs
        // before the visibility of options two and three is set below.
        optionClickListener.onClick(getPurchaseState().isBasicSelectedByDefault() ? containerOptionOne
                : getPurchaseState().isArSelectedByDefault() ? containerOptionThree : containerOptionTwo);

        TextView tvOptionPriceOne = binding.tvOptionPriceOne;
        Intrinsics.checkNotNullExpressionValue(tvOptionPriceOne, "tvOptionPriceOne");
        // Option one lists the benjis text and the money text separated by " / ".
        tvOptionPriceOne.setText(priceBenjisText + " / " + priceOneText);

        TextView tvOptionDescriptionOne = binding.tvOptionDescriptionOne;
        Intrinsics.checkNotNullExpressionValue(tvOptionDescriptionOne, "tvOptionDescriptionOne");
        // The judge counts for each option come from the server config.
        tvOptionDescriptionOne.setText(StringUtils.getFormattedString(R.string.sth_option_judges_will_see_your_track_template,
                getPurchaseState().getBasicJudgesCount()));

        TextView tvOptionPriceTwo = binding.tvOptionPriceTwo;
        Intrinsics.checkNotNullExpressionValue(tvOptionPriceTwo, "tvOptionPriceTwo");
        tvOptionPriceTwo.setText(priceTwoText);

        TextView tvOptionDescriptionTwo = binding.tvOptionDescriptionTwo;
        Intrinsics.checkNotNullExpressionValue(tvOptionDescriptionTwo, "tvOptionDescriptionTwo");
        tvOptionDescriptionTwo.setText(StringUtils.getFormattedString(R.string.sth_option_judges_will_see_your_track_template,
                getPurchaseState().getAdvancedJudgesCount()));

        TextView tvOptionPriceThree = binding.tvOptionPriceThree;
        Intrinsics.checkNotNullExpressionValue(tvOptionPriceThree, "tvOptionPriceThree");
        tvOptionPriceThree.setText(priceThreeText);

        TextView tvOptionDescriptionThree = binding.tvOptionDescriptionThree;
        Intrinsics.checkNotNullExpressionValue(tvOptionDescriptionThree, "tvOptionDescriptionThree");
        StringUtils stringUtils = StringUtils.INSTANCE;
        String string = StringUtils.getString(R.string.sth_option_feedback_ar_team);
        String string2 = StringUtils.getFormattedString(R.string.sth_option_judges_will_see_your_track_template,
                getPurchaseState().getArJudgesCount());
        // The AR description is the feedback line and the judges line joined by a newline.
        tvOptionDescriptionThree.setText(stringUtils.format("%s\n%s", string, string2));

        View containerOptionTwo2 = binding.containerOptionTwo;
        Intrinsics.checkNotNullExpressionValue(containerOptionTwo2, "containerOptionTwo");
        // Option two and its best-value tag follow isAdvancedEnabled, and option three follows
        // isArEnabled. Option one is never hidden here.
        containerOptionTwo2.setVisibility(isAdvancedEnabled() ? View.VISIBLE : View.GONE);
        View tvBestValue = binding.tvBestValue;
        Intrinsics.checkNotNullExpressionValue(tvBestValue, "tvBestValue");
        tvBestValue.setVisibility(isAdvancedEnabled() ? View.VISIBLE : View.GONE);

        View containerOptionThree2 = binding.containerOptionThree;
        Intrinsics.checkNotNullExpressionValue(containerOptionThree2, "containerOptionThree");
        containerOptionThree2.setVisibility(isArEnabled() ? View.VISIBLE : View.GONE);

        // The benjis button works the same way as on the single layout: success false and a null
        // SKU.
        binding.tvBuyForBenjis.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SendToHotDialogFragment sendToHotDialogFragment = SendToHotDialogFragment.this;
                submitToHot$default(sendToHotDialogFragment, sendToHotDialogFragment.getFeed(), false, null, 4, null);
            }
        });
        // Checks option one, then two, then three, and buys the first one that is both selected
        // and visible. For example, a selected but hidden option two falls through; if option
        // three is not selected either, the click returns without starting a purchase.
        binding.btnBuyForMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String sku;
                ViewGroup containerOptionOne2 = binding.containerOptionOne;
                Intrinsics.checkNotNullExpressionValue(containerOptionOne2, "containerOptionOne");
                if (containerOptionOne2.isSelected()) {
                    View containerOptionOne3 = binding.containerOptionOne;
                    Intrinsics.checkNotNullExpressionValue(containerOptionOne3, "containerOptionOne");
                    if (containerOptionOne3.getVisibility() == View.VISIBLE) {
                        sku = access$getBasicSku(SendToHotDialogFragment.this);
                        SendToHotDialogFragment sendToHotDialogFragment = SendToHotDialogFragment.this;
                        access$submitToHot(sendToHotDialogFragment, sendToHotDialogFragment.getFeed(), true, sku);
                        return;
                    }
                }
                ViewGroup containerOptionTwo3 = binding.containerOptionTwo;
                Intrinsics.checkNotNullExpressionValue(containerOptionTwo3, "containerOptionTwo");
                if (containerOptionTwo3.isSelected()) {
                    View containerOptionTwo4 = binding.containerOptionTwo;
                    Intrinsics.checkNotNullExpressionValue(containerOptionTwo4, "containerOptionTwo");
                    if (containerOptionTwo4.getVisibility() == View.VISIBLE) {
                        sku = access$getAdvancedSku(SendToHotDialogFragment.this);
                        SendToHotDialogFragment sendToHotDialogFragment = SendToHotDialogFragment.this;
                        access$submitToHot(sendToHotDialogFragment, sendToHotDialogFragment.getFeed(), true, sku);
                        return;
                    }
                }
                ViewGroup containerOptionThree3 = binding.containerOptionThree;
                Intrinsics.checkNotNullExpressionValue(containerOptionThree3, "containerOptionThree");
                if (!containerOptionThree3.isSelected()) {
                    return;
                }
                View containerOptionThree4 = binding.containerOptionThree;
                Intrinsics.checkNotNullExpressionValue(containerOptionThree4, "containerOptionThree");
                if (containerOptionThree4.getVisibility() != View.VISIBLE) {
                    return;
                }
                sku = access$getArSku(SendToHotDialogFragment.this);
                SendToHotDialogFragment sendToHotDialogFragment = SendToHotDialogFragment.this;
                access$submitToHot(sendToHotDialogFragment, sendToHotDialogFragment.getFeed(), true, sku);
            }
        });
    }

    /**
     * A logged-out user only sees the login dialog. Nothing is queued, so sending needs another
     * click after login. A logged-in user gets the loader and the benjis request right away.
     */
    public final void requireLoginThenSend(Feed feed) {
        if (!AppSettings2.INSTANCE.isLoggedIn()) {
            // The 14 is the default mask for the login helper's trailing arguments.
            AuthHelper.showLoginDialog$default(AuthHelper.INSTANCE, getLifecycleActivity(), false, false, null, 14, null);
            return;
        }
        showLoader();
        sendToHot(feed);
    }

    public final boolean isAdvancedEnabled() {
        return (Boolean) this.advancedEnabled$delegate.getValue();
    }

    public final boolean isForceStandardOneOption() {
        return (Boolean) this.forceStandardOneOption$delegate.getValue();
    }

    /**
     * Maps a SKU to its pricing option. Any value other than the advanced or AR SKU counts as
     * BASIC, including null (benjis), the basic SKU and the photo SKUs.
     */
    public final PurchaseOption toPricingOption(String sku) {
        return Intrinsics.areEqual(sku, this.advancedSku) ? PurchaseOption.ADVANCED
                : Intrinsics.areEqual(sku, getArSku()) ? PurchaseOption.AR : PurchaseOption.BASIC;
    }

    /**
     * Shows the loader, records SEND_TO_HOT as the send source and the TO_HOT action, then starts
     * billing for the SKU with the feed's uid. The overrides onPurchaseSuccess and onPurchaseError
     * below pass the billing results to handleSendResult.
     */
    public final void purchaseAndSend(String sku, Feed feed) {
        showLoader();
        PlaybackCoordinator.INSTANCE.setSendSource(SendSource.SEND_TO_HOT);
        EventTracker.INSTANCE.track(ActionType.TO_HOT);
        BillingDialogFragment.launchPurchase$default(this, new PurchaseRequest(sku, feed.getUid()), null, 2, null);
    }

    /**
     * Photo sends log only the inverted benjis flag. Other feeds also log ownership, the pricing
     * option and the option list. HotTracker receives benjis itself, and AppSettings2 is told only
     * about benjis sends.
     */
    public final void trackSendEvent(Feed feed, boolean benjis, String sku) {
        if (isPhotoFeed()) {
            AnalyticsEvents.INSTANCE.trackPhotoSendToHotSuccess(!benjis);
        } else {
            AnalyticsEvents.INSTANCE.trackSendToHotSuccess(!benjis, isMineFeed(), toPricingOption(sku), getOptions());
        }
        HotTracker.INSTANCE.onSentToHot(feed, benjis, isAfterUpload());
        if (benjis) {
            AppSettings2.INSTANCE.onSentForBenjis();
        }
    }

    /**
     * The last step of both payment paths. Success is tracked and the loader hidden before
     * branching. A cancel is reported with its flag, and success shows a confirmation. A benjis
     * failure goes through error handling, with error code 5043 handled separately. A money
     * failure shows an error dialog when the fragment is attached.
     */
    public final void handleSendResult(boolean success, final Feed feed, final boolean benjis, final String sku,
            ErrorResponse errorResponse, boolean canceled) {
        if (success) {
            trackSendEvent(feed, benjis, sku);
        }
        hideLoader();
        if (canceled) {
            // Only the canceled branch passes the caller's canceled flag; every other branch
            // reports canceled false.
            ResultReceiver resultReceiver = this.onDoneReceiver;
            if (resultReceiver != null) {
                sendResult(resultReceiver, success, benjis, canceled);
            }
        } else if (success) {
            // Both the confirm and the cancel callback of the success dialog run confirm(), so
            // either choice navigates, reports success once and dismisses this fragment.
            if (isAdded()) {
                DialogHelper.showConfirmDialog(getLifecycleActivity(), feed instanceof Photo
                        ? R.string.dialog_hot_body_success_post : R.string.dialog_hot_body_success_track,
                        android.R.string.ok, new ConfirmCallback() {
                    @Override
                    public void onConfirm(boolean confirmed) {
                        confirm();
                    }

                    public final void confirm() {
                        // Navigation only happens for the user's own item. If the current section
                        // is one of those listed, the hot section opens; any other section, or no
                        // section, closes it instead. For example, RADIO opens it, while
                        // AFTER_RECORD_UPLOAD closes it.
                        if (access$isMineFeed(SendToHotDialogFragment.this)) {
                            Section section = PlaybackCoordinator.INSTANCE.getCurrentSection();
                            if (section != null) {
                                switch (section) {
                                    case FEED:
                                    case TOURNAMENT_TRACKS_LIST:
                                    case AFTER_TOURNAMENT_UPLOAD:
                                    case DISCOVERY_COLLECTION:
                                    case OWN_PROFILE:
                                    case PROFILE_STATISTICS:
                                    case OTHER_PROFILE:
                                    case RADIO:
                                    case AFTER_N_LISTEN:
                                    case TOP:
                                    case PLAYLIST:
                                    case CREW:
                                    case HASHTAGS: {
                                        FragmentActivity lifecycleActivity = SendToHotDialogFragment.this.getLifecycleActivity();
                                        if (lifecycleActivity != null) {
                                            ActivityNavigator activityNavigator = ActivityNavigator.INSTANCE;
                                            Intrinsics.checkNotNullExpressionValue(lifecycleActivity, "it");
                                            activityNavigator.openHotSection(lifecycleActivity);
                                        }
                                        break;
                                    }
                                    default:
                                        ActivityNavigator.INSTANCE.closeHotSection();
                                        break;
                                }
                            } else {
                                ActivityNavigator.INSTANCE.closeHotSection();
                            }
                        }
                        ResultReceiver resultReceiver = access$getOnDoneReceiver(SendToHotDialogFragment.this);
                        if (resultReceiver != null) {
                            sendResult$default(SendToHotDialogFragment.this, resultReceiver, true, benjis, false, 4, null);
                        }
                        SendToHotDialogFragment.this.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onCanceled() {
                        confirm();
                    }
                });
            } else {
                // When the fragment is detached there is no dialog to show, so success is reported
                // directly.
                ResultReceiver resultReceiver2 = this.onDoneReceiver;
                if (resultReceiver2 != null) {
                    sendResult$default(this, resultReceiver2, true, benjis, false, 4, null);
                }
            }
        } else if (benjis) {
            // errorCode stays null when there is no error response or it carries no code.
            Integer errorCode = null;
            if (errorResponse != null) {
                errorCode = errorResponse.getErrorCode();
            }
            // A null code, any code other than 5043, or a detached fragment gets generic error
            // handling and a failure report. For 5043 while attached,
            // PurchaseBottomDialogFragment.showIfNeeded is tried first. Only if it returns false
            // does the generic path run; if it returns true, nothing is reported here.
            if (errorCode == null || errorCode.intValue() != 5043 || !isAdded()) {
                ErrorUtils.handleError$default(errorResponse, 0, 2, null);
                ResultReceiver resultReceiver3 = this.onDoneReceiver;
                if (resultReceiver3 != null) {
                    sendResult$default(this, resultReceiver3, success, benjis, false, 4, null);
                }
            } else if (!PurchaseBottomDialogFragment.Companion.showIfNeeded(getChildFragmentManager(), getLifecycleActivity())) {
                ErrorUtils.handleError$default(errorResponse, 0, 2, null);
                ResultReceiver resultReceiver4 = this.onDoneReceiver;
                if (resultReceiver4 != null) {
                    sendResult$default(this, resultReceiver4, success, benjis, false, 4, null);
                }
            }
        } else if (isAdded()) {
            // A failed money purchase while attached shows the money error dialog. Either button
            // reports failure, and neither dismisses this fragment.
            DialogHelper.showConfirmDialog(getLifecycleActivity(), R.string.hot_money_error, android.R.string.ok, new ConfirmCallback() {
                @Override
                public void onConfirm(boolean confirmed) {
                    ResultReceiver resultReceiver = access$getOnDoneReceiver(SendToHotDialogFragment.this);
                    if (resultReceiver != null) {
                        sendResult$default(SendToHotDialogFragment.this, resultReceiver, false, benjis, false, 4, null);
                    }
                }

                @Override
                public void onCanceled() {
                    ResultReceiver resultReceiver = access$getOnDoneReceiver(SendToHotDialogFragment.this);
                    if (resultReceiver != null) {
                        sendResult$default(SendToHotDialogFragment.this, resultReceiver, false, benjis, false, 4, null);
                    }
                }
            });
        } else {
            // A detached fragment skips the dialog and reports the failure right away.
            ResultReceiver resultReceiver5 = this.onDoneReceiver;
            if (resultReceiver5 != null) {
                sendResult$default(this, resultReceiver5, false, benjis, false, 4, null);
            }
        }
    }

    /**
     * Queues AddToHotRequest for the feed's uid; the result never depends on the outcome.
     * onComplete then hands the stored error to handleSendResult as a benjis send with no SKU. The
     * method returns true as soon as the request is queued.
     */
    public final boolean sendToHot(final Feed feed) {
        String uid = feed.getUid();
        // keeps the error from onError until onComplete
        final ObjectRef objectRef = new ObjectRef<>();
        objectRef.element = null;
        Logger.log("toHot id " + uid);
        WebApiManager.getService().addToHot(new AddToHotRequest(uid, true)).enqueue(new ApiCallback<Unit>() {
            @Override
            public void onError(ErrorResponse errorResponse, Throwable th) {
                objectRef.element = errorResponse;
            }

            @Override
            public void onComplete(boolean success) {
                // Mask 32 forces canceled to false, while the error is passed explicitly, so a
                // server failure reaches the benjis error branch.
                handleSendResult$default(SendToHotDialogFragment.this, success, feed, true, null,
                        (ErrorResponse) objectRef.element, false, 32, null);
            }

            @Override
            public void onResponse(Unit unit, ApiResponse<Unit> apiResponse) {
                // A response needs no handling here, because onComplete carries the success flag.
                Intrinsics.checkNotNullParameter(apiResponse, "response");
            }
        });
        return true;
    }

    /**
     * Packs the three flags under EXTRA_SUCCESS, EXTRA_BENJIS and EXTRA_CANCEL with result code 1.
     * OnDoneListener reads the same keys, so the two must change together.
     */
    public final void sendResult(ResultReceiver resultReceiver, boolean success, boolean benjis, boolean canceled) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_SUCCESS", success);
        bundle.putBoolean("EXTRA_BENJIS", benjis);
        bundle.putBoolean("EXTRA_CANCEL", canceled);
        resultReceiver.send(1, bundle);
    }

    @Override
    public void hideActivityLoader(String... textInCenter) {
        Intrinsics.checkNotNullParameter(textInCenter, "textInCenter");
        // Hides this dialog's own progress view, and only while the fragment is attached. The
        // center texts are checked for null but not shown.
        if (isAdded()) {
            View view = this.getBinding().includedProgress.progress;
            Intrinsics.checkNotNullExpressionValue(view, "binding.includedProgress.progress");
            view.setVisibility(View.GONE);
        }
    }

    public final void hideExtraFeatures(SendToHotDialogFragmentBinding binding) {
        // Only photo feeds lose the second and third feature lines; tracks and battles keep all of
        // them.
        if (isPhotoFeed()) {
            View textView = binding.tvFeatureSecond;
            Intrinsics.checkNotNullExpressionValue(textView, "tvFeatureSecond");
            textView.setVisibility(View.GONE);
        }
        if (isPhotoFeed()) {
            View textView2 = binding.tvFeatureThird;
            Intrinsics.checkNotNullExpressionValue(textView2, "tvFeatureThird");
            textView2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPurchaseSuccess(BillingProduct billingProduct, Purchase purchase) {
        Intrinsics.checkNotNullParameter(billingProduct, "product");
        Intrinsics.checkNotNullParameter(purchase, "purchase");
        // After the base handling, success is reported with benjis false and the purchase's first
        // SKU. Mask 48 clears both errorResponse and canceled.
        super.onPurchaseSuccess(billingProduct, purchase);
        handleSendResult$default(this, true, getFeed(), false, purchase.getSkus().get(0), null, false, 48, null);
        // A completed AR purchase records the feed's main uid part in the AR-sent list, so
        // ArEnabledProvider hides the AR option for that feed in later dialogs.
        if (Intrinsics.areEqual(purchase.getSkus().get(0), getArSku())) {
            AppSettings2.INSTANCE.addArSentUid(FeedKt.getUidMainPart(getFeed()));
        }
    }

    @Override
    public void onPurchaseError(BillingProduct billingProduct, boolean canceled, PurchaseResult purchaseResult) {
        Intrinsics.checkNotNullParameter(billingProduct, "product");
        Intrinsics.checkNotNullParameter(purchaseResult, "purchaseResult");
        super.onPurchaseError(billingProduct, canceled, purchaseResult);
        // Mask 16 clears errorResponse, and the billing canceled flag is passed through. A user
        // cancel therefore reaches the canceled branch, and other errors reach the money error
        // branch.
        handleSendResult$default(this, false, getFeed(), false, billingProduct.getSku(), null, canceled, 16, null);
    }

    public static void sendResult$default(SendToHotDialogFragment sendToHotDialogFragment, ResultReceiver resultReceiver,
            boolean success, boolean benjis, boolean canceled, int mask, Object marker) {
        // Bit 4 forces canceled to false. Every call in this class passes 4, so only the direct
        // sendResult calls ever report canceled true.
        if ((mask & 4) != 0) {
            canceled = false;
        }
        sendToHotDialogFragment.sendResult(resultReceiver, success, benjis, canceled);
    }

    public static void handleSendResult$default(SendToHotDialogFragment sendToHotDialogFragment, boolean success, Feed feed,
            boolean benjis, String sku, ErrorResponse errorResponse, boolean canceled, int mask, Object marker) {
        // Bit 16 clears the error and bit 32 clears canceled; 48 clears both, as in
        // onPurchaseSuccess.
        if ((mask & 16) != 0) {
            errorResponse = null;
        }
        if ((mask & 32) != 0) {
            canceled = false;
        }
        sendToHotDialogFragment.handleSendResult(success, feed, benjis, sku, errorResponse, canceled);
    }

    public static void submitToHot$default(SendToHotDialogFragment sendToHotDialogFragment, Feed feed, boolean success,
            String sku, int mask, Object marker) {
        // Bit 4 clears the SKU; both benjis buttons pass it, so their SKU is null.
        if ((mask & 4) != 0) {
            sku = null;
        }
        sendToHotDialogFragment.submitToHot(feed, success, sku);
    }

    /** The standard dialog for an item, as the big player shows it. */
    public static final void show(FragmentManager fragmentManager, Feed feed, Section section) {
        // Uses the defaults: not after upload, DEFAULT visual type, no forced single option and no
        // listener.
        show(fragmentManager, feed, section, false, VisualType.DEFAULT, false, null);
    }

    /** The newer screens' form: the standard dialog for [feed] (uid [uid]) opened from [params]' section. */
    public static final void launch(FragmentActivity activity, String uid, SendToHotOpenParams params, Feed feed) {
        // Opens the standard dialog through show, with the section taken from params.
        show(activity.getSupportFragmentManager(), feed, params.getSection());
    }

    public static final void show(FragmentManager fragmentManager, Feed feed, Section section, boolean afterUpload,
            VisualType type, boolean forceStandardOneOption, OnDoneListener listener) {
        // Delegates to Companion.show, which records the section and shows the new instance.
        Companion.show(fragmentManager, feed, section, afterUpload, type, forceStandardOneOption, listener);
    }

    /**
     * Static accessors used by the anonymous and local classes in this file; each one only returns
     * the matching getter or field or forwards the call.
     */
    public static final ServerConfig.SendToHot.Config access$getPurchaseState(SendToHotDialogFragment fragment) {
        return fragment.getPurchaseState();
    }

    public static final Feed access$getFeed(SendToHotDialogFragment fragment) {
        return fragment.getFeed();
    }

    public static final ResultReceiver access$getOnDoneReceiver(SendToHotDialogFragment fragment) {
        return fragment.onDoneReceiver;
    }

    public static final PurchaseDto access$getProductDto(SendToHotDialogFragment fragment) {
        return fragment.getProductDto();
    }

    /**
     * Returns the shared preference key behind Companion's shown-times counter.
     */
    public static final PreferenceKey access$getAfterUploadKey() {
        return afterUploadKey;
    }

    public static final String access$getArSku(SendToHotDialogFragment fragment) {
        return fragment.getArSku();
    }

    public static final String access$getAdvancedSku(SendToHotDialogFragment fragment) {
        return fragment.advancedSku;
    }

    public static final String access$getBasicSku(SendToHotDialogFragment fragment) {
        return fragment.basicSku;
    }

    public static final boolean access$isArEnabled(SendToHotDialogFragment fragment) {
        return fragment.isArEnabled();
    }

    public static final boolean access$isAdvancedEnabled(SendToHotDialogFragment fragment) {
        return fragment.isAdvancedEnabled();
    }

    public static final boolean access$isSendable(SendToHotDialogFragment fragment) {
        return fragment.isSendable();
    }

    public static final boolean access$isForceStandardOneOption(SendToHotDialogFragment fragment) {
        return fragment.isForceStandardOneOption();
    }

    public static final boolean access$isMineFeed(SendToHotDialogFragment fragment) {
        return fragment.isMineFeed();
    }

    public static final boolean access$isPhotoFeed(SendToHotDialogFragment fragment) {
        return fragment.isPhotoFeed();
    }

    public static final void access$submitToHot(SendToHotDialogFragment fragment, Feed feed, boolean success, String sku) {
        fragment.submitToHot(feed, success, sku);
    }

    @Override
    public void onHideLoader() {
        super.onHideLoader();
        // Like hideActivityLoader, the progress view is touched only while the fragment is
        // attached.
        if (isAdded()) {
            View view = this.getBinding().includedProgress.progress;
            Intrinsics.checkNotNullExpressionValue(view, "binding.includedProgress.progress");
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Callback that callers pass in through the arguments. Subclasses override onDone to receive
     * the three flags that sendResult packs.
     */
    public static class OnDoneListener extends ResultReceiver {
        static {
            new Companion(null);
        }

        public OnDoneListener() {
            // Built on a main-looper Handler, so onReceiveResult, and with it onDone, runs on the
            // main thread.
            super(new Handler(Looper.getMainLooper()));
        }

        /**
         * Does nothing by default; subclasses override it.
         */
        public void onDone(boolean success, boolean benjis, boolean canceled) {
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // A null bundle means onDone is not called. A missing key reads as false.
            if (resultData != null) {
                onDone(resultData.getBoolean("EXTRA_SUCCESS", false),
                        resultData.getBoolean("EXTRA_BENJIS", false),
                        resultData.getBoolean("EXTRA_CANCEL", false));
            }
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // A pro-studio upload records its analytics event when the dialog is canceled.
        if (getVisualType() == VisualType.PRO_STUDIO_TRACK_UPLOAD) {
            AnalyticsEvents.INSTANCE.trackProStudioEvent(AnalyticsEvent.PRO_LIBRARY_TRACK_SEND_TO_HOT);
        }
        super.onCancel(dialog);
        ResultReceiver resultReceiver = this.onDoneReceiver;
        if (resultReceiver != null) {
            // A cancel is reported as not successful, not benjis, and canceled.
            sendResult(resultReceiver, false, false, true);
        }
    }

    public SendToHotDialogFragment() {
        // The constructor only sets the layout and prepares the lazies. The basic and advanced
        // products and SKUs are read here, at construction time, from SubscriptionManager.
        super(R.layout.send_to_hot_dialog_fragment);
        bottomSheet = true;

        final class VisualTypeProvider extends Lambda<VisualType> implements Function0<VisualType> {
            public VisualTypeProvider() {
                super(0);
            }

            @Override
            public final VisualType invoke() {
                VisualType.Companion companion = VisualType.Companion;
                Bundle arguments = SendToHotDialogFragment.this.getArguments();
                // With no arguments, fromName receives null.
                return companion.fromName(arguments != null ? arguments.getString("ARG_VISUAL_TYPE") : null);
            }
        }
        visualType$delegate = LazyKt.lazy(new VisualTypeProvider());

        final class FeedProvider extends Lambda<Feed> implements Function0<Feed> {
            public FeedProvider() {
                super(0);
            }

            @Override
            public final Feed invoke() {
                Bundle arguments = SendToHotDialogFragment.this.getArguments();
                if (arguments != null) {
                    Feed parcelable = (Feed) arguments.getParcelable("ARG_FEED_TO_SEND");
                    if (parcelable != null) {
                        Intrinsics.checkNotNullExpressionValue(parcelable, "arguments?.getParcelable\u2026feed SendToHot is empty\")");
                        return parcelable;
                    }
                }
                // A missing arguments bundle or feed throws on the first read. onCreate reads the
                // feed for non-photo checks, so a dialog opened without a feed fails there.
                throw new IllegalArgumentException("feed SendToHot is empty");
            }
        }
        feed$delegate = LazyKt.lazy(new FeedProvider());

        final class AfterUploadProvider extends Lambda<Boolean> implements Function0<Boolean> {
            public AfterUploadProvider() {
                super(0);
            }

            @Override
            public final Boolean invoke() {
                Bundle arguments = SendToHotDialogFragment.this.getArguments();
                // Missing arguments or a missing key both give false.
                return arguments != null && arguments.getBoolean("ARG_AFTER_UPLOAD", false);
            }
        }
        afterUpload$delegate = LazyKt.lazy(new AfterUploadProvider());

        final class IsMineProvider extends Lambda<Boolean> implements Function0<Boolean> {
            public IsMineProvider() {
                super(0);
            }

            @Override
            public final Boolean invoke() {
                // A photo is the user's own when its user id equals the signed-in id, and a photo
                // with no user is not. Tracks and battles use their own helpers. Any other feed
                // type is not treated as the user's own.
                Feed feed = getFeed();
                boolean isMine = false;
                if (feed instanceof Photo) {
                    User user = ((Photo) feed).getUser();
                    if (user != null && user.getUserId() == AppSettings2.INSTANCE.getUserId()) {
                        isMine = true;
                    }
                } else if (feed instanceof Track) {
                    isMine = TrackKt.isMine((Track) feed);
                } else if (feed instanceof Battle) {
                    isMine = BattleKt.isMine((Battle) feed);
                }
                return isMine;
            }
        }
        isMine$delegate = LazyKt.lazy(new IsMineProvider());

        final class ForceStandardOneOptionProvider extends Lambda<Boolean> implements Function0<Boolean> {
            public ForceStandardOneOptionProvider() {
                super(0);
            }

            @Override
            public final Boolean invoke() {
                Bundle arguments = SendToHotDialogFragment.this.getArguments();
                // Bundle.getBoolean returns false for a missing key, so the multi-option layout is
                // not forced off by default.
                return arguments != null && arguments.getBoolean("ARG_FORCE_STANDARD_ONE_OPTION");
            }
        }
        forceStandardOneOption$delegate = LazyKt.lazy(new ForceStandardOneOptionProvider());

        // The server config is read once, on first use, and reused by every flag below.
        purchaseState$delegate = LazyKt.lazy(SendToHotDialogFragment$PurchaseStateProvider.INSTANCE);

        SubscriptionManager subscriptionManager = SubscriptionManager.INSTANCE;
        basicPurchaseDto = subscriptionManager.getSendToHotProduct();
        String androidSku = basicPurchaseDto != null ? this.basicPurchaseDto.getAndroidSku() : null;
        // Only a null SKU falls back here. bindSingleOption also replaces an empty SKU.
        this.basicSku = androidSku == null ? "add_track_to_hot" : androidSku;

        advancedPurchaseDto = subscriptionManager.getSendToHotAdvancedProduct();
        String androidSku2 = advancedPurchaseDto != null ? this.advancedPurchaseDto.getAndroidSku() : null;
        this.advancedSku = androidSku2 == null ? "add_track_to_hot_advanced" : androidSku2;

        arPurchaseDto$delegate = LazyKt.lazy(SendToHotDialogFragment$PurchaseDtoProvider.INSTANCE);

        final class ArSkuProvider extends Lambda<String> implements Function0<String> {
            public ArSkuProvider() {
                super(0);
            }

            @Override
            public final String invoke() {
                PurchaseDto productDto = access$getProductDto(SendToHotDialogFragment.this);
                if (productDto != null) {
                    String sku = productDto.getAndroidSku();
                    if (sku != null) {
                        return sku;
                    }
                }
                return "add_track_to_hot_a_r";
            }
        }
        arSku$delegate = LazyKt.lazy(new ArSkuProvider());

        final class CanSendOptionsProvider extends Lambda<Boolean> implements Function0<Boolean> {
            public CanSendOptionsProvider() {
                super(0);
            }

            @Override
            public final Boolean invoke() {
                // Forcing the standard single option, or a null allowed-emails list, disables the
                // multi-option layout.
                if (isForceStandardOneOption()) {
                    return false;
                }
                List<String> emails = getPurchaseState().getAllowedEmails();
                if (emails == null) {
                    return false;
                }
                boolean isSupportedAccount = false;
                // An empty list allows no one. An entry of "all", or one equal to the signed-in
                // email (case ignored), allows the account. For example, ["ALL"] with advanced
                // false and AR true gives true.
                if (!emails.isEmpty()) {
                    for (String email : emails) {
                        if (StringsKt.equals(email, "all", true)
                                || StringsKt.equals(email, AppSettings2.INSTANCE.getEmail(), true)) {
                            isSupportedAccount = true;
                            break;
                        }
                    }
                }
                // An allowed account still needs the advanced or the AR option enabled.
                return isSupportedAccount && (isAdvancedEnabled() || isArEnabled());
            }
        }
        canSendOptions$delegate = LazyKt.lazy(new CanSendOptionsProvider());

        final class AdvancedEnabledProvider extends Lambda<Boolean> implements Function0<Boolean> {
            public AdvancedEnabledProvider() {
                super(0);
            }

            @Override
            public final Boolean invoke() {
                boolean enabled;
                // For video feeds, a non-null video-specific flag overrides the general advanced
                // flag; a null one falls back to the general flag.
                if (FeedKt.isVideo(getFeed())) {
                    Boolean forVideo = getPurchaseState().isAdvancedEnabledForVideo();
                    enabled = forVideo != null ? forVideo.booleanValue() : getPurchaseState().isAdvancedEnabled();
                } else {
                    enabled = getPurchaseState().isAdvancedEnabled();
                }
                return enabled;
            }
        }
        advancedEnabled$delegate = LazyKt.lazy(new AdvancedEnabledProvider());

        final class ArEnabledProvider extends Lambda<Boolean> implements Function0<Boolean> {
            public ArEnabledProvider() {
                super(0);
            }

            @Override
            public final Boolean invoke() {
                boolean enabled;
                if (FeedKt.isVideo(getFeed())) {
                    Boolean forVideo = getPurchaseState().isArEnabledForVideo();
                    enabled = forVideo != null ? forVideo.booleanValue() : getPurchaseState().isArEnabled();
                } else {
                    enabled = getPurchaseState().isArEnabled();
                }
                // AR is also withheld when the feed's main uid part is in the completed list.
                // onPurchaseSuccess fills the sent list.
                if (enabled) {
                    AppSettings2 settings = AppSettings2.INSTANCE;
                    // no AR option for a feed that was already sent to AR
                    if (!settings.getArSentUids().contains(FeedKt.getUidMainPart(getFeed()))
                            && !settings.getArCompletedUids().contains(FeedKt.getUidMainPart(getFeed()))) {
                        return true;
                    }
                }
                return false;
            }
        }
        arEnabled$delegate = LazyKt.lazy(new ArEnabledProvider());

        final class OptionsProvider extends Lambda<List<PurchaseOption>> implements Function0<List<PurchaseOption>> {
            public OptionsProvider() {
                super(0);
            }

            @Override
            public final List<PurchaseOption> invoke() {
                // The full list is offered only for the user's own Track (not photos or battles)
                // when isSendable is true. Otherwise the list is just BASIC. Because isSendable
                // requires advanced or AR, the full branch yields at least two entries. For
                // example, advanced true and AR false give [BASIC, ADVANCED], and onViewCreated
                // binds the multi layout.
                return !isPhotoFeed() && isMineFeed() && getFeed() instanceof Track && isSendable()
                        ? CollectionsKt.listOfNotNull(new PurchaseOption[]{PurchaseOption.BASIC,
                        isAdvancedEnabled() ? PurchaseOption.ADVANCED : null,
                        isArEnabled() ? PurchaseOption.AR : null})
                        : CollectionsKt.listOf(PurchaseOption.BASIC);
            }
        }
        options$delegate = LazyKt.lazy(new OptionsProvider());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        SendToHotDialogFragmentBinding binding = getBinding();
        Intrinsics.checkNotNullExpressionValue(binding, "binding");
        // setupViews runs first so the preview cell and close button are ready whichever layout
        // follows.
        setupViews(binding);
        // More than one option selects the multi layout; a single BASIC entry selects
        // bindSingleOption.
        if (getOptions().size() > 1) {
            SendToHotDialogFragmentBinding binding2 = getBinding();
            Intrinsics.checkNotNullExpressionValue(binding2, "binding");
            bindOptions(binding2);
            return;
        }
        SendToHotDialogFragmentBinding binding3 = getBinding();
        Intrinsics.checkNotNullExpressionValue(binding3, "binding");
        bindSingleOption(binding3);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // The receiver must be loaded here, before any result can be sent; every reporting path
        // reads this field.
        this.onDoneReceiver = arguments != null ? (ResultReceiver) arguments.getParcelable("ARG_ON_DONE_RECEIVER") : null;
        // Only a first creation (no saved state) of a non-photo dialog counts and tracks the
        // showing, so a recreated fragment does not count again.
        if (bundle == null && !isPhotoFeed()) {
            Feed feed = getFeed();
            // Only a Track is passed to TrackKt.isMine; a battle passes null.
            boolean isMine = TrackKt.isMine(feed instanceof Track ? (Track) feed : null);
            Companion companion = SendToHotDialogFragment.Companion;
            // The counter rises only for the user's own track while the recorded section is an
            // after-upload section.
            if (isMine && Companion.access$isAfterUploadSection(companion, PlaybackCoordinator.INSTANCE.getCurrentSection())) {
                companion.setShownTimesCount(companion.getShownTimesCount() + 1);
            }
            AnalyticsEvents.INSTANCE.trackSendToHotShown(getOptions());
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the receiver before the base call means any callback that arrives afterwards
        // finds null and reports nothing.
        this.onDoneReceiver = null;
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    /**
     * Static entry point. It builds and shows the dialog and keeps the persisted after-upload
     * shown-times counter.
     */
    public static final class Companion {
        /**
         * Holds the property reference that the key's getValue and setValue receive for the
         * counter.
         */
        public static final KProperty[] $$delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(
                SendToHotDialogFragment.Companion.class, "sendToHotAfterUploadShownTimes",
                "getSendToHotAfterUploadShownTimes()I", 0))};

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static final int access$getShownTimesCount(Companion companion) {
            return companion.getShownTimesCount();
        }

        public static final boolean access$isAfterUploadSection(Companion companion, Section section) {
            return companion.isAfterUploadSection(section);
        }

        public static final void access$setShownTimesCount(Companion companion, int count) {
            companion.setShownTimesCount(count);
        }

        public static void show$default(Companion companion, FragmentManager fragmentManager, Feed feed, Section section,
                boolean afterUpload, VisualType type, boolean forceStandardOneOption, OnDoneListener listener, int mask,
                Object marker) {
            // Bits 8, 16, 32 and 64 replace afterUpload, type, forceStandardOneOption and listener
            // with false, DEFAULT, false and null. For example, a mask of 120 uses all four
            // defaults.
            companion.show(fragmentManager, feed, section,
                    (mask & 8) != 0 ? false : afterUpload,
                    (mask & 16) != 0 ? VisualType.DEFAULT : type,
                    (mask & 32) != 0 ? false : forceStandardOneOption,
                    (mask & 64) != 0 ? null : listener);
        }

        /** The name BaseActivity gives show$default. */
        public static void show(Companion companion, FragmentManager fragmentManager, Feed feed, Section section,
                boolean afterUpload, VisualType type, boolean forceStandardOneOption, OnDoneListener listener, int mask,
                Object marker) {
            // Forwards unchanged to show$default.
            show$default(companion, fragmentManager, feed, section, afterUpload, type, forceStandardOneOption, listener, mask, marker);
        }

        public final int getShownTimesCount() {
            // Reads the counter through the preference key; the stored Number is converted to an
            // int.
            return ((Number) SendToHotDialogFragment.access$getAfterUploadKey()
                    .getValue(SendToHotDialogFragment.Companion, $$delegatedProperties[0])).intValue();
        }

        public final boolean isAfterUploadSection(Section section) {
            // Five sections count as after-upload; any other section, or null, does not.
            return ArraysKt.contains(new Section[]{Section.AFTER_DRAFTS_SOLO_UPLOAD, Section.AFTER_LIBRARY_TRACK_UPLOAD,
                    Section.AFTER_ONBOARDING_PRO_UPLOAD, Section.AFTER_RECORD_UPLOAD, Section.AFTER_TOURNAMENT_UPLOAD}, section);
        }

        public final SendToHotDialogFragment newInstance(Feed feed, boolean afterUpload, VisualType type,
                boolean forceStandardOneOption, OnDoneListener listener) {
            BaseDialogFragment.Companion companion = BaseDialogFragment.Companion;
            KClass kClass = Reflection.getOrCreateKotlinClass(SendToHotDialogFragment.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("ARG_FEED_TO_SEND", feed);
            // The visual type is stored by name, and VisualTypeProvider turns it back with
            // VisualType.fromName.
            bundle.putString("ARG_VISUAL_TYPE", type.name());
            bundle.putBoolean("ARG_AFTER_UPLOAD", afterUpload);
            bundle.putBoolean("ARG_FORCE_STANDARD_ONE_OPTION", forceStandardOneOption);
            // The listener may be null, and onCreate then leaves onDoneReceiver null.
            bundle.putParcelable("ARG_ON_DONE_RECEIVER", listener);
            return (SendToHotDialogFragment) companion.newInstance(kClass, false, bundle);
        }

        public final void setShownTimesCount(int count) {
            // Writes the counter through the same key and property reference that
            // getShownTimesCount reads.
            SendToHotDialogFragment.access$getAfterUploadKey()
                    .setValue(SendToHotDialogFragment.Companion, $$delegatedProperties[0], count);
        }

        public final void show(FragmentManager fragmentManager, Feed feed, Section section, boolean afterUpload,
                VisualType type, boolean forceStandardOneOption, OnDoneListener listener) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(feed, "feed");
            Intrinsics.checkNotNullParameter(section, "section");
            Intrinsics.checkNotNullParameter(type, "type");
            // The section is recorded before the dialog is created. onCreate checks it for
            // after-upload sections, and the success confirmation reads it to choose navigation.
            PlaybackCoordinator.INSTANCE.setSection(section);
            newInstance(feed, afterUpload, type, forceStandardOneOption, listener).showDialog(fragmentManager);
        }
    }
}
