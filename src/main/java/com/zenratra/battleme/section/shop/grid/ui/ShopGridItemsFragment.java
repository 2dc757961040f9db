/*
 * Shows shop products in a two-column grid and sends a tap on each product type to its own flow,
 * including a multi-step purchase that promotes a playlist. onCreateView creates the
 * ShopGridItemsViewModel with this fragment as its listener, and onViewCreated builds the
 * RecyclerView and then asks the view model to load products, which arrive through setProducts.
 * Promotion goes from the product dialog to a playlist picker started for result 1001, then
 * through onActivityResult and handleChosenPlaylist (which makes a private playlist public first)
 * to launchPromotionPurchase, and onPurchaseSuccess finishes it. The adapter field is shared by
 * the click handler, the span lookup, the SKU search and setProducts.
 */
package com.zenratra.battleme.section.shop.grid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.expert.dialog.ExpertTimerFragment;
import com.zenratra.battleme.section.playlist.list.PlaylistsListActivity;
import com.zenratra.battleme.section.profile.profile.sendtohot.SendToHotListActivity;
import com.zenratra.battleme.util.SessionStatusHolder;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment;
import com.zenratra.battleme.v2.model.dialog.Button;
import com.zenratra.battleme.v2.model.discovery.DiscoverySectionType;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.playlist.Playlist;
import com.zenratra.battleme.v2.model.playlist.PlaylistUpdate;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.shop.PurchaseDto;
import com.zenratra.battleme.v2.model.shop.ShopProduct;
import com.zenratra.battleme.v2.model.shop.ShopProductType;
import com.zenratra.battleme.v2.rest.WebApiManager;
import com.zenratra.battleme.v2.ui.activity.section.ProfileActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import unnamed.AnalyticsEvents;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AppSettings2;
import unnamed.ActiveTimeTracker;
import unnamed.BeatItemListener;
import unnamed.BillingProduct;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.DiscoveryNavigator;
import unnamed.DialogItemListener;
import unnamed.ExpertSection;
import unnamed.GridSpacingItemDecoration;
import unnamed.IntentExtras;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import unnamed.PromotePlaylistProduct;
import unnamed.ResourceHelper;
import unnamed.SendToHotSource;
import unnamed.ShopGridItemsViewModel;
import unnamed.ShopProductsAdapter;
import unnamed.SubscriptionManager;
import unnamed.TimeTrackingSource;
import unnamed.ToastHelper;

public final class ShopGridItemsFragment extends BillingFragment implements ShopGridItemsViewModel.Listener
{
    public static final Companion Companion;
    /**
     * View-id cache for _$_findCachedViewById; cleared when the view is destroyed.
     */
    public HashMap _$_findViewCache;
    /**
     * Created in setupRecyclerView and null until then, so every reader checks it for null.
     */
    public ShopProductsAdapter adapter;
    /**
     * Created in onCreateView; onViewCreated and onDestroyView throw if it is still unset.
     */
    public ShopGridItemsViewModel viewModel;

    /**
     * This accessor and the four below are what the anonymous listeners in this class call to
     * reach the adapter and the promotion helpers.
     */
    public static final ShopProductsAdapter access$getAdapter$p(final ShopGridItemsFragment shopGridItemsFragment) {
        return shopGridItemsFragment.adapter;
    }

    public static final void access$launchPromotionPurchase(final ShopGridItemsFragment shopGridItemsFragment, final Playlist playlist) {
        shopGridItemsFragment.launchPromotionPurchase(playlist);
    }

    public static final void access$openSendToHotList(final ShopGridItemsFragment shopGridItemsFragment) {
        shopGridItemsFragment.openSendToHotList();
    }

    public static final void access$onPromotePlaylistClicked(final ShopGridItemsFragment shopGridItemsFragment, final ShopProduct shopProduct) {
        shopGridItemsFragment.onPromotePlaylistClicked(shopProduct);
    }

