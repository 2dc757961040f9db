/*
 * Shows a track's picture or video for a judging session, with a tap overlay of play/pause and
 * next controls. The view inflates its own layout and wires its clicks in the constructor; owners
 * supply the Player and three listeners, and the view forwards control taps to them. A tap on the
 * content is first offered to the OverlayClickListener and toggles the overlay only if that
 * listener does not consume it. A non-null Player makes the PlayerView visible and binds it, while
 * null or detaching from the window unbinds it.
 */
package com.zenratra.battleme.section.expert.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.ImageSection;
import com.zenratra.battleme.v2.model.Track;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ImageLoader;
import kotlin.jvm.internal.Intrinsics;
import unnamed.OverlayController;

public final class JudgeTrackPictureView extends ConstraintLayout {
    public View.OnClickListener onNextTrackClickListener;
    public View.OnClickListener onPlayPauseClickListener;
    /**
     * Created in setupClickListeners on the constructing thread; it schedules the delayed overlay
     * hide.
     */
    public Handler overlayHandler;
    /**
     * Receives taps on the content area only, not on the view itself, before the overlay toggle.
     */
    public OverlayController.OverlayClickListener playerClickListener;
    public HashMap viewCache;

    public JudgeTrackPictureView(Context context) {
        // The mask 6 marks the attributes and the style as omitted, so they become null and 0.
        this(context, null, 0, 6, null);
    }

