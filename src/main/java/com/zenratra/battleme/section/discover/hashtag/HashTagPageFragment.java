/*
 * Feed page for one hashtag and one section. It loads hashtag items sorted by popularity when the
 * section is 0 and by recency otherwise. newInstance stores the tag name and section as arguments
 * and onCreate reads them back. The section also picks the empty text and, through getSection,
 * offsets the request code. Paging support is off, so after a short batch the base fragment asks
 * for no more pages.
 */
package com.zenratra.battleme.section.discover.hashtag;

import android.os.Bundle;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetFeedItemsGeneralResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.FeedSourceType;
import unnamed.HashTagSort;
import unnamed.PlaybackStartSection;
import unnamed.ResourceHelper;

public class HashTagPageFragment extends BaseFeedPageFragment {

    public int section;
    public String tagName;

    /**
     * The section is stored as given; a missing argument later reads back as 0, the popular
     * section.
     */
    public static BaseFeedPageFragment newInstance(String str, int i) {
        HashTagPageFragment fragment = new HashTagPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_TAG_NAME", str);
        bundle.putInt("ARG_SECTION", i);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With this false, checkCanLoadMore allows another page only before the first batch or after a
     * full batch of 20.
     */
    @Override
    public boolean supportsPaging() {
        return false;
    }

    /**
     * Section 0 uses the popular empty text and any other section the recent one, each with the
     * tag name filled in.
     */
    @Override
    public String getEmptyText() {
        return this.section == 0 ? ResourceHelper.getString(R.string.hashtag_empty_text_popular, this.tagName) :
                ResourceHelper.getString(R.string.hashtag_empty_text_recent, this.tagName);
    }

    @Override
    public int getSection() {
        return this.section;
    }

    @Override
    public PlaybackStartSection getFeedType() {
        return PlaybackStartSection.HASHTAGS;
    }

    @Override
    public unnamed.Section getSourceType() {
        return FeedSourceType.HASHTAGS;
    }

    @Override
    public void loadPage(final boolean refresh) {
        // Requests 20 items from the adapter's current offset, and that 20 is the full-page size
        // applyItems checks for. A refresh requests from offset zero.
        WebApiManager.getWebApi().getHashTagItems(this.tagName, this.section == 0 ? HashTagSort.POPULAR.getValue() : HashTagSort.RECENT.getValue(), refresh ? 0 : getAdapter().getItemsOffset(), 20).enqueue(new ApiCallback<GetFeedItemsGeneralResponse>() {
            // Each callback forwards to the base fragment: a result goes to onItemsLoaded with
            // this request's refresh flag, an error goes to onLoadError, and the end of the call
            // goes to onLoadFinished.
            @Override
            public void onFinished(boolean z) {
                HashTagPageFragment.this.onLoadFinished(z);
            }

            @Override
            public void onError(ErrorResponse errorResponse, Throwable th) {
                HashTagPageFragment.this.onLoadError(errorResponse);
            }

            @Override
            public void onSuccess(GetFeedItemsGeneralResponse feedItemsGeneralResponse, ApiResponse<GetFeedItemsGeneralResponse> apiResponse) {
                HashTagPageFragment.this.onItemsLoaded(feedItemsGeneralResponse.getResult(), refresh);
            }
        });
    }

    /**
     * Arguments are read before the view is created, so tagName and section are set by the time
     * setupRecyclerView asks for the empty text.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.tagName = getArguments().getString("ARG_TAG_NAME");
            this.section = getArguments().getInt("ARG_SECTION");
        }
    }
}
