/*
 * Sells a promotion for one playlist: the dialog reads the playlist and a result receiver from its
 * arguments, shows a price on the submit button, and on submit either starts a purchase straight
 * away or first makes a private playlist public through the web API. Billing outcomes from the
 * base class flow into finishPromotion, which shows a success or error dialog and then reports two
 * flags, success and cancel, through submitResult to the caller's OnDoneListener. Closing or
 * cancelling the dialog reports cancel instead. The receiver and the view cache are both cleared
 * when the view is destroyed, so any result that arrives later is not delivered.
 */
package com.zenratra.battleme.section.playlist.promotion;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.Purchase;
import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.dialog.BaseDialogFragment;
import com.zenratra.battleme.v2.base.dialog.BillingDialogFragment;
import com.zenratra.battleme.v2.model.ImageSection;
import com.zenratra.battleme.v2.model.discovery.DiscoverySectionType;
import com.zenratra.battleme.v2.model.playlist.Playlist;
import com.zenratra.battleme.v2.model.playlist.PlaylistUpdate;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.shop.PurchaseDto;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.HashMap;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AnalyticsEvents;
import unnamed.ConfirmCallback;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.DiscoveryNavigator;
import kotlin.jvm.functions.Function0;
import unnamed.ImageLoader;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.PriceFormatter;
import unnamed.BillingProduct;
import unnamed.PurchaseRequest;
import unnamed.PurchaseResult;
import kotlin.jvm.internal.Reflection;
import unnamed.ResourceHelper;
import unnamed.SubscriptionManager;

