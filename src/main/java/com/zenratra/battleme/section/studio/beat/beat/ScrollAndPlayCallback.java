/*
 * Runs after a new beat list is handed to the adapter: it posts ScrollToTopRunnable and, when
 * playCurrent is set and a beat is playing, marks that beat as PLAYING in the list. ListObserver
 * passes its at-top check as scrollToTop and its empty-list check as playCurrent.
 */
package com.zenratra.battleme.section.studio.beat.beat;

import com.zenratra.battleme.v2.model.Beat;
import com.zenratra.battleme.v2.model.PlaybackItem;

import unnamed.AppConfig;
import unnamed.BeatStatus;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ScrollAndPlayCallback extends Lambda<Unit> implements Function0<Unit> {

    public final ListObserver listObserver;
    public final boolean playCurrent;
    public final boolean scrollToTop;

    public ScrollAndPlayCallback(ListObserver listObserver, boolean z, boolean z2) {
        super(0);
        this.listObserver = listObserver;
        this.scrollToTop = z;
        this.playCurrent = z2;
    }

    public final void scrollAndPlay() {
        if (this.listObserver.fragment.isAdded()) {
            this.listObserver.fragment.getRecyclerView().post(new ScrollToTopRunnable(this));
            if (this.playCurrent && AppConfig.instance.isPlaying()) {
                PlaybackItem item = AppConfig.instance.getCurrentItem();
                Beat beat = item != null ? item.getBeat() : null;
                if (beat != null) {
                    // onBeatStatusChanged posts its own update, so it lands on the queue after the
                    // scroll runnable posted above.
                    this.listObserver.fragment.onBeatStatusChanged(beat, BeatStatus.PLAYING);
                }
            }
        }
    }

    @Override
    public Unit invoke() {
        scrollAndPlay();
        return Unit.INSTANCE;
    }
}
