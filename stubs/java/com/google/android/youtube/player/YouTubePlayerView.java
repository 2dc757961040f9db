package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for the YouTube Android Player API's player view (the API ships outside any package
 * registry, and no YouTube service is here). It plays nothing: initialize hands its listener a
 * player (StandInYouTubePlayer) that "loads" a video by showing its id and a play button (content
 * description "Play video"), and reports the start when that button is tapped.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    final TextView title;
    final ImageView playButton;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight((int) (200 * getResources().getDisplayMetrics().density));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setContentDescription("Play video");
        playButton.setVisibility(GONE);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        addView(playButton, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (listener != null) {
            // Always succeeds at once and ignores the key, unlike the API, which reaches the
            // YouTube service and may report a failure.
            listener.onInitializationSuccess(this, new StandInYouTubePlayer(this), false);
        }
    }
}
