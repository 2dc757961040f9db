/*
 * Lists top crews, opens a crew's screen on a long press, and controls a create-crew button.
 * updateCreateButton shows or hides the button through the view cache and, when it shows the
 * button, wires its click to the crew-creation launcher. Cached views are cleared in onDestroyView
 * because they belong to the view being torn down.
 */
package com.zenratra.battleme.section.top.section.crew;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.crew.CrewActivity;
import com.zenratra.battleme.section.top.section.BaseTopSectionFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.Crew;
import com.zenratra.battleme.v2.model.top.TopCrew;
import com.zenratra.battleme.v2.model.top.TopItem;

import java.util.HashMap;

import unnamed.CrewCreateLauncher;
import kotlin.jvm.internal.Intrinsics;

public final class CrewTopFragment extends BaseTopSectionFragment<TopCrew> {

    /**
     * Maps view ids to looked-up views; getCachedView creates it on first use.
     */
    public HashMap _$_findViewCache;

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    public final void updateCreateButton(boolean visible) {
        // Does nothing while the fragment is not added.
        if (isAdded()) {
            TextView textView = (TextView) getCachedView(R.id.tvCrewCreate);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tvCrewCreate");
            // 0 and 8 are View.VISIBLE and View.GONE, so a hidden button takes no layout space.
            textView.setVisibility(visible ? 0 : 8);
            // The listener is set only when the button is shown; each such call replaces the
            // previous listener, and hiding leaves the old listener in place.
            if (visible) {
                ((TextView) getCachedView(R.id.tvCrewCreate)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        CrewCreateLauncher.show$default(CrewCreateLauncher.INSTANCE, CrewTopFragment.this, true, null, 4, null);
                    }
                });
            }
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
        // Runs after the superclass teardown so no stale views from the old view survive into the
        // next one.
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
        // A null or non-Crew item is ignored. Otherwise the crew screen is opened by the crew's
        // uid, and nothing happens when no activity is attached.
        Crew crew = (Crew) (!(item instanceof Crew) ? null : item);
        if (crew != null) {
            CrewActivity.Companion companion = CrewActivity.Companion;
            FragmentActivity activity = getLifecycleActivity();
            if (activity != null) {
                Intrinsics.checkExpressionValueIsNotNull(activity, "activity ?: return");
                BattleMeIntent.startIntent(getLifecycleActivity(), CrewActivity.Companion.createIntent$default(companion, activity, crew.getUid(), null, 4, null));
            }
        }
    }
}
