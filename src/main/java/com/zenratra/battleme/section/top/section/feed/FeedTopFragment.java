/*
 * Lists top feed entries and turns a long press into a dialog chosen by the list's section type.
 * Track and battle sections offer to send the pressed entry to hot, the benji section opens a
 * benji refill sheet, the judge section opens the expert timer, and any other section does
 * nothing. Every dialog is shown on the child fragment manager, and cached views are cleared when
 * the view is destroyed.
 */
package com.zenratra.battleme.section.top.section.feed;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.section.expert.dialog.ExpertTimerFragment;
import com.zenratra.battleme.section.hot.SendToHotDialogFragment;
import com.zenratra.battleme.section.top.section.BaseTopSectionFragment;
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.top.TopFeed;
import com.zenratra.battleme.v2.model.top.TopItem;
import com.zenratra.battleme.v2.model.top.TopSection;

import java.util.HashMap;

import unnamed.ExpertSection;
import kotlin.jvm.internal.Intrinsics;
import unnamed.SendSource;

public final class FeedTopFragment extends BaseTopSectionFragment<TopFeed> {

    /**
     * Maps view ids to looked-up views; null until getCachedView first runs.
     */
    public HashMap _$_findViewCache;

    @Override
    public void _$_clearFindViewByIdCache() {
        // Empties the cache but keeps the map for reuse by later lookups.
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View getCachedView(int i) {
        // Serves a view from the cache or looks it up on the current view, returning null when
        // there is no view yet; a null result reads back as a miss and is looked up again.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed view, so they are dropped here.
        _$_clearFindViewByIdCache();
    }

    @Override
    public final void onItemLongClick(View view, TopItem<?> topItem) {
        Object item;
        if (topItem != null) {
            item = topItem.getItem();
        } else {
            item = null;
        }
        // Presses on a null or non-Feed item are ignored.
        Feed feed = (Feed) (!(item instanceof Feed) ? null : item);
        if (feed != null) {
            // The section type, not the item, picks the action; only the track and battle branch
            // passes the pressed feed on, while the benji and judge branches only use it as a
            // gate.
            TopSection sectionType = getSectionType();
            switch (sectionType) {
                case TRACK:
                case BATTLE: {
                    SendToHotDialogFragment.Companion companion = SendToHotDialogFragment.Companion;
                    FragmentManager childFragmentManager = getChildFragmentManager();
                    Intrinsics.checkExpressionValueIsNotNull(childFragmentManager, "childFragmentManager");
                    SendToHotDialogFragment.Companion.show$default(companion, childFragmentManager, feed, SendSource.TOP, false, null, false, null, 120, null);
                    break;
                }
                case BENJI: {
                    PurchaseBottomDialogFragment.Companion companion2 = PurchaseBottomDialogFragment.Companion;
                    PurchaseBottomDialogFragment.Companion.showBenjisRefillDefaults$default(companion2, getChildFragmentManager(), null, 2, null);
                    break;
                }
                case JUDGE: {
                    ExpertTimerFragment.Companion companion3 = ExpertTimerFragment.Companion;
                    FragmentManager childFragmentManager2 = getChildFragmentManager();
                    Intrinsics.checkExpressionValueIsNotNull(childFragmentManager2, "childFragmentManager");
                    // The timer dialog is tagged with the top section as its source.
                    ExpertTimerFragment.Companion.showDialog$default(companion3, childFragmentManager2, ExpertSection.TOP, null, 4, null);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
