/*
 * Shows the signed-in user's mentions as a paged feed on top of BaseFeedPageFragment, which
 * supplies the adapter, the view binding and the load callbacks. loadPage asks the web API for 20
 * mentions at a time, either from the start on refresh or after the last loaded item. It drops
 * entries whose uid maps to no known content type and hands the rest to onItemsLoaded.
 * updateContent triggers a refresh when the page is shown and online, and the page-visibility
 * hooks start and stop the mentions timer in Analytics.
 */
package com.zenratra.battleme.section.myactivity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.discover.hashtag.BaseFeedPageFragment;
import com.zenratra.battleme.util.notification.UserUpdatesHelper;
import com.zenratra.battleme.v2.model.content.UidContentType;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetMentionsResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.PlaybackStartSection;
import unnamed.ResUtils;
import unnamed.Session;
import unnamed.Section;
import unnamed.ViewUtils;
import unnamed.Analytics;
import unnamed.NetworkUtils;

public final class MentionsFragment extends BaseFeedPageFragment {
    /**
     * Nothing in this class fills this map, so clearViewCache must handle it being null.
     */
    public HashMap viewCache;
    public static final Companion Companion = new Companion(null);

    /**
     * Static bridges that let the anonymous API callback in loadPage reach the fragment's load
     * hooks.
     */
    public static final void setLoadingState(MentionsFragment mentionsFragment, boolean z) {
        mentionsFragment.onLoadFinished(z);
    }

    /**
     * Because of the parameter count, this resolves to the one-argument instance onLoadError, not
     * back to itself.
     */
    public static final void onLoadError(MentionsFragment mentionsFragment, ErrorResponse errorResponse) {
        mentionsFragment.onLoadError(errorResponse);
    }

    public static final void onFeedLoaded(MentionsFragment mentionsFragment, List list, boolean z) {
        mentionsFragment.onItemsLoaded(list, z);
    }

    @Override
    public String getEmptyText() {
        String string;
        // Picks the empty-list message by session state, in step with loadPage, which returns no
        // items for a signed-out user.
        if (Session.INSTANCE.isAuthorized()) {
            string = ResUtils.getString(R.string.empty_text_mentions);
        } else {
            string = ResUtils.getString(R.string.empty_text_not_authorized);
        }
        return string;
    }

    @Override
    public PlaybackStartSection getFeedType() {
        return PlaybackStartSection.MENTIONS;
    }

    @Override
    public Section getSourceType() {
        return Section.UNKNOWN;
    }

    @Override
    public void onPageHidden() {
        // Stops the same time-tracking key that onVisibilityChanged starts.
        super.onPageHidden();
        Analytics.INSTANCE.setTimeTracking("time.active.activity.mentions", false);
    }

    @Override
    public void onVisibilityChanged(boolean z) {
        super.onVisibilityChanged(z);
        Analytics.INSTANCE.setTimeTracking("time.active.activity.mentions", true);
    }

    @Override
    public void loadPage(final boolean z) {
        String orderId;
        // A signed-out user gets no request: a null list is delivered as a refresh and loading
        // ends at once.
        if (!Session.INSTANCE.isAuthorized()) {
            onItemsLoaded(null, true);
            onLoadFinished(false);
            return;
        }
        // When not refreshing, continue after the last loaded item
        orderId = null;
        if (!z) {
            // With no adapter or an empty one, orderId stays null and the request starts from the
            // first page, as a refresh would.
            Feed lastFeed = getAdapter() != null ? getAdapter().getLastItem() : null;
            if (lastFeed != null) {
                orderId = lastFeed.getOrderId();
            }
        }
        // Requests up to 20 mentions after orderId. For example, a refresh sends null, while a
        // next-page load after an item with order id X asks for the 20 that follow X.
        WebApiManager.getApi().getFeedMentions(orderId, null, 20).enqueue(new ApiCallback<GetMentionsResponse>() {
            @Override
            public void onComplete(boolean z2) {
                MentionsFragment.setLoadingState(MentionsFragment.this, z2);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Throwable th) {
                MentionsFragment.onLoadError(MentionsFragment.this, errorResponse);
            }

            @Override
            public void onSuccess(GetMentionsResponse getMentionsResponse, ApiResponse<GetMentionsResponse> apiResponse) {
                List<Feed> list;
                Iterable<? extends Feed> result;
                // Only a refresh, not a next-page load, tells UserUpdatesHelper that mentions were
                // refreshed.
                if (z) {
                    UserUpdatesHelper.INSTANCE.onMentionsRefreshed();
                }
                MentionsFragment mentionsFragment = MentionsFragment.this;
                // A null response or a null result is passed on as a null list rather than an
                // empty one.
                if (getMentionsResponse == null || (result = getMentionsResponse.getResult()) == null) {
                    list = null;
                } else {
                    // Skip items whose content type cannot be resolved from the uid
                    list = new ArrayList<>();
                    for (Feed feed : result) {
                        if (UidContentType.Companion.getContentTypeFromUid(feed.getUid()) != UidContentType.UNKNOWN) {
                            list.add(feed);
                        }
                    }
                }
                // For example, 20 returned feeds with 2 unknown uids give 18 items, passed with
                // the same refresh flag z.
                MentionsFragment.onFeedLoaded(mentionsFragment, list, z);
            }
        });
    }

    public final void applyListPadding(RecyclerView recyclerView) {
        // Bottom padding is sized by player_white_height, and clipping is off so rows scroll
        // through the padded area and the last row can rest above it.
        recyclerView.setPadding(0, 0, 0, ViewUtils.getDimenPx(R.dimen.player_white_height));
        recyclerView.setClipToPadding(false);
    }

    @Override
    public void updateContent(Bundle bundle) {
        super.updateContent(bundle);
        // Skips scrolling and reloading unless the fragment is attached and currently shown to the
        // user.
        if (!isAdded() || !isVisibleToUser()) {
            return;
        }
        if (bundle != null && bundle.getBoolean("EXTRA_SCROLL_TO_TOP")) {
            binding.recyclerView.scrollToPosition(0);
        }
        // Refreshes only when the network check reports online, so an update while offline keeps
        // the current list.
        if (NetworkUtils.isOnline(false, 1, null)) {
            requestLoad(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        SwipeRefreshLayout swipeRefreshLayout = binding.refreshLayout;
        swipeRefreshLayout.setEnabled(true);
        RecyclerViewWithEmptyView recyclerViewWithEmptyView = binding.recyclerView;
        applyListPadding(recyclerViewWithEmptyView);
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final MentionsFragment newInstance() {
            return new MentionsFragment();
        }
    }
}