    public static final void access$showPrivatePlaylistWarning(final ShopGridItemsFragment shopGridItemsFragment) {
        shopGridItemsFragment.showPrivatePlaylistWarning();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public void showProgress() {
        // Progress is shown through the base class's center text.
        super.showCenterText();
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
    }

    @Override
    public void onPurchaseSuccess(final BillingProduct billingProduct, final Purchase purchase) {
        Intrinsics.checkParameterIsNotNull(billingProduct, "product");
        Intrinsics.checkParameterIsNotNull(purchase, "purchase");
        // The base handling runs first for every product. Only a PromotePlaylistProduct then logs
        // the analytics event, hides the progress shown by launchPromotionPurchase, shows a
        // success toast and opens the playlists discovery section with the "USER" argument.
        super.onPurchaseSuccess(billingProduct, purchase);
        if (billingProduct instanceof PromotePlaylistProduct) {
            AnalyticsEvents.instance.trackPlaylistPromoted(true);
            this.hideProgress();
            ToastHelper.showToast(R.string.promote_playlist_success, false);
            DiscoveryNavigator.INSTANCE.openSection(this.getLifecycleActivity(), DiscoverySectionType.PLAYLISTS, "USER");
        }
    }

    /**
     * Same cache as in the activity, but it searches getView(). Before the view exists or after it
     * is gone, the method returns null and caches nothing.
     */
    public View _$_findCachedViewById(final int n) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view;
        if ((view = (View) this._$_findViewCache.get(n)) == null) {
            final View view2 = this.getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(n);
            this._$_findViewCache.put(n, view);
        }
        return view;
    }

    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        // Only request code 1001 (the playlist picker started from onPromotePlaylistClicked),
        // RESULT_OK (-1) and a non-null data intent continue. A cancelled pick or a missing
        // EXTRA_PLAYLIST_SELECTED does nothing.
        if (n == 1001 && n2 == -1 && intent != null) {
            final Playlist playlist = (Playlist)intent.getParcelableExtra("EXTRA_PLAYLIST_SELECTED");
            if (playlist != null) {
                this.handleChosenPlaylist(playlist);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // The layout is inflated without attaching it to the container, and a new view model is
        // made for each view and given the saved bundle through its onCreate.
        final View inflate = layoutInflater.inflate(R.layout.fragment_shop_grid_items, viewGroup, false);
        (this.viewModel = new ShopGridItemsViewModel((ShopGridItemsViewModel.Listener)this)).onCreate(bundle);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        // The view model is destroyed along with the view, matching its creation in onCreateView,
        // and the cached views are dropped.
        super.onDestroyView();
        final ShopGridItemsViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        viewModel.onDestroy();
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // The recycler must be set up before loading so that the adapter exists when products
        // reach setProducts, which skips the update while the adapter is null.
        this.setupRecyclerView();
        final ShopGridItemsViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        viewModel.loadProducts();
    }

    /**
     * Receives a playlist that is already public, either directly from handleChosenPlaylist or
     * after that method has made it public.
     */
    public final void launchPromotionPurchase(final Playlist playlist) {
        final ShopProductsAdapter adapter = this.adapter;
        String skuList = null;
        // Prefer the SKU of the listed promote-playlist product, fall back to the known purchase
        findSku: {
            if (adapter != null) {
                final Iterable items = adapter.getItems();
                if (items != null) {
                    final Iterator iterator = items.iterator();
                    Object next;
                    // Finds the first item of type PROMOTE_PLAYLIST. If none matches, next is null
                    // after the loop, and the null check below falls through to the fallback; an
                    // item whose getAndroidSku is null also falls back. For example, items
                    // [BENJI_PACK, PROMOTE_PLAYLIST with a SKU] use that SKU.
                    do {
                        final boolean hasNext = iterator.hasNext();
                        next = null;
                        if (hasNext) {
                            next = iterator.next();
                        }
                        if (!hasNext) {
                            break;
                        }
                    } while (((ShopProduct)next).getProductType() != ShopProductType.PROMOTE_PLAYLIST);
                    final ShopProduct shopProduct = (ShopProduct)next;
                    if (shopProduct != null && (skuList = shopProduct.getAndroidSku()) != null) {
                        break findSku;
                    }
                }
            }
            final PurchaseDto purchaseDto = SubscriptionManager.instance.getPromotePlaylistPurchase();
            String androidSku = null;
            if (purchaseDto != null) {
                androidSku = purchaseDto.getAndroidSku();
            }
            skuList = androidSku;
        }
        // With no SKU from either source, no purchase starts and any progress is hidden.
        if (skuList != null) {
            this.showProgress();
            // The product pairs the chosen SKU with the playlist's uid.
            BillingFragment.launchPurchase$default((BillingFragment)this, new PromotePlaylistProduct(skuList, playlist.getUid()), null, 2, null);
            return;
        }
        this.hideProgress();
    }

    public final void openSendToHotList() {
        final FragmentActivity lifecycleActivity = this.getLifecycleActivity();
        final SendToHotListActivity.Companion companion = SendToHotListActivity.Companion;
        final FragmentActivity lifecycleActivity2 = this.getLifecycleActivity();
        // Returns quietly when the fragment has no activity, so no intent is built.
        if (lifecycleActivity2 == null) {
            return;
        }
        // Opens the send-to-hot list with SHOP as its source.
        BattleMeIntent.startIntent(lifecycleActivity, SendToHotListActivity.Companion.createIntentWithDefaults$default(companion, lifecycleActivity2, null, SendToHotSource.SHOP, 2, null));
    }

    public final void onPromotePlaylistClicked(final ShopProduct shopProduct) {
        // The dialog shows the product's name and description with one gold choose button. The
        // button starts the playlist picker for a User built from the stored user id, and the
        // picked playlist comes back through onActivityResult under code 1001.
        DialogHelper.showDialog(this.getLifecycleActivity(), R.drawable.ic_shop_item_hot, shopProduct.getName(), shopProduct.getDescription(), CollectionsKt.listOf(new Button(ResourceHelper.getString(R.string.shop_promote_playlist_action_choose), Button.Type.GOLD, null, null, false)), new DialogItemListener<Button>() {
            @Override
            public boolean onItemClick(final int n, final Button button) {
                Intrinsics.checkParameterIsNotNull(button, "item");
                final ShopGridItemsFragment fragment = ShopGridItemsFragment.this;
                final PlaylistsListActivity.Launcher launcher = PlaylistsListActivity.launcher;
                final FragmentActivity lifecycleActivity = fragment.getLifecycleActivity();
                if (lifecycleActivity == null) {
                    return true;
                }
                fragment.startActivityForResult(PlaylistsListActivity.Launcher.createIntentWithDefaults(launcher, lifecycleActivity, new User(AppSettings2.getUserId()), null, null, 12, null), 1001);
                return false;
            }

            @Override
            public void onClose() {
                DialogItemListener.DefaultImpls.onClose(this);
            }
        });
    }

    public final void handleChosenPlaylist(final Playlist playlist) {
        // A private playlist has to be made public before it can be promoted
        if (playlist.isPrivate()) {
            this.showProgress();
            // Sends an update that keeps the playlist's name and description and sets the private
            // flag to false. Only a returned playlist that is non-null and not private goes on to
            // the purchase; a null or still-private result, or an error, shows the warning.
            WebApiManager.getInstance().updatePlaylistInfo(playlist.getUid(), new PlaylistUpdate(playlist.getName(), false, playlist.getDescription(), null, 8, null)).enqueue(new ApiCallback<Playlist>() {
                @Override
                public void onCompleted(final boolean b) {
                    // Hides the progress shown before the request.
                    ShopGridItemsFragment.this.hideProgress();
                }

                @Override
                public void onError(final ErrorResponse errorResponse, final Throwable t) {
                    ShopGridItemsFragment.access$showPrivatePlaylistWarning(ShopGridItemsFragment.this);
                }

                @Override
                public void onSuccess(final Playlist playlist, final ApiResponse<Playlist> apiResponse) {
                    Intrinsics.checkParameterIsNotNull(apiResponse, "response");
                    if (playlist != null && !playlist.isPrivate()) {
                        ShopGridItemsFragment.access$launchPromotionPurchase(ShopGridItemsFragment.this, playlist);
                        return;
                    }
                    ShopGridItemsFragment.access$showPrivatePlaylistWarning(ShopGridItemsFragment.this);
                }
            });
            return;
        }
        this.launchPromotionPurchase(playlist);
    }

    public final void showPrivatePlaylistWarning() {
        // Tells the user that the playlist must be public; shown when making it public did not
        // succeed.
        DialogHelper.showInfo(this.getLifecycleActivity(), R.string.promote_playlist_warn_private, R.string.got_it, null);
    }

    public final void setupRecyclerView() {
        // Two columns, matching the span count of the layout manager below.
        final GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(2, R.dimen.margin_medium);
        final ShopProductsAdapter adapter = new ShopProductsAdapter();
        adapter.setOnItemClickListener(new BeatItemListener<ShopProduct>() {
            @Override
            public final void onItemClick(final View view, final ShopProduct shopProduct) {
                Intrinsics.checkParameterIsNotNull(shopProduct, "item");
                // Each tap records the product type with the active time tracker before routing;
                // the expert ticket branch also records the SHOP source.
                final ActiveTimeTracker instance = ActiveTimeTracker.INSTANCE;
                instance.trackProductType(shopProduct.getProductType());
                // Dialogs opened here use the child fragment manager, so they are attached to this
                // fragment. ADD_TO_HOT and PROFILE_PRODUCT leave for other screens, and any other
                // type does nothing.
                switch (shopProduct.getProductType()) {
                    case ADD_TO_HOT: {
                        ShopGridItemsFragment.access$openSendToHotList(ShopGridItemsFragment.this);
                        break;
                    }
                    case PROMOTE_PLAYLIST: {
                        ShopGridItemsFragment.access$onPromotePlaylistClicked(ShopGridItemsFragment.this, shopProduct);
                        break;
                    }
                    case EXPERT_SESSION_TICKET: {
                        instance.trackSource(TimeTrackingSource.SHOP);
                        final ExpertTimerFragment.Companion companion = ExpertTimerFragment.Companion;
                        final FragmentManager childFragmentManager = ShopGridItemsFragment.this.getChildFragmentManager();
                        Intrinsics.checkExpressionValueIsNotNull(childFragmentManager, "childFragmentManager");
                        ExpertTimerFragment.Companion.showDialog$default(companion, childFragmentManager, ExpertSection.SHOP, null, 4, null);
                        break;
                    }
                    case BENJI_PACK: {
                        PurchaseBottomDialogFragment.Companion.showBenjisRefillDefaults(PurchaseBottomDialogFragment.Companion, ShopGridItemsFragment.this.getChildFragmentManager(), null, 2, null);
                        break;
                    }
                    case PROFILE_PRODUCT: {
                        final FragmentActivity lifecycleActivity = ShopGridItemsFragment.this.getLifecycleActivity();
                        final com.zenratra.battleme.v2.ui.activity.section.ProfileActivity.Companion companion2 = ProfileActivity.COMPANION;
                        final FragmentActivity lifecycleActivity2 = ShopGridItemsFragment.this.getLifecycleActivity();
                        // If the fragment has no activity, the tap is ignored and no intent is
                        // built.
                        if (lifecycleActivity2 == null) {
                            return;
                        }
                        BattleMeIntent.startIntent(lifecycleActivity, companion2.createOpenCustomizationIntent(lifecycleActivity2, true));
                        break;
                    }
                    case PREMIUM_ACCOUNT: {
                        PurchaseBottomDialogFragment.Companion.showTrialPopupDefaults(PurchaseBottomDialogFragment.Companion, ShopGridItemsFragment.this.getChildFragmentManager(), IntentExtras.SHOP, null, 4, null);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // Stored before the span lookup and setProducts need it; both read it through the field.
        this.adapter = adapter;
        final GridLayoutManager layoutManager = new GridLayoutManager(this.getLifecycleActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With an odd item count the last item fills the whole row
                final ShopProductsAdapter currentAdapter = ShopGridItemsFragment.access$getAdapter$p(ShopGridItemsFragment.this);
                // For example, 5 items give spans 1, 1, 1, 1, 2, so the fifth item takes a full
                // row; with 4 items every span is 1 and the rows hold two items each.
                if (((currentAdapter != null) ? currentAdapter.getItemCount() : 0) % 2 != 0) {
                    final ShopProductsAdapter lastRowAdapter = ShopGridItemsFragment.access$getAdapter$p(ShopGridItemsFragment.this);
                    if (lastRowAdapter != null && position == lastRowAdapter.getItemCount() - 1) {
                        return 2;
                    }
                }
                return 1;
            }
        });
        ((RecyclerView)this._$_findCachedViewById(R.id.rvShopGridItems)).addItemDecoration(gridSpacingItemDecoration);
        final RecyclerView recyclerView = (RecyclerView)this._$_findCachedViewById(R.id.rvShopGridItems);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvShopGridItems");
        recyclerView.setLayoutManager(layoutManager);
        final RecyclerView recyclerView2 = (RecyclerView)this._$_findCachedViewById(R.id.rvShopGridItems);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView2, "rvShopGridItems");
        recyclerView2.setAdapter(adapter);
        ((RecyclerView)this._$_findCachedViewById(R.id.rvShopGridItems)).setHasFixedSize(true);
    }

    @Override
    public void setProducts(final List<ShopProduct> list) {
        Intrinsics.checkParameterIsNotNull(list, "newData");
        // A product list delivered to a fragment that is no longer added changes nothing.
        if (!this.isAdded()) {
            return;
        }
        // Drop unknown products, and expert tickets when expert sessions are unavailable
        final ListIterator listIterator = list.listIterator();
        while (true) {
            // The given list is edited in place through its iterator, so the caller's list also
            // loses the dropped items. For example, [UNKNOWN, BENJI_PACK, EXPERT_SESSION_TICKET]
            // with expert sessions off becomes [BENJI_PACK].
            while (listIterator.hasNext()) {
                final Object next = listIterator.next();
                if (((ShopProduct)next).getProductType() == ShopProductType.UNKNOWN) {
                    listIterator.remove();
                }
                else {
                    if (((ShopProduct)next).getProductType() != ShopProductType.EXPERT_SESSION_TICKET) {
                        continue;
                    }
                    if (SessionStatusHolder.isExpertSessionsEnabled()) {
                        continue;
                    }
                    listIterator.remove();
                }
            }
            // If the adapter does not exist yet, the filtered list is not shown.
            final ShopProductsAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.setItems(list);
            }
            return;
        }
    }

    static {
        // Single instance behind the static newInstance calls.
        Companion = new Companion(null);
    }

    public static final class Companion
    {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final BaseFragment newInstance() {
            // Returns a new fragment with no arguments; the activity's createFragment uses it.
            return (BaseFragment)new ShopGridItemsFragment();
        }
    }
}