    public JudgeTrackPictureView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public JudgeTrackPictureView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkNotNullParameter(context, "context");
        // The layout is attached to this view, so the ids used by findCachedView resolve only
        // after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_judge_session_track_picture, this, true);
        setupClickListeners(context);
    }

    public JudgeTrackPictureView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public static final void access$dispatchPlayPauseClick(JudgeTrackPictureView judgeTrackPictureView, View view) {
        judgeTrackPictureView.dispatchPlayPauseClick(view);
    }

    public static final void access$hideOverlay(JudgeTrackPictureView judgeTrackPictureView) {
        judgeTrackPictureView.hideOverlay();
    }

    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        // Absent ids cache null and are searched again on each call.
        if (view == null) {
            View findViewById = findViewById(i);
            this.viewCache.put(i, findViewById);
            return findViewById;
        }
        return view;
    }

    public final OverlayController.OverlayClickListener getPlayerClickListener() {
        return this.playerClickListener;
    }

    public final View.OnClickListener getNextTrackClickListener() {
        return this.onNextTrackClickListener;
    }

    public final void hideOverlay() {
        Handler handler = this.overlayHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("overlayHandler");
        }
        // Dropping every pending message cancels any scheduled auto-hide, so a later show starts a
        // fresh delay.
        handler.removeCallbacksAndMessages(null);
        ConstraintLayout containerOverlay = (ConstraintLayout) findCachedView(R.id.containerOverlay);
        Intrinsics.checkNotNullExpressionValue(containerOverlay, "containerOverlay");
        // INVISIBLE keeps the overlay's layout space, unlike the GONE used for the progress view.
        containerOverlay.setVisibility(View.INVISIBLE);
    }

    public final void hideProgress() {
        View includedProgress = findCachedView(R.id.includedProgress);
        Intrinsics.checkNotNullExpressionValue(includedProgress, "includedProgress");
        includedProgress.setVisibility(View.GONE);
    }

    public final void setupClickListeners(Context context) {
        this.overlayHandler = new Handler();
        FrameLayout containerContent = (FrameLayout) findCachedView(R.id.containerContent);
        Intrinsics.checkNotNullExpressionValue(containerContent, "containerContent");
        // Content drawn inside the container is clipped to the container's outline.
        containerContent.setClipToOutline(true);
        ((FrameLayout) findCachedView(R.id.containerContent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OverlayController.OverlayClickListener playerClickListener = JudgeTrackPictureView.this.getPlayerClickListener();
                boolean z = true;
                // toggle the overlay unless the external listener consumed the click
                if (playerClickListener == null || !playerClickListener.handleClick(JudgeTrackPictureView.this)) {
                    ConstraintLayout containerOverlay = (ConstraintLayout) JudgeTrackPictureView.this.findCachedView(R.id.containerOverlay);
                    Intrinsics.checkNotNullExpressionValue(containerOverlay, "containerOverlay");
                    // 0 is View.VISIBLE, so z is true only when the overlay is currently shown;
                    // INVISIBLE or GONE both lead to showing it.
                    if (containerOverlay.getVisibility() != 0) {
                        z = false;
                    }
                    if (z) {
                        JudgeTrackPictureView.access$hideOverlay(JudgeTrackPictureView.this);
                    } else {
                        JudgeTrackPictureView.this.showOverlay();
                    }
                }
            }
        });
        ((ImageView) findCachedView(R.id.ivPlayPause)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                JudgeTrackPictureView judgeTrackPictureView = JudgeTrackPictureView.this;
                Intrinsics.checkNotNullExpressionValue(it, "it");
                JudgeTrackPictureView.access$dispatchPlayPauseClick(judgeTrackPictureView, it);
            }
        });
        ((ImageView) findCachedView(R.id.ivNext)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Next taps are only forwarded and do not show the overlay, unlike play/pause
                // taps.
                View.OnClickListener nextTrackClickListener = JudgeTrackPictureView.this.getNextTrackClickListener();
                if (nextTrackClickListener != null) {
                    nextTrackClickListener.onClick(it);
                }
            }
        });
    }

    public final void loadTrackIcon(Track track) {
        Intrinsics.checkNotNullParameter(track, "track");
        ImageLoader imageLoader = ImageLoader.INSTANCE;
        ImageView ivIcon = (ImageView) findCachedView(R.id.ivIcon);
        Intrinsics.checkNotNullExpressionValue(ivIcon, "ivIcon");
        // Loads the track's image into the icon, using ImageSection.RADIO; the mask leaves the
        // remaining options at their defaults.
        ImageLoader.loadImage(imageLoader, ivIcon, track, ImageSection.RADIO, false, false, 0, null, 60, null);
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type and only stores the
     * listener; the view's own click listener is untouched.
     */
    public final void setOnClickListener(OverlayController.OverlayClickListener overlayClickListener) {
        this.playerClickListener = overlayClickListener;
    }

    public final void setOnNextTrackClickListener(View.OnClickListener onClickListener) {
        this.onNextTrackClickListener = onClickListener;
    }

    public final void setOnPlayPauseClickListener(View.OnClickListener onClickListener) {
        this.onPlayPauseClickListener = onClickListener;
    }

    /**
     * The selected state of the play/pause icon carries z; the overlay is shown each time so the
     * state change is visible.
     */
    public final void setPlayPauseState(boolean z) {
        showOverlay();
        ImageView ivPlayPause = (ImageView) findCachedView(R.id.ivPlayPause);
        Intrinsics.checkNotNullExpressionValue(ivPlayPause, "ivPlayPause");
        ivPlayPause.setSelected(z);
    }

    public final void setPlayer(Player player) {
        // A null player hides the player view as well as unbinding it.
        if (player != null) {
            PlayerView exoPlayerView = (PlayerView) findCachedView(R.id.exoPlayerView);
            Intrinsics.checkNotNullExpressionValue(exoPlayerView, "exoPlayerView");
            exoPlayerView.setVisibility(View.VISIBLE);
            PlayerView exoPlayerView2 = (PlayerView) findCachedView(R.id.exoPlayerView);
            Intrinsics.checkNotNullExpressionValue(exoPlayerView2, "exoPlayerView");
            exoPlayerView2.setPlayer(player);
        } else {
            releasePlayer();
        }
    }

    public final void showProgress() {
        View includedProgress = findCachedView(R.id.includedProgress);
        Intrinsics.checkNotNullExpressionValue(includedProgress, "includedProgress");
        includedProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PlayerView exoPlayerView = (PlayerView) findCachedView(R.id.exoPlayerView);
        Intrinsics.checkNotNullExpressionValue(exoPlayerView, "exoPlayerView");
        // Only unbinds the player and leaves the player view visible; the Player itself is not
        // released here.
        exoPlayerView.setPlayer(null);
    }

    public final void dispatchPlayPauseClick(View view) {
        // Shown before forwarding, so the overlay appears even when no listener is set.
        showOverlay();
        View.OnClickListener onClickListener = this.onPlayPauseClickListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    public final void releasePlayer() {
        PlayerView exoPlayerView = (PlayerView) findCachedView(R.id.exoPlayerView);
        Intrinsics.checkNotNullExpressionValue(exoPlayerView, "exoPlayerView");
        exoPlayerView.setPlayer(null);
        PlayerView exoPlayerView2 = (PlayerView) findCachedView(R.id.exoPlayerView);
        Intrinsics.checkNotNullExpressionValue(exoPlayerView2, "exoPlayerView");
        // GONE removes the player view from layout until a non-null player is set again.
        exoPlayerView2.setVisibility(View.GONE);
    }

    public final void showOverlay() {
        ConstraintLayout containerOverlay = (ConstraintLayout) findCachedView(R.id.containerOverlay);
        Intrinsics.checkNotNullExpressionValue(containerOverlay, "containerOverlay");
        containerOverlay.setVisibility(View.VISIBLE);
        // Earlier hides are not cancelled here, so after a show at 0 s and another at 2 s the
        // overlay hides at 3 s.
        Handler handler = this.overlayHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("overlayHandler");
        }
        // auto-hide the overlay after 3 seconds
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                JudgeTrackPictureView.access$hideOverlay(JudgeTrackPictureView.this);
            }
        }, 3000L);
    }
}
