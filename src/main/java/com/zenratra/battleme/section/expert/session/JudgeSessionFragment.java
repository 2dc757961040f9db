/*
 * Drives the judging screen: a pager of tracks, three rating seek bars (bars, delivery,
 * impression), a comment field and a submit button, with playback of the current page's track. The
 * view model feeds the track list, loading state, comment results and the session-end reason
 * through LiveData observers. Each page selection runs onTrackPageChanged, which resets the
 * inputs, queues playback and prefetches tracks, and each submit result opens a community
 * comparison overlay. Three main-thread loops run alongside: a 50 ms playback-time ticker, a 500
 * ms submit-state refresh and a 3 s thumb pulse hint, all cancelled from lifecycle callbacks.
 */
package com.zenratra.battleme.section.expert.session;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.service.MainPlaybackMediaService;
import com.zenratra.battleme.v2.model.ModeratorTrackAction;
import com.zenratra.battleme.v2.model.PlaybackItem;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.expert.ExpertSessionComment;
import com.zenratra.battleme.v2.model.expert.ExpertSessionConfig;
import com.zenratra.battleme.v2.model.expert.ExpertSessionTrack;
import com.zenratra.battleme.v2.model.rest.response.JudgeCommentResultResponse;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.section.expert.dialog.ExpertSessionFinishedDialogFragment;
import com.zenratra.battleme.section.expert.view.JudgeTrackPictureView;
import com.zenratra.battleme.section.expert.view.JudgesCommunityVoteView;
import com.zenratra.battleme.v2.ui.view.NoMenuEditText;
import com.zenratra.battleme.v2.ui.view.pager.CustomViewPager;
import com.zenratra.battleme.v2.ui.view.keyboard.KeyboardVisibilityListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import unnamed.AnalyticsTracker;
import unnamed.CommunityVotePresenter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogUtil;
import unnamed.EditTextUtil;
import unnamed.ExpertSessionRepository;
import unnamed.JudgeHintController;
import unnamed.JudgeSessionPrefs;
import unnamed.JudgeSessionStats;
import unnamed.JudgeSessionViewModel;
import unnamed.JudgeTracksPagerAdapter;
import kotlin.jvm.internal.Lambda;
import kotlin.LazyKt;
import kotlin.Lazy;
import unnamed.Navigator;
import unnamed.NetworkUtil;
import kotlin.jvm.functions.Function0;
import unnamed.OnboardingJudgeState;
import unnamed.PlaybackController;
import unnamed.PlaybackSource;
import unnamed.MasterclassPlayer;
import unnamed.RemoteConfig;
import unnamed.SeekBarChangeAdapter;
import unnamed.SessionEndReason;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import com.zenratra.battleme.util.StringUtil;
import unnamed.TextWatcherAdapter;
import unnamed.Toaster;
import unnamed.TrackClickListener;
import unnamed.TrackPageTransformer;
import unnamed.UiUtil;
import kotlin.Unit;
import kotlin.Pair;
import com.google.android.exoplayer2.Player;

public final class JudgeSessionFragment extends BaseFragment {
    public static final Companion companion = new Companion(null);
    /**
     * Default moderator actions, built once on first use and shared by every instance;
     * showTrackMenu falls back to them when remote config returns no list.
     */
    public static final Lazy moderatorActionsLazy = LazyKt.lazy(ModeratorActionsProvider.instance);
    /**
     * Set when a comment result is shown; the next onTrackPageChanged then does not count that
     * page change as a forward or back swipe, and clears the flag.
     */
    public boolean skipDiamondUpdate;
    public KeyboardVisibilityListener keyboardListener;
    /**
     * Bound playback service, or null before the connection arrives and after it drops;
     * onPlaybackPlay reads its player for video tracks.
     */
    public MainPlaybackMediaService playbackService;
    /**
     * Maps view ids to views of the current hierarchy; created on the first lookup and emptied in
     * onDestroyView.
     */
    public HashMap viewCache;
    /**
     * Assigned by observeViewModel during onCreateView, so it is set before onViewCreated and
     * every later callback reads it.
     */
    public JudgeSessionViewModel viewModel;
    public JudgeTracksPagerAdapter tracksPagerAdapter;
    /**
     * Kept in a field so the tracks observer can call onPageSelected by hand for the first page.
     */
    public ViewPager.OnPageChangeListener pagerListener;
    /**
     * Both handlers are created in onViewCreated on that thread's looper; emoji moves go to the
     * first and delayed thumb pulses to the second, and onStop empties both.
     */
    public Handler emojiDrawHandler;
    public Handler dragThumbAnimationHandler;
    /**
     * Each group list is built from findCachedView on first access and then kept for the
     * fragment's life, so it must first be read once the layout exists; updateGroupsAlpha uses the
     * groups to dim whatever is not being dragged.
     */
    public final Lazy barsGroupViews;
    public final Lazy deliveryGroupViews;
    public final Lazy impressionGroupViews;
    public final Lazy playbackGroupViews;
    public final Lazy seekBars;
    /**
     * Main-looper handlers: hideHandler runs the 500 ms submit-state loop and resetHandler the 50
     * ms playback-time ticker.
     */
    public final Lazy hideHandler;
    public final Lazy resetHandler;
    /**
     * Shared by the current-time and total-time playback labels.
     */
    public final SimpleDateFormat timeFormat;
    public final Lazy communityVotePresenter;
    public final Lazy trackPagerController;
    public final ServiceConnection playbackConnection;

    public JudgeSessionFragment() {
        // Builders run by the lazies below; each looks its views up only when its lazy is first
        // read, not here during construction, when no view exists yet.
        final class BarsGroupViewsInitializer extends Lambda<List<? extends View>> implements Function0<List<? extends View>> {
            public BarsGroupViewsInitializer() {
                super(0);
            }

            @Override
            public final List<View> invoke() {
                return CollectionsKt.listOf(new View[]{(TextView) JudgeSessionFragment.this.findCachedView(R.id.tvTitleBars),
                        (SeekBar) JudgeSessionFragment.this.findCachedView(R.id.seekBarBars)});
            }
        }
        barsGroupViews = LazyKt.lazy(new BarsGroupViewsInitializer());
        final class DeliveryGroupViewsInitializer extends Lambda<List<? extends View>> implements Function0<List<? extends View>> {
            public DeliveryGroupViewsInitializer() {
                super(0);
            }

            @Override
            public final List<View> invoke() {
                return CollectionsKt.listOf(new View[]{(TextView) JudgeSessionFragment.this.findCachedView(R.id.tvTitleDelivery),
                        (SeekBar) JudgeSessionFragment.this.findCachedView(R.id.seekBarDelivery)});
            }
        }
        deliveryGroupViews = LazyKt.lazy(new DeliveryGroupViewsInitializer());
        final class ImpressionGroupViewsInitializer extends Lambda<List<? extends View>> implements Function0<List<? extends View>> {
            public ImpressionGroupViewsInitializer() {
                super(0);
            }

            @Override
            public final List<View> invoke() {
                return CollectionsKt.listOf(new View[]{(TextView) JudgeSessionFragment.this.findCachedView(R.id.tvTitleImpression),
                        (SeekBar) JudgeSessionFragment.this.findCachedView(R.id.seekBarImpression)});
            }
        }
        impressionGroupViews = LazyKt.lazy(new ImpressionGroupViewsInitializer());
        final class PlaybackGroupViewsInitializer extends Lambda<List<? extends View>> implements Function0<List<? extends View>> {
            public PlaybackGroupViewsInitializer() {
                super(0);
            }

            @Override
            public final List<View> invoke() {
                return CollectionsKt.listOf(new View[]{(SeekBar) JudgeSessionFragment.this.findCachedView(R.id.seekBarPlayback),
                        (FrameLayout) JudgeSessionFragment.this.findCachedView(R.id.containerPlaybackTime),
                        (ConstraintLayout) JudgeSessionFragment.this.findCachedView(R.id.containerSubmit),
                        (NoMenuEditText) JudgeSessionFragment.this.findCachedView(R.id.etComment)});
            }
        }
        playbackGroupViews = LazyKt.lazy(new PlaybackGroupViewsInitializer());
        final class SeekBarsInitializer extends Lambda<List<? extends SeekBar>> implements Function0<List<? extends SeekBar>> {
            public SeekBarsInitializer() {
                super(0);
            }

            @Override
            public final List<SeekBar> invoke() {
                return CollectionsKt.listOf(new SeekBar[]{(SeekBar) JudgeSessionFragment.this.findCachedView(R.id.seekBarBars),
                        (SeekBar) JudgeSessionFragment.this.findCachedView(R.id.seekBarDelivery),
                        (SeekBar) JudgeSessionFragment.this.findCachedView(R.id.seekBarImpression)});
            }
        }
        seekBars = LazyKt.lazy(new SeekBarsInitializer());
        hideHandler = LazyKt.lazy(MainHandlerProvider.instance);
        resetHandler = LazyKt.lazy(ResetHandlerProvider.instance);
        timeFormat = new SimpleDateFormat("m:ss", Locale.getDefault());
        // UTC keeps the device's zone offset out of a duration formatted as a Date: 75000 ms
        // becomes 1:15, while 3661000 ms wraps to 1:01 because m is the minute within the hour.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        final class CommunityVotePresenterInitializer extends Lambda<CommunityVotePresenter> implements Function0<CommunityVotePresenter> {
            public CommunityVotePresenterInitializer() {
                super(0);
            }

            @Override
            public final CommunityVotePresenter invoke() {
                JudgesCommunityVoteView voteView = (JudgesCommunityVoteView) JudgeSessionFragment.this.findCachedView(R.id.containerCommunityComparison);
                TextView diamondsView = (TextView) JudgeSessionFragment.this.findCachedView(R.id.tvDiamonds);
                return new CommunityVotePresenter(voteView, diamondsView);
            }
        }
        communityVotePresenter = LazyKt.lazy(new CommunityVotePresenterInitializer());
        final class TrackPagerControllerInitializer extends Lambda<JudgeHintController> implements Function0<JudgeHintController> {
            public TrackPagerControllerInitializer() {
                super(0);
            }

