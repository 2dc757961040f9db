/*
 * Loads the items of one discovery collection into the base feed page, one page at a time.
 * newInstance stores the collection uid in the fragment arguments, and a lazy provider reads it on
 * first use. loadPage asks the web API for 20 items starting at an offset. Its enqueued callback
 * sends the loading, error and result events back through static helpers into the base class
 * handlers onLoadFinished, onLoadError and onItemsLoaded.
 */
package com.zenratra.battleme.section.discovery.section.feed.details;

import android.os.Bundle;

import com.zenratra.battleme.section.discover.hashtag.BaseFeedPageFragment;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetFeedItemsGeneralResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.HashMap;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.FeedSourceType;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.PlaybackStartSection;
import kotlin.Unit;

public final class DiscoveryFeedsDetailsFragment extends BaseFeedPageFragment {


    public HashMap viewCache;
    public static final Companion Companion = new Companion(null);

    /**
     * The source type and the playback section returned by getFeedType both mark this feed as a
     * discovery collection.
     */
    @Override
    public unnamed.Section getSourceType() {
        return FeedSourceType.DISCOVERY_COLLECTION;
    }

    /**
     * These static helpers let the anonymous API callback in loadPage reach the fragment's
     * inherited handlers.
     */
    public static final void setLoadingState(DiscoveryFeedsDetailsFragment fragment, boolean loading) {
        fragment.onLoadFinished(loading);
    }

    @Override
    public PlaybackStartSection getFeedType() {
        return PlaybackStartSection.DISCOVERY_COLLECTION;
    }

    public final String getCollectionUid() {
        return (String) this.collectionUid.getValue();
    }

    @Override
    public void clearCachedViews() {
        HashMap map = this.viewCache;
        if (map != null) {
            map.clear();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Stores the uid under "ARG_COLLECTION_UID", the key that CollectionUidProvider reads
         * back.
         */
        public final DiscoveryFeedsDetailsFragment newInstance(String str) {
            DiscoveryFeedsDetailsFragment discoveryFeedsDetailsFragment = new DiscoveryFeedsDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ARG_COLLECTION_UID", str);
            Unit unit = Unit.INSTANCE;
            discoveryFeedsDetailsFragment.setArguments(bundle);
            return discoveryFeedsDetailsFragment;
        }

    }
    public static final void setErrorState(DiscoveryFeedsDetailsFragment fragment, ErrorResponse errorResponse) {
        fragment.onLoadError(errorResponse);
    }

    /**
     * Computed on the first getCollectionUid call and then kept, so a later change to the
     * arguments is not seen.
     */
    public final Lazy collectionUid = LazyKt.lazy(new CollectionUidProvider());
    public static final void setItemsState(DiscoveryFeedsDetailsFragment fragment, List list, boolean z) {
        fragment.onItemsLoaded(list, z);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void loadPage(boolean refresh) {
        // The offset is the number of items already in the adapter, so a page after 40 loaded
        // items asks for items 40..59. A refresh starts again from offset 0.
        WebApiManager.getApi().getDiscoveryCollectionFeedItems(getCollectionUid(), refresh ? 0 : getAdapter().getDataItemCount(), 20)
                .enqueue(new ApiCallback<GetFeedItemsGeneralResponse>() {
                    @Override
                    public void onLoadingChanged(boolean z) {
                        DiscoveryFeedsDetailsFragment.setLoadingState(DiscoveryFeedsDetailsFragment.this, z);
                    }
                    // Only the parsed error response is passed on; the throwable is not used.
                    @Override
                    public void onError(ErrorResponse response, Throwable th) {
                        DiscoveryFeedsDetailsFragment.setErrorState(DiscoveryFeedsDetailsFragment.this, response);
                    }

                    // A response with no body passes a null list. The same refresh flag that chose
                    // offset 0 for the request is handed on with the items.
                    @Override
                    public void onResponse(GetFeedItemsGeneralResponse feedResponse, ApiResponse<GetFeedItemsGeneralResponse> response) {
                        Intrinsics.checkNotNullParameter(response, "response");
                        DiscoveryFeedsDetailsFragment.setItemsState(DiscoveryFeedsDetailsFragment.this,
                                feedResponse != null ? feedResponse.getResult() : null, refresh);
                    }
                });
    }

    /**
     * Falls back to an empty string when the fragment has no arguments or the key is absent. The
     * API request then gets "" rather than null.
     */
    private final class CollectionUidProvider extends Lambda<String> implements Function0<String> {
        CollectionUidProvider() {
            super(0);
        }

        @Override
        public final String invoke() {
            String string;
            Bundle arguments = DiscoveryFeedsDetailsFragment.this.getArguments();
            if (arguments == null || (string = arguments.getString("ARG_COLLECTION_UID")) == null) {
                string = "";
            }
            Intrinsics.checkNotNullExpressionValue(string, "arguments?.getString(ARG_COLLECTION_UID) ?: \"\"");
            return string;
        }
    }
}
