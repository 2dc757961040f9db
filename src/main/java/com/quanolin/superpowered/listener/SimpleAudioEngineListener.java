/*
 * Gives empty bodies to the five AudioEngine.AudioEngineListener callbacks it overrides, so
 * player-prepared, player-ended, error and recording-stop events are received and ignored.
 */
package com.quanolin.superpowered.listener;

import com.quanolin.superpowered.AudioEngine;

public final class SimpleAudioEngineListener implements AudioEngine.AudioEngineListener {

    @Override
    public void onPlayersPrepared() {

    }

    @Override
    public void onPlayerEnded(int playerId) {

    }

    @Override
    public void onError(int playerId, String error) {

    }

    @Override
    public void onRecordJustStop() {

    }

    @Override
    public void onRecordFinished() {

    }
}