            @Override
            public final JudgeHintController invoke() {
                SeekBar deliveryBar = (SeekBar) JudgeSessionFragment.this.findCachedView(R.id.seekBarDelivery);
                JudgesCommunityVoteView voteView = (JudgesCommunityVoteView) JudgeSessionFragment.this.findCachedView(R.id.containerCommunityComparison);
                CustomViewPager pager = (CustomViewPager) JudgeSessionFragment.this.findCachedView(R.id.viewPagerTracks);
                return new JudgeHintController(deliveryBar, voteView, pager);
            }
        }
        trackPagerController = LazyKt.lazy(new TrackPagerControllerInitializer());
        playbackConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                JudgeSessionFragment fragment = JudgeSessionFragment.this;
                // A binder of any other type yields a null service rather than a cast failure.
                MainPlaybackMediaService.LocalBinder serviceBinder = (MainPlaybackMediaService.LocalBinder) (!(binder instanceof MainPlaybackMediaService.LocalBinder)
                        ? null : binder);
                fragment.playbackService = serviceBinder != null ? serviceBinder.getService() : null;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                JudgeSessionFragment.this.playbackService = null;
            }
        };
    }

    /**
     * Stops the pulse hint: drops every pending runnable on the thumb handler, then cancels any
     * pulse still running on each bar's thumb view; bars without a thumb view are skipped.
     */
    public final void cancelThumbAnimations() {
        dragThumbAnimationHandler.removeCallbacksAndMessages(null);
        Iterator<SeekBar> iterator = getSeekBars().iterator();
        while (iterator.hasNext()) {
            View thumb = findThumbView(iterator.next());
            if (thumb != null) {
                Animation animation = thumb.getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
            }
        }
    }

    public void clearViewCache() {
        HashMap map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    public final void cancelHideCallbacks() {
        getHideHandler().removeCallbacksAndMessages(null);
    }

    /**
     * On the last page this asks the view model to end the session instead of paging; otherwise it
     * scrolls smoothly to the next page, which reaches onTrackPageChanged through the pager
     * listener.
     */
    public final void goToNextTrack() {
        if (isLastTrack()) {
            JudgeSessionViewModel.endSessionWithDefaults(viewModel, false, true, 1, null);
        } else {
            ((CustomViewPager) findCachedView(R.id.viewPagerTracks)).setCurrentItem(((CustomViewPager) findCachedView(R.id.viewPagerTracks)).getCurrentItem() + 1, true);
        }
    }

    /**
     * Called every 50 ms by scheduleReset; returns early once the fragment is detached.
     */
    public final void updatePlaybackTime() {
        if (!isAdded()) {
            return;
        }
        PlaybackController controller = PlaybackController.INSTANCE;
        int position = controller.getCurrentPosition();
        int duration = controller.getDuration();
        // While the duration is zero or unknown, the bar and labels keep their old values; e.g.
        // position 75000 and duration 180000 give max 180000, progress 75000 and labels 1:15 and
        // 3:00.
        if (duration > 0) {
            SeekBar playbackBar = (SeekBar) findCachedView(R.id.seekBarPlayback);
            playbackBar.setMax(duration);
            playbackBar = (SeekBar) findCachedView(R.id.seekBarPlayback);
            playbackBar.setProgress(position);
            TextView timeView = (TextView) findCachedView(R.id.tvPlaybackTimeCurrent);
            timeView.setText(timeFormat.format(new Date(position)));
            timeView = (TextView) findCachedView(R.id.tvPlaybackTimeTotal);
            timeView.setText(timeFormat.format(new Date(duration)));
        }
    }

    /**
     * Runs on each page selection with the previous position tracked by the pager listener. It
     * first undoes everything tied to the previous track and then sets up the new one; the order
     * matters because bindCommentResult at the end reopens the overlay that the first line hides.
     */
    public final void onTrackPageChanged(int position, int previousPosition) {
        getCommunityVotePresenter().hide();
        // Only real swipes are counted; a page change right after a shown result leaves both
        // counters as they are.
        if (!skipDiamondUpdate) {
            if (position > previousPosition) {
                JudgeSessionStats stats = JudgeSessionStats.INSTANCE;
                stats.setForwardSwipes(stats.getForwardSwipes() + 1);
            }
            if (position < previousPosition) {
                JudgeSessionStats stats = JudgeSessionStats.INSTANCE;
                stats.setBackSwipes(stats.getBackSwipes() + 1);
            }
        }
        // Cleared every time, so one shown result skips the count for exactly one page change.
        skipDiamondUpdate = false;
        TextView diamondsView = (TextView) findCachedView(R.id.tvDiamonds);
        diamondsView.setText(String.valueOf(viewModel.getDiamonds()));
        viewModel.updateDiamonds(viewModel.getDiamonds());
        ViewGroup voteView = (JudgesCommunityVoteView) findCachedView(R.id.containerCommunityComparison);
        voteView.setVisibility(View.INVISIBLE);
        final Track track = tracksPagerAdapter.getTrack(position);
        // With no track at this position only the overlay and diamond label have been refreshed,
        // and the inputs keep their previous state.
        if (track == null) {
            return;
        }
        boolean isExpertTrack = track instanceof ExpertSessionTrack;
        ExpertSessionTrack expertTrack = (ExpertSessionTrack) (!isExpertTrack ? null : track);
        // Tracks that are not expert session tracks set the current queue entry id to null.
        JudgeSessionStats.INSTANCE.setCurrentQueueEntryId(expertTrack != null ? expertTrack.getQueueEntryId() : null);
        CustomViewPager pager = (CustomViewPager) findCachedView(R.id.viewPagerTracks);
        // Frees the player of the page being left before the new page is set up.
        JudgeTrackPictureView previousView = tracksPagerAdapter.getTrackView(pager, previousPosition);
        if (previousView != null) {
            previousView.releasePlayer();
        }
        JudgeTrackPictureView view = getCurrentTrackView();
        if (view != null) {
            SeekBar playbackBar = (SeekBar) findCachedView(R.id.seekBarPlayback);
            // Seeking stays off until onPlaybackPlay enables it again.
            playbackBar.setEnabled(false);
            view.setOnPlayPauseClickListener(PlayPauseClickListener.instance);
            view.setOnNextTrackClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    JudgeSessionFragment.this.goToNextTrack();
                }
            });
        }
        TextView trackNameView = (TextView) findCachedView(R.id.tvTrackName);
        trackNameView.setText(track.getName());
        TextView trackArtistView = (TextView) findCachedView(R.id.tvTrackArtist);
        User user = track.getUser();
        trackArtistView.setText(user != null ? user.getDisplayName() : null);
        // Puts the submit button back to its idle look; updateSubmitState only turns these states
        // on, so this is where they are turned off.
        ViewGroup submitContainer = (ConstraintLayout) findCachedView(R.id.containerSubmit);
        submitContainer.setActivated(false);
        submitContainer.setSelected(false);
        ((TextView) findCachedView(R.id.tvSubmit)).setText(R.string.judge_action_next_track);
        ImageView submitLikeView = (ImageView) findCachedView(R.id.ivSubmitLike);
        submitLikeView.setVisibility(View.INVISIBLE);
        EditText commentView = (NoMenuEditText) findCachedView(R.id.etComment);
        commentView.setText(null);
        ((NoMenuEditText) findCachedView(R.id.etComment)).clearFocus();
        UiUtil.hideKeyboard((NoMenuEditText) findCachedView(R.id.etComment));
        resetSeekBars();
        // Prefetches when fewer than three pages remain counting the current one: with 10 tracks,
        // position 8 gives 2, so tracks are requested with the current count 10.
        if (tracksPagerAdapter.getCount() - position < 3) {
            viewModel.loadTracks(tracksPagerAdapter.getCount());
        }
        // Queues the new track on the shared playback controller; the onPlayback callbacks below
        // then report its progress.
        PlaybackController.loadWithDefaults(PlaybackController.INSTANCE, track, PlaybackSource.JUDGE_SESSION, true, 0L, 8, null);
        // The hint controller is shown for the first page only, and only while the fragment is
        // attached.
        if (position == 0 && isAdded()) {
            getTrackPagerController().show();
        }
        if (isExpertTrack) {
            TextView debugInfoView = (TextView) findCachedView(R.id.tvDebugInfo);
            ExpertSessionTrack expertSessionTrack = (ExpertSessionTrack) track;
            debugInfoView.setText(expertSessionTrack.getDebugInfo());
            CharSequence debugInfo = expertSessionTrack.getDebugInfo();
            // Empty or null debug text hides both the label and the toolbar menu, so the
            // moderation menu is reachable only for tracks that carry debug text.
            boolean visibility = debugInfo == null || debugInfo.length() == 0;
            if (visibility) {
                debugInfoView = (TextView) findCachedView(R.id.tvDebugInfo);
                debugInfoView.setVisibility(View.INVISIBLE);
                ImageView menuView = (ImageView) findCachedView(R.id.ivToolbarMenu);
                menuView.setVisibility(View.GONE);
            } else {
                debugInfoView = (TextView) findCachedView(R.id.tvDebugInfo);
                debugInfoView.setVisibility(View.VISIBLE);
                ImageView menuView = (ImageView) findCachedView(R.id.ivToolbarMenu);
                menuView.setVisibility(View.VISIBLE);
                ((ImageView) findCachedView(R.id.ivToolbarMenu)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        JudgeSessionFragment.this.showTrackMenu(track);
                    }
                });
            }
        }
        // A track already judged in this session gets its stored comment and result shown again on
        // top of the fresh inputs.
        JudgeSessionViewModel.TrackJudgement judgement = viewModel.getJudgement(track.getUid());
        if (judgement != null) {
            bindCommentResult(track, judgement.getComment(), judgement.getResult());
        }
    }

    /**
     * Moves the emoji with the thumb: the share progress/max splits the spare height between the
     * parent's bottom padding and the emoji's top padding and sets the left margin. E.g. max 100,
     * progress 25, parent 300 wide and 200 high, emoji 40 by 40: ratio 0.25, bottom padding 40,
     * top padding 120, left margin 65.
     */
    public final void positionEmoji(SeekBar seekBar, int progress) {
        View emojiIv = findEmojiView(seekBar);
        if (emojiIv == null) {
            return;
        }
        ViewParent parent = emojiIv.getParent();
        View parentView = (View) (!(parent instanceof View) ? null : parent);
        if (parentView == null) {
            return;
        }
        float shiftRatio = (float) progress / seekBar.getMax();
        int verticalSpace = parentView.getHeight() - emojiIv.getHeight();
        int horizontalSpace = parentView.getWidth() - emojiIv.getWidth();
        float verticalSpaceF = verticalSpace;
        parentView.setPadding(0, 0, 0, (int) (verticalSpaceF * shiftRatio));
        emojiIv.setPadding(0, (int) (verticalSpaceF * (1 - shiftRatio)), 0, 0);
        ViewGroup.LayoutParams layoutParams = emojiIv.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) (layoutParams instanceof ViewGroup.MarginLayoutParams
                ? layoutParams : null);
        // The margin is applied only when the layout params support margins.
        if (marginParams != null) {
            marginParams.leftMargin = (int) (horizontalSpace * shiftRatio);
        }
    }

    /**
     * While a bar is dragged, shrinks and fades the other two rating groups and fades the playback
     * group to 0.3; with active false every group returns to full size and opacity.
     */
    public final void updateGroupsAlpha(SeekBar seekBar, boolean active) {
        updateGroupScale(getBarsGroupViews(), active && !Objects.equals(seekBar, (SeekBar) findCachedView(R.id.seekBarBars)));
        updateGroupScale(getDeliveryGroupViews(), active && !Objects.equals(seekBar, (SeekBar) findCachedView(R.id.seekBarDelivery)));
        updateGroupScale(getImpressionGroupViews(), active && !Objects.equals(seekBar, (SeekBar) findCachedView(R.id.seekBarImpression)));
        float alpha = active ? 0.3F : 1.0F;
        Iterator<View> iterator = getPlaybackGroupViews().iterator();
        while (iterator.hasNext()) {
            iterator.next().animate().alpha(alpha).start();
        }
    }

    public final void updateGroupScale(List<? extends View> viewList, boolean active) {
        float scale = active ? 0.8F : 1.0F;
        float alpha = active ? 0.3F : 1.0F;
        Iterator<? extends View> iterator = viewList.iterator();
        while (iterator.hasNext()) {
            iterator.next().animate().scaleX(scale).scaleY(scale).alpha(alpha).start();
        }
    }

    /**
     * Pulses a view: scale from 0 to 2.3 about its centre together with alpha 0 to 0.3, 400 ms per
     * pass. A repeat count of repeat-1 gives repeat passes in total, e.g. 2 passes over 800 ms;
     * the listener shows the view at the start and hides it at the end. A null view does nothing.
     */
    public final void animatePulse(View view, int repeat) {
        if (view != null) {
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 2.3F, 0.0F, 2.3F, view.getWidth() / 2.0F,
                    view.getHeight() / 2.0F);
            scaleAnimation.setDuration(400L);
            scaleAnimation.setRepeatMode(1);
            scaleAnimation.setRepeatCount(repeat - 1);
            scaleAnimation.setFillEnabled(true);
            scaleAnimation.setFillBefore(true);
            animationSet.addAnimation(scaleAnimation);
            AlphaAnimation hideAfterRepeat = new AlphaAnimation(0.0F, 0.3F);
            hideAfterRepeat.setDuration(400L);
            hideAfterRepeat.setRepeatMode(1);
            hideAfterRepeat.setRepeatCount(repeat - 1);
            hideAfterRepeat.setFillEnabled(true);
            hideAfterRepeat.setFillBefore(true);
            animationSet.addAnimation(hideAfterRepeat);
            animationSet.setAnimationListener(new PulseAnimationListener(view, repeat));
            view.startAnimation(animationSet);
        }
    }

    /**
     * The icon follows PlaybackController.isPlaying at the time of the call.
     */
    public final void updatePlayingState(boolean playing) {
        if (!isAdded()) {
            return;
        }
        JudgeTrackPictureView view = getCurrentTrackView();
        if (view != null) {
            view.setPlayPauseState(PlaybackController.INSTANCE.isPlaying());
        }
    }

    /**
     * Clearing selected marks every bar unrated, so getSeekBarScore returns null for each; the
     * pulse chain then restarts from the bars seek bar.
     */
    public final void resetSeekBars() {
        for (SeekBar seekBar : getSeekBars()) {
            seekBar.setSelected(false);
            seekBar.setProgress(0);
        }
        cancelThumbAnimations();
        scheduleThumbAnimation((SeekBar) findCachedView(R.id.seekBarBars));
    }

    public final CommunityVotePresenter getCommunityVotePresenter() {
        return (CommunityVotePresenter) communityVotePresenter.getValue();
    }

    /**
     * Null when the adapter has no track at the current item.
     */
    public final Track getCurrentTrack() {
        ViewPager pager = (CustomViewPager) findCachedView(R.id.viewPagerTracks);
        return tracksPagerAdapter.getTrack(pager.getCurrentItem());
    }

    public final JudgeTrackPictureView getCurrentTrackView() {
        CustomViewPager pager = (CustomViewPager) findCachedView(R.id.viewPagerTracks);
        ViewPager pager1 = (CustomViewPager) findCachedView(R.id.viewPagerTracks);
        return tracksPagerAdapter.getTrackView(pager, pager1.getCurrentItem());
    }

    /**
     * Reads the view stored by setEmojiView under the same tag key; a missing or non-View tag
     * gives null.
     */
    public final View findEmojiView(SeekBar seekBar) {
        Object tag = seekBar.getTag(50331648);
        return (View) (!(tag instanceof View) ? null : tag);
    }

    /**
     * Stops the time ticker and pins the bar to its end, so the bar shows the end even if the last
     * tick came earlier.
     */
    @Override
    public void onPlaybackComplete(PlaybackItem item) {
        updatePlayingState(false);
        cancelReset();
        SeekBar playbackBar = (SeekBar) findCachedView(R.id.seekBarPlayback);
        SeekBar playbackBar1 = (SeekBar) findCachedView(R.id.seekBarPlayback);
        playbackBar.setProgress(playbackBar1.getMax());
    }

    public final List<View> getBarsGroupViews() {
        return (List) barsGroupViews.getValue();
    }

    @Override
    public void onPlaybackError(PlaybackItem item) {
        setTrackPlaying(false);
        // The error toast appears only while the device reports a network connection.
        if (NetworkUtil.isConnectedWithDefaults(NetworkUtil.INSTANCE, false, 1, null)) {
            Toaster.showMessage(R.string.error_playing_track);
        }
        cancelReset();
    }

    public final List<View> getDeliveryGroupViews() {
        return (List) deliveryGroupViews.getValue();
    }

    @Override
    public void onPlaybackPause(PlaybackItem item) {
        JudgeTrackPictureView view = getCurrentTrackView();
        if (view != null) {
            view.setPlayPauseState(false);
        }
        // Pausing stops the 50 ms ticker; onPlaybackResume and onPlaybackPlay start it again.
        cancelReset();
    }

    public final List<View> getImpressionGroupViews() {
        return (List) impressionGroupViews.getValue();
    }

    @Override
    public void onPlaybackResume(PlaybackItem item) {
        JudgeTrackPictureView view = getCurrentTrackView();
        if (view != null) {
            view.setPlayPauseState(true);
        }
        setTrackPlaying(false);
        scheduleReset();
    }

    public final List<SeekBar> getSeekBars() {
        return (List) seekBars.getValue();
    }

    /**
     * Runs when playback starts; the bar disabled by onPlaybackInit and onTrackPageChanged becomes
     * seekable here.
     */
    @Override
    public void onPlaybackPlay(PlaybackItem item) {
        if (!isAdded()) {
            return;
        }
        // Audio, or an unknown item, longer than 30 s starts at 15 s: a 3 minute track opens at
        // 0:15, while a 25 s track plays from 0:00.
        if (item == null || !item.isVideo()) {
            PlaybackController controller = PlaybackController.INSTANCE;
            if (controller.getDuration() > 30000L) {
                controller.seekTo(15000);
            }
        }
        scheduleReset();
        setTrackPlaying(false);
        updatePlayingState(true);
        SeekBar playbackBar = (SeekBar) findCachedView(R.id.seekBarPlayback);
        playbackBar.setEnabled(true);
        // Video pages render through the service's player, or get null while the service is not
        // bound.
        if (item != null && item.isVideo()) {
            JudgeTrackPictureView view = getCurrentTrackView();
            if (view != null) {
                MainPlaybackMediaService service = playbackService;
                MasterclassPlayer playerHolder;
                Player videoPlayer;
                if (service != null && (playerHolder = service.getPlayerHolder()) != null) {
                    videoPlayer = playerHolder.getPlayer();
                } else {
                    videoPlayer = null;
                }
                view.setPlayer(videoPlayer);
            }
        }
    }

    public final List<View> getPlaybackGroupViews() {
        return (List) playbackGroupViews.getValue();
    }

    /**
     * Preparing a track shows the page spinner and blocks seeking until onPlaybackPlay.
     */
    @Override
    public void onPlaybackInit(PlaybackItem item) {
        setTrackPlaying(true);
        SeekBar playbackBar = (SeekBar) findCachedView(R.id.seekBarPlayback);
        playbackBar.setEnabled(false);
    }

    public final JudgeHintController getTrackPagerController() {
        return (JudgeHintController) trackPagerController.getValue();
    }

    public final Handler getHideHandler() {
        return (Handler) hideHandler.getValue();
    }

    public final Handler getResetHandler() {
        return (Handler) resetHandler.getValue();
    }

    /**
     * Picks the bar to pulse after seekBar: the next two bars in list order, wrapping around, are
     * checked and the first unselected one is returned. If both are selected, seekBar itself is
     * returned when it is unselected, else null, which ends the chain. E.g. from bars, with
     * delivery selected and impression not, the result is impression; a bar not in the list gives
     * index -1, so bars and then delivery are checked.
     */
    public final SeekBar nextFreeSeekBar(SeekBar seekBar) {
        Iterator<SeekBar> iterator = getSeekBars().iterator();
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            if (Objects.equals(iterator.next(), seekBar)) {
                break;
            }
            index++;
        }
        SeekBar nextSeekBar0 = getSeekBars().get((index + 1) % getSeekBars().size());
        List<SeekBar> list = getSeekBars();
        index += 2;
        SeekBar nextSeekBar1 = list.get(index % getSeekBars().size());
        if (nextSeekBar0.isSelected()) {
            if (nextSeekBar1.isSelected()) {
                if (seekBar.isSelected()) {
                    seekBar = null;
                }
            } else {
                seekBar = nextSeekBar1;
            }
        } else {
            seekBar = nextSeekBar0;
        }
        return seekBar;
    }

    /**
     * Maps a rated bar onto 0 to 10, e.g. progress 70 of 100 gives 7.0; an unselected bar counts
     * as unrated and gives null.
     */
    public final Float getSeekBarScore(SeekBar bar) {
        return bar.isSelected() ? Float.valueOf((float) bar.getProgress() / bar.getMax() * 10) : null;
    }

    public final View findThumbView(SeekBar seekBar) {
        Object tag = seekBar.getTag(67108864);
        return (View) (!(tag instanceof View) ? null : tag);
    }

    /**
     * Refreshes the submit button from the inputs and tells scheduleHide whether to keep looping:
     * true while the session runs, false once it no longer does.
     */
    public final boolean updateSubmitState() {
        boolean running = viewModel.isSessionRunning();
        int likeVisibility = 0;
        if (running) {
            Iterator<SeekBar> iterator = getSeekBars().iterator();
            SeekBar selectedBar;
            // Finds the first selected bar, or null if none is selected.
            do {
                if (!iterator.hasNext()) {
                    selectedBar = null;
                    break;
                }
                selectedBar = iterator.next();
            } while (!selectedBar.isSelected());
            boolean isSelected = selectedBar != null;
            double totalScore = 0.0;
            checkInput:
            {
                // With no bar rated and an empty comment, the button keeps its current state.
                if (!isSelected) {
                    AppCompatEditText commentView = (NoMenuEditText) findCachedView(R.id.etComment);
                    CharSequence commentText = commentView.getText();
                    if (commentText == null || commentText.length() == 0) {
                        break checkInput;
                    }
                }
                ViewGroup submitContainer = (ConstraintLayout) findCachedView(R.id.containerSubmit);
                submitContainer.setActivated(true);
                ((TextView) findCachedView(R.id.tvSubmit)).setText(R.string.judge_action_rate_track);
                SeekBar barsBar = (SeekBar) findCachedView(R.id.seekBarBars);
                // Only with all three bars rated is the button marked selected and the mean
                // normalised score computed; e.g. 0.9, 0.8 and 0.7 average 0.8.
                if (barsBar.isSelected()) {
                    SeekBar deliveryBar = (SeekBar) findCachedView(R.id.seekBarDelivery);
                    if (deliveryBar.isSelected()) {
                        SeekBar impressionBar = (SeekBar) findCachedView(R.id.seekBarImpression);
                        if (impressionBar.isSelected()) {
                            ViewGroup submitContainer1 = (ConstraintLayout) findCachedView(R.id.containerSubmit);
                            submitContainer1.setSelected(true);
                            for (SeekBar bar : getSeekBars()) {
                                totalScore += (double) bar.getProgress() / bar.getMax();
                            }
                            totalScore /= (double) getSeekBars().size();
                        }
                    }
                }
            }
            // Outside onboarding the comment field shows once any bar is rated, and the like icon
            // only for a mean of at least 0.7; with fewer than three bars rated the mean stays 0,
            // so the icon stays hidden.
            if (!viewModel.isOnboarding()) {
                EditText commentView = (NoMenuEditText) findCachedView(R.id.etComment);
                commentView.setVisibility(isSelected ? 0 : 4);
                ImageView submitLikeView = (ImageView) findCachedView(R.id.ivSubmitLike);
                if (!(totalScore >= 0.7)) {
                    likeVisibility = 4;
                }
                submitLikeView.setVisibility(likeVisibility);
            }
            return true;
        }
        return likeVisibility != 0;
    }

    /**
     * Finds a view by id in the current root view and caches it; returns null when the fragment
     * has no view. A null lookup is stored as null, so the next call searches again.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public final void initKeyboardListener() {
        keyboardListener = new KeyboardVisibilityListener(getActivity(), KeyboardVisibilityCallback.instance);
    }

    /**
     * Connects the three rating bars to one shared listener and tags each with its emoji and thumb
     * pulse views, which findEmojiView and findThumbView read back.
     */
    public final void setupSeekBars() {
        SeekBar.OnSeekBarChangeListener onSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
            // True from a touch start until the first progress change after it.
            public boolean touching;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && seekBar != null) {
                    seekBar.setSelected(true);
                    // The first change after a touch moves the emoji on the next loop pass, and
                    // later drag changes wait 40 ms; onSeekStopTracking drops any that are still
                    // pending.
                    if (touching) {
                        JudgeSessionFragment.this.emojiDrawHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                JudgeSessionFragment.this.positionEmoji(seekBar, progress);
                            }
                        });
                    } else {
                        JudgeSessionFragment.this.emojiDrawHandler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                JudgeSessionFragment.this.positionEmoji(seekBar, progress);
                            }
                        }, 40L);
                    }
                    touching = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touching = true;
                if (seekBar == null) {
                    return;
                }
                JudgeSessionFragment.this.onSeekStartTracking(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                JudgeSessionFragment.this.onSeekStopTracking(seekBar);
            }
        };
        SeekBar barsBar = (SeekBar) findCachedView(R.id.seekBarBars);
        setEmojiView(barsBar, (ImageView) findCachedView(R.id.ivEmojiBars));
        setThumbPulseView(barsBar, (ImageView) findCachedView(R.id.ivSeekBarBarsThumbPulse));
        barsBar.setOnSeekBarChangeListener(onSeekBarListener);
        SeekBar deliveryBar = (SeekBar) findCachedView(R.id.seekBarDelivery);
        setEmojiView(deliveryBar, (ImageView) findCachedView(R.id.ivEmojiDelivery));
        setThumbPulseView(deliveryBar, (ImageView) findCachedView(R.id.ivSeekBarDeliveryThumbPulse));
        deliveryBar.setOnSeekBarChangeListener(onSeekBarListener);
        SeekBar impressionBar = (SeekBar) findCachedView(R.id.seekBarImpression);
        setEmojiView(impressionBar, (ImageView) findCachedView(R.id.ivEmojiImpression));
        setThumbPulseView(impressionBar, (ImageView) findCachedView(R.id.ivSeekBarImpressionThumbPulse));
        impressionBar.setOnSeekBarChangeListener(onSeekBarListener);
        // Starts with every bar unrated and the pulse chain running.
        resetSeekBars();
    }

    /**
     * Registers the LiveData observers against the view lifecycle and keeps the view model; the
     * observers fire only once the view is started, after onViewCreated has built the pager and
     * adapter they use.
     */
    public final void observeViewModel() {
        JudgeSessionViewModel model = (JudgeSessionViewModel) BaseFragment.getViewModelWithDefaults(this, JudgeSessionViewModel.class, null, getActivity(), null, 10, null);
        model.getLoading().observe(getViewLifecycleOwner(), new Observer() {
            public final void handle(Boolean isLoading) {
                if (Objects.equals(isLoading, Boolean.TRUE)) {
                    JudgeSessionFragment.this.showProgress();
                } else {
                    JudgeSessionFragment.this.hideProgress();
                }
            }

            @Override
            public void onChanged(Object value) {
                handle((Boolean) value);
            }
        });
        model.getTracks().observe(getViewLifecycleOwner(), new Observer() {
            public final void handle(List<ExpertSessionTrack> it) {
                // An adapter that was empty before this update marks the first delivery.
                boolean isFirstUpdate = JudgeSessionFragment.this.tracksPagerAdapter.getCount() == 0;
                JudgeSessionFragment.this.tracksPagerAdapter.setTracks(it);
                if (isFirstUpdate) {
                    // ViewPager does not report its initial page, so the listener is called by
                    // hand for it. After that, once laid out, the pager is fake-dragged by one
                    // pixel, and any exception from the fake drag is ignored.
                    if (!it.isEmpty()) {
                        ViewPager.OnPageChangeListener listener = JudgeSessionFragment.this.pagerListener;
                        ViewPager pager = (CustomViewPager) JudgeSessionFragment.this.findCachedView(R.id.viewPagerTracks);
                        listener.onPageSelected(pager.getCurrentItem());
                        ((CustomViewPager) JudgeSessionFragment.this.findCachedView(R.id.viewPagerTracks)).post(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    ((CustomViewPager) JudgeSessionFragment.this.findCachedView(R.id.viewPagerTracks)).beginFakeDrag();
                                    ((CustomViewPager) JudgeSessionFragment.this.findCachedView(R.id.viewPagerTracks)).fakeDragBy(1.0F);
                                    ((CustomViewPager) JudgeSessionFragment.this.findCachedView(R.id.viewPagerTracks)).endFakeDrag();
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onChanged(Object value) {
                handle((List) value);
            }
        });
        model.getCommentResult().observe(getViewLifecycleOwner(), new Observer() {
            public final void handle(JudgeCommentResultResponse commentResult) {
                // Each result is handled together with whether the current page is the last one.
                JudgeSessionFragment.this.onCommentResult(commentResult, JudgeSessionFragment.this.isLastTrack());
            }

            @Override
            public void onChanged(Object value) {
                handle((JudgeCommentResultResponse) value);
            }
        });
        model.getSessionEnd().observe(getViewLifecycleOwner(), new Observer() {
            public final void handle(SessionEndReason reason) {
                JudgeSessionFragment.this.onReasonReceived(reason);
            }

            @Override
            public void onChanged(Object value) {
                handle((SessionEndReason) value);
            }
        });
        viewModel = model;
    }

    /**
     * Creates the adapter, connects the page-change listener and, after the first layout, derives
     * side padding, page margin and the page transformer from the pager and screen heights.
     */
    public final void setupViewPager() {
        JudgeTracksPagerAdapter adapter = new JudgeTracksPagerAdapter();
        adapter.setOnTrackClickListener(new TrackClickListener() {
            @Override
            public boolean onTrackClick(int position) {
                ViewPager pager = (CustomViewPager) JudgeSessionFragment.this.findCachedView(R.id.viewPagerTracks);
                if (position != pager.getCurrentItem()) {
                    ViewPager pager1 = (CustomViewPager) JudgeSessionFragment.this.findCachedView(R.id.viewPagerTracks);
                    pager1.setCurrentItem(position);
                    return true;
                }
                return false;
            }
        });
        tracksPagerAdapter = adapter;
        ViewPager pager = (CustomViewPager) findCachedView(R.id.viewPagerTracks);
        pager.setAdapter(tracksPagerAdapter);
        pagerListener = new ViewPager.SimpleOnPageChangeListener() {
            // Starts at 0, so the first manual onPageSelected(0) counts no swipe.
            public int previousPosition;

            @Override
            public void onPageSelected(int position) {
                JudgeSessionFragment.this.onTrackPageChanged(position, previousPosition);
                previousPosition = position;
            }
        };
        ViewPager pager1 = (CustomViewPager) findCachedView(R.id.viewPagerTracks);
        pager1.addOnPageChangeListener(pagerListener);
        ViewPager pager2 = (CustomViewPager) findCachedView(R.id.viewPagerTracks);
        // Keeps three pages on each side of the current one attached.
        pager2.setOffscreenPageLimit(3);
        ((CustomViewPager) findCachedView(R.id.viewPagerTracks)).post(new Runnable() {
            @Override
            public final void run() {
                // Posted so it runs after layout, when the pager height is known; skipped if the
                // fragment was detached in the meantime.
                if (!JudgeSessionFragment.this.isAdded()) {
                    return;
                }
                Pair<Integer, Integer> screen = UiUtil.INSTANCE.getScreenSize();
                int screenHeight = ((Number) screen.getSecond()).intValue();
                ViewGroup pagerGroup = (CustomViewPager) JudgeSessionFragment.this.findCachedView(R.id.viewPagerTracks);
                // Half the gap between screen height and pager height becomes the left and right
                // padding and a third of it the page margin. E.g. screen 2000, pager 1200: padding
                // 400, margin 133, page height ratio 1200/(2000-800)=1.0, offset factor 400/1200,
                // about 0.33, and scale factor the adapter's page width ratio plus 266/2000, or
                // 0.133.
                int verticalPadding = (screenHeight - pagerGroup.getHeight()) / 2;
                ViewGroup pagerGroup1 = (CustomViewPager) JudgeSessionFragment.this.findCachedView(R.id.viewPagerTracks);
                float tracksPagerHeight = pagerGroup1.getHeight();
                int screenHeight1 = ((Number) screen.getSecond()).intValue();
                int doublePadding = verticalPadding * 2;
                int pageMargin = verticalPadding / 3;
                JudgeSessionFragment.this.tracksPagerAdapter.setPageHeightRatio(tracksPagerHeight / (screenHeight1 - doublePadding));
                ((CustomViewPager) JudgeSessionFragment.this.findCachedView(R.id.viewPagerTracks)).setPadding(verticalPadding, 0, verticalPadding, 0);
                ViewPager marginPager = (CustomViewPager) JudgeSessionFragment.this.findCachedView(R.id.viewPagerTracks);
                marginPager.setPageMargin(pageMargin);
                ViewPager transformerPager = (CustomViewPager) JudgeSessionFragment.this.findCachedView(R.id.viewPagerTracks);
                TrackPageTransformer transformer = new TrackPageTransformer();
                transformer.setScaleFactor(JudgeSessionFragment.this.tracksPagerAdapter.getPageWidthRatio()
                        + (float) (pageMargin * 2) / ((Number) screen.getSecond()).intValue());
                transformer.setOffsetFactor((float) verticalPadding / (((Number) screen.getSecond()).intValue() - doublePadding));
                transformerPager.setPageTransformer(true, transformer);
            }
        });
        ((JudgesCommunityVoteView) findCachedView(R.id.containerCommunityComparison))
                .setOnTouchListener(new View.OnTouchListener() {
            // Touches on the comparison overlay are passed on to the pager so swiping still works
            // over it; an exception while dispatching is swallowed and reported as not handled.
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                try {
                    handled = ((CustomViewPager) JudgeSessionFragment.this.findCachedView(R.id.viewPagerTracks))
                            .dispatchTouchEvent(event);
                } catch (Exception ignored) {
                }
                return handled;
            }
        });
    }

    /**
     * True when the current item is the adapter's last; with an empty adapter the target is -1, so
     * the result is false.
     */
    public final boolean isLastTrack() {
        ViewPager pager = (CustomViewPager) findCachedView(R.id.viewPagerTracks);
        int currentPage = pager.getCurrentItem();
        return currentPage == tracksPagerAdapter.getCount() - 1;
    }

    /**
     * With nothing judged and no diamonds the screen closes at once after pausing playback.
     * Otherwise a shown comparison overlay takes precedence: it is hidden only when dismissDialog
     * is true and no dialog opens. With no overlay, the finished dialog shows the diamonds and
     * closing it finishes the screen.
     */
    public final void showFinishDialogOrExit(boolean dismissDialog) {
        if (JudgeSessionStats.INSTANCE.getJudgedCount() == 0) {
            if (viewModel.getDiamonds() <= 0) {
                PlaybackController.pauseWithDefaults(PlaybackController.INSTANCE, false, 1, null);
                finishScreen();
                return;
            }
        }
        if (getCommunityVotePresenter().isShown()) {
            if (dismissDialog) {
                getCommunityVotePresenter().hide();
            }
        } else {
            ExpertSessionFinishedDialogFragment.Companion dialogLauncher = ExpertSessionFinishedDialogFragment.Companion;
            FragmentManager childFragmentManager = getChildFragmentManager();
            int diamonds = viewModel.getDiamonds();
            dialogLauncher.show(childFragmentManager, 0, diamonds, !viewModel.isOnboarding(), new ExpertSessionFinishedDialogFragment.OnCloseListener() {
                @Override
                public void onClosed() {
                    JudgeSessionFragment.this.finishScreen();
                }
            });
        }
    }

    /**
     * Handles the result of a sent comment. The judged count label is refreshed first, using 0 as
     * the total when no config is loaded. A null result, or one with no moderator vote and no
     * positive substitute reward, moves straight to the next track; otherwise the comparison
     * overlay shows the current scores and its callback decides what follows.
     */
    public final void onCommentResult(JudgeCommentResultResponse commentResult, boolean lastTrack) {
        // The page change that follows a result must not count as a swipe.
        skipDiamondUpdate = true;
        TextView judgedCountView = (TextView) findCachedView(R.id.tvTrackJudgedCount);
        Object[] formatArgs = new Object[2];
        formatArgs[0] = JudgeSessionStats.INSTANCE.getJudgedCount();
        ExpertSessionConfig config = ExpertSessionRepository.INSTANCE.getConfig();
        formatArgs[1] = config != null ? config.getNumberOfTracksInSession() : 0;
        judgedCountView.setText(StringUtil.formatString(R.string.judges_track_judged_count_template, formatArgs));
        if ((commentResult != null ? commentResult.getModeratorVote() : null) == null && ((commentResult != null
                ? Float.valueOf(commentResult.getSubstituteReward()) : null) == null || !(commentResult.getSubstituteReward() > 0))) {
            goToNextTrack();
        } else {
            Float bars = getSeekBarScore((SeekBar) findCachedView(R.id.seekBarBars));
            Float delivery = getSeekBarScore((SeekBar) findCachedView(R.id.seekBarDelivery));
            Float impression = getSeekBarScore((SeekBar) findCachedView(R.id.seekBarImpression));
            final class CommentShownCallback extends Lambda implements Function1 {
                public CommentShownCallback() {
                    super(1);
                }

                /**
                 * Does nothing once detached. A finished session opens the finished dialog; during
                 * onboarding it advances when the flag is false or this was the last track.
                 */
                public final void accept(boolean sendingStatus) {
                    if (JudgeSessionFragment.this.isAdded()) {
                        if (JudgeSessionFragment.this.viewModel.isFinished()) {
                            ExpertSessionFinishedDialogFragment.Companion dialogLauncher = ExpertSessionFinishedDialogFragment.Companion;
                            FragmentManager childFragmentManager = JudgeSessionFragment.this.getChildFragmentManager();
                            dialogLauncher.show(childFragmentManager, 0, JudgeSessionFragment.this.viewModel.getDiamonds(),
                                    !JudgeSessionFragment.this.viewModel.isOnboarding(),
                                    new ExpertSessionFinishedDialogFragment.OnCloseListener() {
                                @Override
                                public void onClosed() {
                                    JudgeSessionFragment.this.finishScreen();
                                }
                            });
                        } else if (JudgeSessionFragment.this.viewModel.isOnboarding() && (!sendingStatus || lastTrack)) {
                            JudgeSessionFragment.this.goToNextTrack();
                        }
                    }
                }

                @Override
                public Object invoke(Object value) {
                    accept((Boolean) value);
                    return Unit.INSTANCE;
                }
            }
            getCommunityVotePresenter().show(bars, delivery, impression, commentResult, true, new CommentShownCallback());
            // On a finished session or the last track the overlay's finish button appears: it runs
            // the finish flow if the session is finished, otherwise it ends the session.
            if (viewModel.isFinished() || isLastTrack()) {
                ((JudgesCommunityVoteView) findCachedView(R.id.containerCommunityComparison)).getFinishView()
                        .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        if (JudgeSessionFragment.this.viewModel.isFinished()) {
                            JudgeSessionFragment.this.showFinishDialogOrExit(true);
                        } else {
                            JudgeSessionViewModel.endSessionWithDefaults(JudgeSessionFragment.this.viewModel, false,
                                    JudgeSessionFragment.this.isLastTrack(), 1, null);
                        }
                    }
                });
                ((JudgesCommunityVoteView) findCachedView(R.id.containerCommunityComparison)).getFinishView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * During onboarding, when the activity was not started for a result, the main screen is opened
     * before the activity finishes.
     */
    public final void finishScreen() {
        if (viewModel.isOnboarding()) {
            Activity activity = getActivity();
            if ((activity != null ? activity.getCallingActivity() : null) == null) {
                Navigator.INSTANCE.openMainScreen(getActivity());
            }
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Asks for confirmation with the action title and the track's name and artist; a missing user
     * shows as the text null. Confirming hands over to SendModeratorActionCallback.
     */
    public final void confirmModeratorAction(Track track, ModeratorTrackAction action) {
        FragmentActivity activity = getActivity();
        StringBuilder builder = new StringBuilder().append("Are you sure you want to send: ").append(action.getTitle())
                .append("?\n").append(track.getName()).append(" by ");
        User user = track.getUser();
        DialogUtil.showConfirmation(activity, builder.append(user != null ? user.getDisplayName() : null).toString(), "Send", null, "Cancel",
                new SendModeratorActionCallback(track, action), true);
    }

    /**
     * Runs when the view model reports the end of the session. During onboarding, every track held
     * by the adapter is appended to the onboarding state and this session's diamonds are added to
     * its total.
     */
    public final void onReasonReceived(SessionEndReason reason) {
        if (viewModel.isOnboarding()) {
            OnboardingJudgeState state = OnboardingJudgeState.INSTANCE;
            ArrayList judgedTracks = new ArrayList<>(state.getJudgedTracks());
            judgedTracks.addAll(tracksPagerAdapter.getTracks());
            state.setJudgedTracks(judgedTracks);
            int diamonds = state.getDiamonds();
            state.setDiamonds(diamonds + viewModel.getDiamonds());
        }
        // Done after the onboarding copy, which therefore still includes the pages dropped here;
        // afterwards no page follows the current one.
        ViewPager pager = (CustomViewPager) findCachedView(R.id.viewPagerTracks);
        tracksPagerAdapter.dropTracksAfter(pager.getCurrentItem());
        cancelHideCallbacks();
        // Analytics is sent only while the fragment is resumed; the finish flow then runs without
        // dismissing a shown overlay.
        if (isResumed()) {
            AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
            int sessionNumber = viewModel.getSessionNumber();
            JudgeSessionStats stats = JudgeSessionStats.INSTANCE;
            tracker.trackJudgeSessionFinished(sessionNumber, stats.getJudgedCount(), stats.getForwardSwipes(), stats.getBackSwipes(), reason);
        }
        showFinishDialogOrExit(false);
    }

    /**
     * Marks the bar rated as soon as it is touched, stops the pulse hint, dims the other groups
     * and shows the emoji after 20 ms.
     */
    public final void onSeekStartTracking(SeekBar seekBar) {
        seekBar.setSelected(true);
        cancelThumbAnimations();
        updateGroupsAlpha(seekBar, true);
        emojiDrawHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                View emojiView = JudgeSessionFragment.this.findEmojiView(seekBar);
                if (emojiView != null) {
                    emojiView.setVisibility(View.VISIBLE);
                }
            }
        }, 20L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation marks the session opened; recreation from saved state leaves the
        // flag as it is.
        if (savedInstanceState == null) {
            JudgeSessionPrefs.INSTANCE.setSessionOpened(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // onViewCreated reads the view model, so it is fetched before the layout is inflated.
        observeViewModel();
        initKeyboardListener();
        // Pauses whatever was playing before this screen; the submit loop started next first runs
        // 500 ms later, once the view exists.
        PlaybackController.pauseWithDefaults(PlaybackController.INSTANCE, false, 1, null);
        scheduleHide();
        return inflater.inflate(R.layout.fragment_judge_session, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelHideCallbacks();
        cancelReset();
        cancelThumbAnimations();
        getCommunityVotePresenter().hide();
        // Emptied last, so later lookups search the hierarchy again instead of returning destroyed
        // views.
        clearViewCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds to the playback service on each start, matched by the unbind in onStop, then
        // resumes playback when the current page has a track.
        Intent bindIntent = new Intent(getContext(), MainPlaybackMediaService.class);
        Context context = getContext();
        if (context != null) {
            context.bindService(bindIntent, playbackConnection, 1);
        }
        ViewPager pager = (CustomViewPager) findCachedView(R.id.viewPagerTracks);
        if (tracksPagerAdapter.getTrack(pager.getCurrentItem()) != null) {
            PlaybackController.playWithDefaults(PlaybackController.INSTANCE, false, 0L, 3, null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops pending emoji moves and thumb pulses; the time ticker and submit loop run on other
        // handlers and are cancelled in onDestroyView.
        emojiDrawHandler.removeCallbacksAndMessages(null);
        dragThumbAnimationHandler.removeCallbacksAndMessages(null);
        PlaybackController.pauseWithDefaults(PlaybackController.INSTANCE, false, 1, null);
        Context context = getContext();
        if (context != null) {
            context.unbindService(playbackConnection);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both handlers must exist before setupSeekBars, whose resetSeekBars posts the first thumb
        // pulse to dragThumbAnimationHandler.
        emojiDrawHandler = new Handler();
        dragThumbAnimationHandler = new Handler();
        setupViewPager();
        setupSeekBars();
        SeekBar playbackBar = (SeekBar) findCachedView(R.id.seekBarPlayback);
        playbackBar.setThumb(UiUtil.getDrawable(R.drawable.ic_thumb_judge_playback));
        SeekBar barsBar = (SeekBar) findCachedView(R.id.seekBarBars);
        barsBar.setThumb(UiUtil.getDrawable(R.drawable.ic_thumb_judge_session_mark));
        SeekBar deliveryBar = (SeekBar) findCachedView(R.id.seekBarDelivery);
        deliveryBar.setThumb(UiUtil.getDrawable(R.drawable.ic_thumb_judge_session_mark));
        SeekBar impressionBar = (SeekBar) findCachedView(R.id.seekBarImpression);
        impressionBar.setThumb(UiUtil.getDrawable(R.drawable.ic_thumb_judge_session_mark));
        ((ImageView) findCachedView(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Once the session is finished the close button runs the finish flow; before that
                // it acts as a back press.
                if (JudgeSessionFragment.this.viewModel.isFinished()) {
                    JudgeSessionFragment.this.showFinishDialogOrExit(true);
                } else {
                    ComponentActivity activity = JudgeSessionFragment.this.getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }
        });
        ((TextView) findCachedView(R.id.tvDiamonds))
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_diamond_toolbar, 0, 0, 0);
        ((SeekBar) findCachedView(R.id.seekBarPlayback)).setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; a completed track refreshes the icon first, then the bar
                // seeks and playback resumes.
                if (fromUser) {
                    PlaybackController controller = PlaybackController.INSTANCE;
                    if (controller.isCompleted()) {
                        JudgeSessionFragment.this.updatePlayingState(true);
                    }
                    controller.seekTo(progress);
                    PlaybackController.playWithDefaults(controller, false, 0L, 3, null);
                }
            }
        });
        ((ConstraintLayout) findCachedView(R.id.containerSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                JudgeSessionFragment.this.submitComment();
            }
        });
        TextView judgedCountView = (TextView) findCachedView(R.id.tvTrackJudgedCount);
        Object[] formatArgs = new Object[2];
        formatArgs[0] = JudgeSessionStats.INSTANCE.getJudgedCount();
        ExpertSessionConfig config = ExpertSessionRepository.INSTANCE.getConfig();
        formatArgs[1] = config != null ? config.getNumberOfTracksInSession() : 0;
        judgedCountView.setText(StringUtil.formatString(R.string.judges_track_judged_count_template, formatArgs));
        // Onboarding hides the comment field and the judged count label.
        if (viewModel.isOnboarding()) {
            EditText commentView = (NoMenuEditText) findCachedView(R.id.etComment);
            commentView.setVisibility(View.GONE);
            TextView judgedCountView1 = (TextView) findCachedView(R.id.tvTrackJudgedCount);
            judgedCountView1.setVisibility(View.INVISIBLE);
        }
        // Requests tracks; they arrive through the tracks observer registered in observeViewModel.
        JudgeSessionViewModel.loadTracksWithDefaults(viewModel, 0, 1, null);
        NoMenuEditText commentInput = (NoMenuEditText) findCachedView(R.id.etComment);
        EditTextUtil.setDoneOnEnter(commentInput);
        ((NoMenuEditText) findCachedView(R.id.etComment)).addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The comment field is marked selected while it holds any text.
                boolean isEmpty = s == null || s.length() == 0;
                EditText commentView = (NoMenuEditText) JudgeSessionFragment.this.findCachedView(R.id.etComment);
                commentView.setSelected(!isEmpty);
            }
        });
        ((NoMenuEditText) findCachedView(R.id.etComment)).setOnEditorActionListener(DoneActionListener.instance);
    }

    /**
     * Undoes onSeekStartTracking: restores the groups, drops pending emoji moves, hides the emoji
     * and restarts the pulse chain from this bar. A null seekBar skips the emoji step and
     * scheduleThumbAnimation then does nothing.
     */
    public final void onSeekStopTracking(SeekBar seekBar) {
        updateGroupsAlpha(seekBar, false);
        emojiDrawHandler.removeCallbacksAndMessages(null);
        if (seekBar != null) {
            View emojiView = findEmojiView(seekBar);
            if (emojiView != null) {
                emojiView.setVisibility(View.INVISIBLE);
            }
        }
        scheduleThumbAnimation(seekBar);
        UiUtil.hideKeyboard((NoMenuEditText) findCachedView(R.id.etComment));
    }

    /**
     * Reads the three scores and the comment, treating unrated bars and a blank comment as null.
     * With nothing entered it skips to the next track without sending; otherwise the view model
     * sends what there is, with the current track when it is an expert session track, else null.
     */
    public final void submitComment() {
        Float bars = getSeekBarScore((SeekBar) findCachedView(R.id.seekBarBars));
        Float delivery = getSeekBarScore((SeekBar) findCachedView(R.id.seekBarDelivery));
        Float impression = getSeekBarScore((SeekBar) findCachedView(R.id.seekBarImpression));
        AppCompatEditText commentView = (NoMenuEditText) findCachedView(R.id.etComment);
        String comment = String.valueOf(commentView.getText());
        if (StringsKt.isBlank(comment)) {
            comment = null;
        }
        if (bars == null && delivery == null && impression == null && comment == null) {
            goToNextTrack();
        } else {
            Track currentTrack = getCurrentTrack();
            viewModel.sendComment(bars, delivery, impression, comment, (ExpertSessionTrack) (currentTrack instanceof ExpertSessionTrack ? currentTrack : null));
        }
    }

    /**
     * Lists moderator action titles in a popup anchored to the toolbar menu and half the screen
     * height tall; remote config's list is used when present, the defaults otherwise. Nothing is
     * shown when the activity is gone.
     */
    public final void showTrackMenu(Track track) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ListPopupWindow popUp = new ListPopupWindow(activity);
        List actionList = RemoteConfig.INSTANCE.moderation.getTrackActions();
        if (actionList == null) {
            actionList = companion.getModeratorActions();
        }
        popUp.setHeight(((Number) UiUtil.INSTANCE.getScreenSize().getSecond()).intValue() / 2);
        FragmentActivity adapterContext = getActivity();
        if (adapterContext == null) {
            return;
        }
        ArrayList titles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(actionList, 10));
        Iterator iterator = actionList.iterator();
        while (iterator.hasNext()) {
            titles.add(((ModeratorTrackAction) iterator.next()).getTitle());
        }
        popUp.setAdapter(new ArrayAdapter<>(adapterContext, android.R.layout.simple_list_item_1, titles));
        popUp.setAnchorView((ImageView) findCachedView(R.id.ivToolbarMenu));
        popUp.setModal(true);
        popUp.setOnItemClickListener(new ModeratorActionItemClickListener(popUp, actionList, this, track));
        popUp.show();
    }

    /**
     * The tag keys used here must match those read back by findEmojiView and findThumbView.
     */
    public final void setEmojiView(SeekBar seekBar, View emojiView) {
        seekBar.setTag(50331648, emojiView);
    }

    public final void setThumbPulseView(SeekBar seekBar, View thumbPulseView) {
        seekBar.setTag(67108864, thumbPulseView);
    }

    /**
     * true shows the current page's loading spinner and false hides it; nothing happens once
     * detached.
     */
    public final void setTrackPlaying(boolean playing) {
        if (!isAdded()) {
            return;
        }
        JudgeTrackPictureView view = getCurrentTrackView();
        if (view != null) {
            if (playing) {
                view.showProgress();
            } else {
                view.hideProgress();
            }
        }
    }

    /**
     * Reopens the comparison overlay for a track judged earlier, from its stored scores, with a
     * callback that does nothing. Like onCommentResult it keeps the next page change from counting
     * as a swipe and shows the finish button on the last page or a finished session.
     */
    public final void bindCommentResult(Track track, ExpertSessionComment comment, JudgeCommentResultResponse commentResult) {
        skipDiamondUpdate = true;
        Float bars = comment.getScore().getBars();
        Float delivery = comment.getScore().getDelivery();
        Float impression = comment.getScore().getImpression();
        getCommunityVotePresenter().show(bars, delivery, impression, commentResult, false, NoOpBooleanCallback.instance);
        if (viewModel.isFinished() || isLastTrack()) {
            ((JudgesCommunityVoteView) findCachedView(R.id.containerCommunityComparison)).getFinishView()
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (JudgeSessionFragment.this.viewModel.isFinished()) {
                        JudgeSessionFragment.this.showFinishDialogOrExit(true);
                    } else {
                        JudgeSessionViewModel.endSessionWithDefaults(JudgeSessionFragment.this.viewModel, false,
                                JudgeSessionFragment.this.isLastTrack(), 1, null);
                    }
                }
            });
            ((JudgesCommunityVoteView) findCachedView(R.id.containerCommunityComparison)).getFinishView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Self-rescheduling 50 ms ticker: each run updates the time and posts the next one. Clearing
     * pending runs first keeps a single chain however often this is called; cancelReset stops it.
     */
    public final void scheduleReset() {
        getResetHandler().removeCallbacksAndMessages(null);
        getResetHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                JudgeSessionFragment.this.updatePlaybackTime();
                JudgeSessionFragment.this.scheduleReset();
            }
        }, 50L);
    }

    /**
     * After 3 s, pulses the thumb twice if the bar is still unrated, then passes on to the bar
     * chosen by nextFreeSeekBar. E.g. with no bar rated the pulse cycles bars, delivery,
     * impression and back to bars, and the chain stops once all three are rated. A null bar does
     * nothing.
     */
    public final void scheduleThumbAnimation(SeekBar seekBar) {
        if (seekBar == null) {
            return;
        }
        dragThumbAnimationHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (!seekBar.isSelected()) {
                    JudgeSessionFragment.this.animatePulse(JudgeSessionFragment.this.findThumbView(seekBar), 2);
                }
                SeekBar nextSeekBar = JudgeSessionFragment.this.nextFreeSeekBar(seekBar);
                if (nextSeekBar == null) {
                    return;
                }
                JudgeSessionFragment.this.scheduleThumbAnimation(nextSeekBar);
            }
        }, 3000L);
    }

    /**
     * Repeats every 500 ms while updateSubmitState returns true, that is while the session runs;
     * each call replaces any pending run.
     */
    public final void scheduleHide() {
        getHideHandler().removeCallbacksAndMessages(null);
        getHideHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (JudgeSessionFragment.this.updateSubmitState()) {
                    JudgeSessionFragment.this.scheduleHide();
                }
            }
        }, 500L);
    }

    public final void cancelReset() {
        getResetHandler().removeCallbacksAndMessages(null);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final List<ModeratorTrackAction> getModeratorActions() {
            Lazy lazy = JudgeSessionFragment.moderatorActionsLazy;
            return (List) lazy.getValue();
        }

        public final JudgeSessionFragment create() {
            return new JudgeSessionFragment();
        }
    }
}
