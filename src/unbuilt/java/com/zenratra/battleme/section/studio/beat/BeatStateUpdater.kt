/*
 * Runnable that applies a new beat state to the adapter when it runs, and skips the update if the
 * fragment is no longer added by then.
 */
package com.zenratra.battleme.section.studio.beat

import com.zenratra.battleme.v2.model.Beat

import unnamed.BeatsAdapter

internal class BeatStateUpdater(private val adapter: BeatsAdapter, private val fragment: BeatsPageFragment, private val beat: Beat, private val state: BeatsAdapter.BeatState): Runnable {
    override fun run() {
        if (!fragment.isAdded) {
            return
        }
        adapter.updateBeatState(beat, state)
    }
}
