package com.google.android.youtube.player;

import android.view.View;

/**
 * Stand-in for the YouTube Android Player API's player (see YouTubePlayerView): loading a video
 * shows its id and the play button and reports onLoading and onLoaded; a tap on the play button
 * reports onVideoStarted. Fullscreen requests go to the fullscreen listener; flags are kept.
 */
final class StandInYouTubePlayer implements YouTubePlayer {

    private final YouTubePlayerView view;
    private PlayerStateChangeListener stateListener;
    private OnFullscreenListener fullscreenListener;
    private int flags;

    StandInYouTubePlayer(YouTubePlayerView view) {
        this.view = view;
        view.playButton.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            if (stateListener != null) stateListener.onVideoStarted();
        });
    }

    @Override
    public void release() {
        view.playButton.setOnClickListener(null);
        stateListener = null;
        fullscreenListener = null;
    }

    @Override
    public void loadVideo(String videoId) {
        if (stateListener != null) stateListener.onLoading();
        view.post(() -> {
            view.title.setText(videoId);
            view.playButton.setVisibility(View.VISIBLE);
            if (stateListener != null) stateListener.onLoaded(videoId);
        });
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // Only tells the listener; the view keeps its size.
        if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public int getFullscreenControlFlags() {
        return flags;
    }

    @Override
    public void setFullscreenControlFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public void addFullscreenControlFlag(int flag) {
        flags |= flag;
    }
}