public final class PromotePlaylistDialogFragment extends BillingDialogFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Read from the arguments in onCreate and set to null in onDestroyView; every report path
     * checks it for null first.
     */
    public ResultReceiver resultReceiver;
    /**
     * Maps a view id to the view found in the current view hierarchy; created on first lookup and
     * cleared in onDestroyView.
     */
    public HashMap viewCache;
    /**
     * Resolved on the first getPlaylist call, which setupViews makes while the view is created, so
     * missing arguments fail at that point.
     */
    public final Lazy playlist;
    public final boolean customLayout;

    /**
     * Passed to the dialog as a Parcelable argument, so the caller gets the outcome back through
     * the result bundle and not through a direct reference.
     */
    public static class OnDoneListener extends ResultReceiver {
        static {
            new Companion(null);
        }

        public OnDoneListener() {
            // Binding to the main looper's Handler makes onReceiveResult, and so onDone, run on
            // the main thread.
            super(new Handler(Looper.getMainLooper()));
        }

        // Meant to be overridden by subclasses.
        public void onDone(boolean success, boolean cancel) {
            throw null;
        }

        @Override // android.os.ResultReceiver
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultData != null) {
                onDone(resultData.getBoolean("EXTRA_SUCCESS", false), resultData.getBoolean("EXTRA_CANCEL", false));
            }
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Both values go into the fragment arguments under the keys that PlaylistLoader and
         * onCreate read back.
         */
        public final PromotePlaylistDialogFragment newInstance(Playlist playlist, OnDoneListener onDoneListener) {
            BaseDialogFragment.Companion companion = BaseDialogFragment.Companion;
            KClass kClass = Reflection.getOrCreateKotlinClass(PromotePlaylistDialogFragment.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("ARG_PLAYLIST_TO_SEND", playlist);
            bundle.putParcelable("ARG_ON_DONE_RECEIVER", onDoneListener);
            return (PromotePlaylistDialogFragment) companion.newInstance(kClass, false, bundle);
        }

        public final void show(FragmentManager fragmentManager, Playlist playlist, OnDoneListener onDoneListener) {
            // Builds the fragment with its arguments and shows it in one step.
            newInstance(playlist, onDoneListener).showDialog(fragmentManager);
        }
    }

    /** For Kotlin callers (the playlist screen): shows the dialog, as Companion.show does. */
    public static final void newInstance(FragmentManager fragmentManager, Playlist playlist, OnDoneListener onDoneListener) {
        // Both ways of showing the dialog end in the same construction path.
        Companion.show(fragmentManager, playlist, onDoneListener);
    }

    /**
     * Zero-argument function behind the lazy playlist field; it reads the Parcelable argument
     * stored by newInstance.
     */
    final class PlaylistLoader extends Lambda<Playlist> implements Function0<Playlist> {
        public PlaylistLoader() {
            super(0);
        }

        @Override
        public final Playlist invoke() {
            Bundle arguments = PromotePlaylistDialogFragment.this.getArguments();
            Playlist playlist = arguments != null ? (Playlist) arguments.getParcelable("ARG_PLAYLIST_TO_SEND") : null;
            if (playlist != null) {
                return playlist;
            }
            // Reached when there are no arguments or the playlist key is absent.
            throw new IllegalArgumentException("Playlist to promote is empty");
        }
    }

    public static final ResultReceiver access$getResultReceiver$p(PromotePlaylistDialogFragment promotePlaylistDialogFragment) {
        return promotePlaylistDialogFragment.resultReceiver;
    }

    public static final String access$getPromoSku(PromotePlaylistDialogFragment promotePlaylistDialogFragment) {
        return promotePlaylistDialogFragment.getPromoSku();
    }

    public static final void access$onSubmitClicked(PromotePlaylistDialogFragment promotePlaylistDialogFragment) {
        promotePlaylistDialogFragment.onSubmitClicked();
    }

    public static final void access$launchPurchaseAfterUpdate(PromotePlaylistDialogFragment promotePlaylistDialogFragment, String str, Playlist playlist) {
        promotePlaylistDialogFragment.launchPurchase(str, playlist);
    }

    public static final void access$onPrivacyUpdateFailed(PromotePlaylistDialogFragment promotePlaylistDialogFragment) {
        promotePlaylistDialogFragment.showPrivateWarning();
    }

    public PromotePlaylistDialogFragment() {
        // Arguments are not yet attached in the constructor, so the playlist read is deferred
        // until first use.
        playlist = LazyKt.lazy(new PlaylistLoader());
        // Fixed to true; hasCustomLayout reports it to the base dialog.
        customLayout = true;
    }

    public void clearFindViewByIdCache() {
        HashMap map = this.viewCache;
        if (map != null) {
            map.clear();
        }
    }

    public boolean hasCustomLayout() {
        return customLayout;
    }

    @Override
    public void showProgress(String... textInCenter) {
        // Only the inline progress overlay is shown; the text arguments are not used.
        if (isAdded()) {
            View viewFindViewById = findCachedViewById(R.id.includedProgress);
            viewFindViewById.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPurchaseError(BillingProduct product, boolean isResponseCodeSuccess, PurchaseResult purchaseResult) {
        super.onPurchaseError(product, isResponseCodeSuccess, purchaseResult);
        // The success flag of the billing response code becomes the force flag, so when it is true
        // the caller gets success false and cancel true with no error dialog; otherwise the error
        // dialog path runs.
        finishPromotion(false, null, isResponseCodeSuccess);
    }

    @Override
    public void onPurchaseSuccess(BillingProduct product, Purchase purchase) {
        super.onPurchaseSuccess(product, purchase);
        AnalyticsEvents.INSTANCE.setPromoted(false);
        finishPromotion(true, null, false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.resultReceiver != null) {
            // Reports success false and cancel true; the close button also reaches this through
            // onCancel.
            submitResult(resultReceiver, false, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Stays null if no receiver was passed, in which case no outcome is ever reported.
        this.resultReceiver = arguments != null ? (ResultReceiver) arguments.getParcelable("ARG_ON_DONE_RECEIVER") : null;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_promote_playlist, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base teardown so that callbacks arriving after the view is gone
        // report nothing.
        this.resultReceiver = null;
        super.onDestroyView();
        // Drops views from the destroyed hierarchy so a later view cannot be served stale
        // references.
        clearFindViewByIdCache();
    }

    @Override
    public void onHideLoader() {
        super.onHideLoader();
        if (isAdded()) {
            View viewFindViewById = findCachedViewById(R.id.includedProgress);
            viewFindViewById.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * Looks the id up in the cache first and otherwise searches the current root view and stores
     * the result; returns null when there is no view yet or any more.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap map = this.viewCache;
        View viewFindViewById = (View)map.get(i);
        if (viewFindViewById == null) {
            View view = getView();
            if (view == null) {
                return null;
            }
            viewFindViewById = view.findViewById(i);
            // A null result is stored too, but a null hit is searched again on the next call.
            map.put(i, viewFindViewById);
        }
        return viewFindViewById;
    }

    // Applies the default values of the parameters flagged in the mask.
    public static void finishPromotion$default(PromotePlaylistDialogFragment promotePlaylistDialogFragment, boolean isSuccess, ErrorResponse errorResponse, boolean force, int mask, Object obj) {
        if ((mask & 2) != 0) {
            errorResponse = null;
        }
        if ((mask & 4) != 0) {
            force = false;
        }
        promotePlaylistDialogFragment.finishPromotion(isSuccess, errorResponse, force);
    }

    // Applies the default value of the cancel flag when it is flagged in the mask.
    public static void submitResult$default(PromotePlaylistDialogFragment promotePlaylistDialogFragment, ResultReceiver resultReceiver, boolean success, boolean cancel, int mask, Object obj) {
        if ((mask & 2) != 0) {
            cancel = false;
        }
        promotePlaylistDialogFragment.submitResult(resultReceiver, success, cancel);
    }

    public final Playlist getPlaylist() {
        return (Playlist)playlist.getValue();
    }

    /**
     * Uses the Android SKU of the configured promotion purchase, falling back to a fixed SKU when
     * there is no purchase or it has no SKU.
     */
    public final String getPromoSku() {
        PurchaseDto purchaseDto = SubscriptionManager.INSTANCE.getPromotePlaylistPurchase();
        String androidSku = purchaseDto != null ? purchaseDto.getAndroidSku() : null;
        return (androidSku == null) ? "add_playlist_to_discovery" : androidSku;
    }

    public final void launchPurchase(String productSku, Playlist playlist) {
        // The overlay stays up until a billing callback reaches finishPromotion, which hides it
        // first.
        showProgress();
        // The request pairs the SKU with the playlist uid, so the purchase is tied to this
        // playlist.
        BillingDialogFragment.startPurchase$default(this, new PurchaseRequest(productSku, playlist.getUid()), null, 2, null);
    }

    /**
     * Forced calls report at once with cancel set to true and show no dialog; otherwise success or
     * failure is shown in a dialog when the fragment is added, and reported directly when it is
     * not.
     */
    public final void finishPromotion(boolean isSuccess, ErrorResponse errorResponse, boolean force) {
        onHideLoader();
        if (force) {
            ResultReceiver resultReceiver = this.resultReceiver;
            if (resultReceiver != null) {
                // force is true here, so the caller receives success as given and cancel true.
                submitResult(resultReceiver, isSuccess, force);
                return;
            }
            return;
        }
        if (isSuccess) {
            if (isAdded()) {
                // Every choice in this dialog reports success true and cancel false; only the
                // positive button also opens the discovery playlists section, and each choice
                // dismisses the promotion dialog afterwards.
                DialogHelper.showConfirmDialog(getLifecycleActivity(), R.string.promote_playlist_success, android.R.string.ok, R.string.go_to_discovery, new ConfirmCallback() {
                    @Override // unnamed.ConfirmCallback
                    public void onCanceled() {
                        // Read through the accessor at click time, so a receiver cleared by
                        // onDestroyView is seen as null and nothing is sent.
                        ResultReceiver resultReceiver2 = PromotePlaylistDialogFragment.access$getResultReceiver$p(PromotePlaylistDialogFragment.this);
                        if (resultReceiver2 != null) {
                            PromotePlaylistDialogFragment.submitResult$default(PromotePlaylistDialogFragment.this, resultReceiver2, true, false, 2, null);
                        }
                        PromotePlaylistDialogFragment.this.dismissAllowingStateLoss();
                    }

                    @Override // unnamed.ConfirmCallback
                    public void onNegative(boolean checked) {
                        ResultReceiver resultReceiver2 = PromotePlaylistDialogFragment.access$getResultReceiver$p(PromotePlaylistDialogFragment.this);
                        if (resultReceiver2 != null) {
                            PromotePlaylistDialogFragment.submitResult$default(PromotePlaylistDialogFragment.this, resultReceiver2, true, false, 2, null);
                        }
                        PromotePlaylistDialogFragment.this.dismissAllowingStateLoss();
                    }

                    @Override // unnamed.ConfirmCallback
                    public void onPositive(boolean checked) {
                        ResultReceiver resultReceiver2 = PromotePlaylistDialogFragment.access$getResultReceiver$p(PromotePlaylistDialogFragment.this);
                        if (resultReceiver2 != null) {
                            PromotePlaylistDialogFragment.submitResult$default(PromotePlaylistDialogFragment.this, resultReceiver2, true, false, 2, null);
                        }
                        DiscoveryNavigator.INSTANCE.openSection(PromotePlaylistDialogFragment.this.getLifecycleActivity(), DiscoverySectionType.PLAYLISTS, "USER");
                        PromotePlaylistDialogFragment.this.dismissAllowingStateLoss();
                    }
                });
                return;
            }
            ResultReceiver resultReceiver2 = this.resultReceiver;
            if (resultReceiver2 != null) {
                // Without an attached fragment no dialog can be shown, so success is reported
                // immediately.
                submitResult$default(this, resultReceiver2, true, false, 2, null);
                return;
            }
            return;
        }
        if (isAdded()) {
            FragmentActivity lifecycleActivity = getLifecycleActivity();
            // Uses the server's user message when there is one, otherwise a generic error string;
            // a null errorResponse always takes the fallback.
            String userMsg = errorResponse != null ? errorResponse.getUserMsg() : null;
            if (userMsg == null) {
                userMsg = ResourceHelper.getString(R.string.hot_money_error);
            }
            // Dismissing or pressing OK reports failure, and the promotion dialog is left open so
            // the user can try again.
            DialogHelper.showMessageDialog(lifecycleActivity, userMsg, android.R.string.ok, new ConfirmCallback() {
                @Override // unnamed.ConfirmCallback
                public void onCanceled() {
                    ResultReceiver resultReceiver3 = PromotePlaylistDialogFragment.access$getResultReceiver$p(PromotePlaylistDialogFragment.this);
                    if (resultReceiver3 != null) {
                        PromotePlaylistDialogFragment.submitResult$default(PromotePlaylistDialogFragment.this, resultReceiver3, false, false, 2, null);
                    }
                }

                @Override // unnamed.ConfirmCallback
                public void onNegative(boolean checked) {
                    ResultReceiver resultReceiver3 = PromotePlaylistDialogFragment.access$getResultReceiver$p(PromotePlaylistDialogFragment.this);
                    if (resultReceiver3 != null) {
                        PromotePlaylistDialogFragment.submitResult$default(PromotePlaylistDialogFragment.this, resultReceiver3, false, false, 2, null);
                    }
                }
            });
            return;
        }
        ResultReceiver resultReceiver3 = this.resultReceiver;
        if (resultReceiver3 != null) {
            // Detached fragment on failure: report success false and cancel false with no message
            // shown.
            submitResult$default(this, resultReceiver3, false, false, 2, null);
        }
    }

    public final void showPrivateWarning() {
        // Shown when a private playlist could not be made public; no result is reported, so the
        // dialog remains open.
        DialogHelper.showWarningDialog(getLifecycleActivity(), R.string.promote_playlist_warn_private, R.string.got_it, null);
    }

    /**
     * Result code 1 is sent, but OnDoneListener reads only the two boolean extras.
     */
    public final void submitResult(ResultReceiver $this$submitResult, boolean success, boolean cancel) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_SUCCESS", success);
        bundle.putBoolean("EXTRA_CANCEL", cancel);
        $this$submitResult.send(1, bundle);
    }

    public final String getPriceText() {
        PurchaseDto purchaseDto = SubscriptionManager.INSTANCE.getPromotePlaylistPurchase();
        Float priceUsd = purchaseDto != null ? purchaseDto.getPriceUsd() : null;
        String strJ = getPromoSku();
        // Falls back to 4.99 when no USD price is configured; the SKU is passed alongside it, so
        // the formatter can use store pricing for that SKU.
        return PriceFormatter.INSTANCE.formatPrice(strJ, priceUsd != null ? priceUsd.floatValue() : 4.99f);
    }

    public final void onSubmitClicked() {
        // Public playlists go straight to billing; private ones must first pass the privacy update
        // below.
        if (!getPlaylist().isPrivate()) {
            launchPurchase(getPromoSku(), getPlaylist());
        } else {
            // Progress covers the network call; onFinished hides it whatever the outcome.
            showProgress();
            // A private playlist is made public before it can be promoted.
            WebApiManager.getApi().updatePlaylistInfo(getPlaylist().getUid(), new PlaylistUpdate(getPlaylist().getName(), Boolean.FALSE, getPlaylist().getDescription(), null)).enqueue(new ApiCallback<Playlist>() {
                @Override
                public void onFinished(boolean isSuccessful) {
                    PromotePlaylistDialogFragment.this.onHideLoader();
                }

                @Override
                public void onError(ErrorResponse errorResponse, Throwable throwable) {
                    PromotePlaylistDialogFragment.access$onPrivacyUpdateFailed(PromotePlaylistDialogFragment.this);
                }

                @Override
                public void onSuccess(Playlist result, ApiResponse<Playlist> response) {
                    // Purchases only when the server returns the playlist and it is now public,
                    // using the returned copy's uid; a null or still-private result gets the
                    // warning instead.
                    if (result != null && !result.isPrivate()) {
                        PromotePlaylistDialogFragment fragment = PromotePlaylistDialogFragment.this;
                        PromotePlaylistDialogFragment.access$launchPurchaseAfterUpdate(fragment, PromotePlaylistDialogFragment.access$getPromoSku(fragment), result);
                    } else {
                        PromotePlaylistDialogFragment.access$onPrivacyUpdateFailed(PromotePlaylistDialogFragment.this);
                    }
                }
            });
        }
    }

    public final void setupViews() {
        ImageView ivIcon = (ImageView)findCachedViewById(R.id.ivIcon);
        // Clips the artwork to the icon view's outline shape.
        ivIcon.setClipToOutline(true);
        ((ImageView)findCachedViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                Dialog dialog = PromotePlaylistDialogFragment.this.getDialog();
                if (dialog != null) {
                    // Routes the close button through onCancel so the caller receives cancel true
                    // before the dialog is dismissed.
                    PromotePlaylistDialogFragment.this.onCancel(dialog);
                }
                PromotePlaylistDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        TextView tvSubmit = (TextView)findCachedViewById(R.id.tvSubmit);
        String strJ = getPriceText();
        // The submit button shows the formatted price as its label.
        tvSubmit.setText(strJ);
        ((TextView)findCachedViewById(R.id.tvSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PromotePlaylistDialogFragment.access$onSubmitClicked(PromotePlaylistDialogFragment.this);
            }
        });
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        ImageView ivIcon2 = (ImageView)findCachedViewById(R.id.ivIcon);
        String imgUrl = getPlaylist().getImgUrl();
        ImageSection imageSection = ImageSection.THUMB;
        // Loads the thumbnail size of the playlist image into the icon, with the playlist
        // placeholder drawable; 1768 is the mask for the arguments left at their defaults.
        ImageLoader.loadImage$default(lifecycleActivity, ivIcon2, imgUrl, false, imageSection, false, false, null, R.drawable.ic_playlist_placeholder, null, null, 1768, null);
    }
}
