/*
 * Shows one crew's feed as a paged list on top of BaseFeedPageFragment, tagging both playback and
 * source as the crew section. The crew uid comes from the ARG_CREW_UID argument and is read
 * lazily. loadPage asks the crew feed endpoint for 20 items. When it continues rather than starts
 * over, it uses the last loaded item's order id as the cursor. The request callback hands the
 * outcome back to the base class through onItemsLoaded, onLoadError and onLoadFinished.
 */
package com.zenratra.battleme.section.crew.section;

import android.os.Bundle;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.discover.hashtag.BaseFeedPageFragment;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetFeedItemsGeneralResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.HashMap;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.FeedAdapter;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.PlaybackStartSection;
import unnamed.ResourceHelper;
import unnamed.Section;
import kotlin.Unit;

public final class CrewFeedPageFragment extends BaseFeedPageFragment {

    /**
     * Resolved once, on the first getCrewUid call. It is an empty string when the argument is
     * missing, including when newInstance was given a null uid.
     */
    public final Lazy crewUid$delegate;
    public HashMap viewCache;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public final CrewFeedPageFragment newInstance() {
            return new CrewFeedPageFragment();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Stores the uid under the same key the lazy initializer reads; a null uid is stored as is
         * and later read back as an empty string.
         */
        public final CrewFeedPageFragment newInstance(String crewUid) {
            CrewFeedPageFragment newInstance = newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("ARG_CREW_UID", crewUid);
            Unit unit = Unit.INSTANCE;
            newInstance.setArguments(bundle);
            return newInstance;
        }
    }

    public CrewFeedPageFragment() {
        // Reads the crew uid from the fragment arguments on first access, empty if absent
        final class CrewUidInitializer extends Lambda<String> implements Function0<String> {
            public CrewUidInitializer() {
                super(0);
            }

            @Override
            public final String invoke() {
                Bundle arguments = CrewFeedPageFragment.this.getArguments();
                if (arguments != null) {
                    String crewUid = arguments.getString("ARG_CREW_UID", null);
                    if (crewUid != null) {
                        return crewUid;
                    }
                }
                return "";
            }
        }
        this.crewUid$delegate = LazyKt.lazy(new CrewUidInitializer());
    }

    public final String getCrewUid() {
        return (String) this.crewUid$delegate.getValue();
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public String getEmptyText() {
        return ResourceHelper.getString(R.string.crews_feed_empty_text);
    }

    @Override
    public PlaybackStartSection getFeedType() {
        return PlaybackStartSection.CREW;
    }

    @Override
    public Section getSourceType() {
        return Section.CREW;
    }

    @Override
    public void loadPage(boolean fromStart) {
        String orderId;
        Feed feed;
        if (!fromStart) {
            FeedAdapter adapter = getAdapter();
            if (adapter == null || (feed = adapter.getLastItem()) == null) {
                feed = null;
            }
            orderId = feed != null ? feed.getOrderId() : null;
        } else {
            orderId = null;
        }
        // Each callback forwards to a base-class hook through a static bridge. The items are
        // passed together with the same fromStart flag, and a null result yields a null list.
        WebApiManager.getApi().getCrewFeed(getCrewUid(), orderId, null, 20).enqueue(new ApiCallback<GetFeedItemsGeneralResponse>() {
            @Override
            public void onComplete(boolean success) {
                // Passes the completion flag straight to onLoadFinished.
                CrewFeedPageFragment.access$setRefreshing(CrewFeedPageFragment.this, success);
            }

            @Override
            public void onError(ErrorResponse errorResponse, Throwable error) {
                CrewFeedPageFragment.access$handleFeedError(CrewFeedPageFragment.this, errorResponse);
            }

            @Override
            public void onSuccess(GetFeedItemsGeneralResponse result, ApiResponse<GetFeedItemsGeneralResponse> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                CrewFeedPageFragment.access$applyFeedItems(CrewFeedPageFragment.this, result != null ? result.getResult() : null, fromStart);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    /**
     * Static bridges that let the request callback reach the base-class hooks onItemsLoaded,
     * onLoadError and onLoadFinished.
     */
    public static final void access$applyFeedItems(CrewFeedPageFragment crewFeedPageFragment, List list, boolean fromStart) {
        crewFeedPageFragment.onItemsLoaded(list, fromStart);
    }

    public static final void access$handleFeedError(CrewFeedPageFragment crewFeedPageFragment, ErrorResponse errorResponse) {
        crewFeedPageFragment.onLoadError(errorResponse);
    }

    public static final void access$setRefreshing(CrewFeedPageFragment crewFeedPageFragment, boolean success) {
        crewFeedPageFragment.onLoadFinished(success);
    }
}
