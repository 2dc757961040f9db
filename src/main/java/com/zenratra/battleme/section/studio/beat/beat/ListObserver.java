/*
 * Applies each new beat list from the view model to the fragment's adapter, first noting whether
 * the adapter was empty and whether the first item is visible, and passes both to
 * ScrollAndPlayCallback.
 */
package com.zenratra.battleme.section.studio.beat.beat;

import androidx.lifecycle.Observer;

import com.zenratra.battleme.v2.model.Beat;

import java.util.List;

public final class ListObserver<T> implements Observer {

    public final BeatsListBaseFragment fragment;

    public ListObserver(BeatsListBaseFragment beatsListBaseFragment) {
        this.fragment = beatsListBaseFragment;
    }

    public final void onBeatsChanged(List<Beat> list) {
        boolean listWasEmpty = this.fragment.getAdapter().getItemCount() == 0;
        // With no rows the first visible position is RecyclerView.NO_POSITION (-1), so an empty
        // list counts as not at the top.
        boolean atTop = BeatsListBaseFragment.requireLayoutManager(this.fragment).findFirstVisibleItemPosition() == 0;
        this.fragment.getAdapter().setBeats(list, new ScrollAndPlayCallback(this, atTop, listWasEmpty));
    }

    @Override
    public void onChanged(Object obj) {
        onBeatsChanged((List) obj);
    }
}
