/*
 * Shows one contest with its header, its list of tracks and a comments badge, and routes every
 * track action, such as play, vote, share, menu and submit, to helpers or other screens. The
 * required order is onCreateView, then onViewCreated. onCreateView runs
 * readArgumentsAndInitViewModel to set viewModel and subscribe to its live data, then builds the
 * media picker. onViewCreated wires the list and either binds a contest already held or asks the
 * model to load. Each contest emission goes through bindContest, which builds the adapter once and
 * fills the header. Playback callbacks and vote callbacks then update single rows through that
 * shared adapter.
 */
package com.zenratra.battleme.section.contest.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.comment.CommentsActivity;
import com.zenratra.battleme.section.feed.FeedPreviewActivity;
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper;
import com.zenratra.battleme.section.hot.SendToHotDialogFragment;
import com.zenratra.battleme.section.playlist.add.PlaylistCreationFlowDialogFragment;
import com.zenratra.battleme.util.ComplaintHelper;
import com.zenratra.battleme.util.MediaPicker;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.PlaybackItem;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.rest.RestResourceState;
import com.zenratra.battleme.v2.model.tournament.Contest;
import com.zenratra.battleme.v2.model.tournament.ContestState;
import com.zenratra.battleme.v2.model.tournament.ContestTrack;
import com.zenratra.battleme.v2.model.tournament.HeaderType;
import com.zenratra.battleme.v2.model.tournament.ItemType;
import com.zenratra.battleme.v2.ui.activity.section.VotersActivity;

import java.util.HashMap;

import unnamed.ActiveTimeTracker;
import unnamed.AppConfig;
import unnamed.AppSettings2;
import unnamed.BeatItemListener;
import unnamed.ConfirmCallback;
import unnamed.ContestAdapter;
import unnamed.ContestViewModel;
import unnamed.ContinueHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.HotSource;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ListData;
import unnamed.MarginItemDecoration;
import unnamed.MediaPickerListener;
import unnamed.PlaybackStartSection;
import unnamed.ProfileNavigator;
import unnamed.ShareHelper;
import unnamed.SubmissionSettings;
import unnamed.TrackCallback;
import kotlin.Unit;

/**
 * Built through Companion.newInstance, which writes the argument keys that
 * readArgumentsAndInitViewModel reads back.
 */
public final class ContestDetailsFragment extends BillingFragment {
    /**
     * Companion instance created through its marker constructor; callers reach newInstance through
     * it.
     */
    public static final ContestDetailsFragment.Companion Companion = new ContestDetailsFragment.Companion(null);
    /**
     * Maps view ids to views found under getView(). findCachedView fills it lazily and
     * onDestroyView empties it, so views from a destroyed hierarchy are not handed out again.
     */
    public HashMap viewCache;
    /**
     * Assigned at the end of readArgumentsAndInitViewModel during onCreateView. Any read before
     * that throws through throwUninitializedPropertyAccessException, so methods that use it must
     * not run before onCreateView.
     */
    public ContestViewModel viewModel;
    /**
     * Stays null until the first bindContest for a non-battle contest calls setupAdapter. Every
     * reader null-checks it, so row updates that arrive earlier are silently dropped.
     */
    public ContestAdapter adapter;
    /**
     * Created in onCreateView and released and nulled in onDestroyView. openMediaPicker and
     * onActivityResult do nothing while it is null.
     */
    public MediaPicker mediaPicker;
    /**
     * Bundle key for the contest uid string, written by newInstance.
     */
    private static final String ARG_CONTEST_UID = "ARG_CONTEST_UID";
    /**
     * Bundle key for the optional parcelable Contest, written by newInstance even when the contest
     * is null.
     */
    private static final String ARG_CONTEST = "ARG_CONTEST";

    @Override
    public void clearCachedViews() {
        // Only the entries are dropped; the map object is kept and refilled by later
        // findCachedView calls.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Chooses the submit flow from the current contest's header type. SUBMIT_BTN starts a fresh
     * submission and opens the picker at once. RESUBMIT_BTN asks for confirmation first. Any other
     * type, or no loaded contest, does nothing. The add-track button and the resubmit item of the
     * track menu both call it.
     */
    public final void handleSubmit() {
        ContestViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        Contest contest = (Contest) model.getContestLiveData().getValue();
        HeaderType resubmitType = null;
        ContestState state;
        HeaderType headerType;
        if (contest != null && (state = contest.getState()) != null) {
            headerType = state.getHeaderType();
        } else {
            headerType = null;
        }
        // Example: header SUBMIT_BTN sets both flags to true and opens the picker; header LABEL
        // falls through both checks with no effect.
        if (headerType == HeaderType.SUBMIT_BTN) {
            // The flags are set before the picker opens, so whatever reads them after a pick sees
            // a new submission.
            ActiveTimeTracker.INSTANCE.setContestSubmitStarted(true);
            SubmissionSettings.INSTANCE.setNewSubmission(true);
            openMediaPicker();
        } else {
            // The header type is read again from the live data, which gives the same result as the
            // first read unless the value changed in between.
            ContestViewModel currentModel = this.viewModel;
            if (currentModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }
            Contest currentContest = (Contest) currentModel.getContestLiveData().getValue();
            if (currentContest != null) {
                ContestState currentState = currentContest.getState();
                if (currentState != null) {
                    resubmitType = currentState.getHeaderType();
                }
            }
            if (resubmitType == HeaderType.RESUBMIT_BTN) {
                showResubmitWarning();
            }
        }
    }

    /**
     * Opens the send-to-hot dialog in the child fragment manager, tagged with
     * TOURNAMENT_TRACKS_LIST as its source. Both the track popup menu and the adapter's
     * send-to-hot listener use it.
     */
    public final void sendToHot(Feed feed) {
        SendToHotDialogFragment.Companion companion = SendToHotDialogFragment.Companion;
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        SendToHotDialogFragment.Companion.show$default(companion, childFragmentManager, feed,
                HotSource.TOURNAMENT_TRACKS_LIST, false, null, false, null, 120, null);
    }

    /**
     * Shares a track through ShareHelper using the host activity. The popup menu and the adapter's
     * share listener both call it.
     */
    public final void shareFeed(Feed feed) {
        ShareHelper.shareFeed$default(ShareHelper.INSTANCE, getLifecycleActivity(), feed, false, false, null, 0, false,
                false, null, 508, null);
    }

    /**
     * Only the confirm callback acts: it marks the submission as not new and then opens the
     * picker. Declining leaves the submission flags unchanged and opens nothing.
     */
    public final void showResubmitWarning() {
        DialogHelper.showConfirmDialog(getLifecycleActivity(), R.string.tournament_weekly_resend_warning,
                android.R.string.yes, android.R.string.no, new ConfirmCallback() {
            @Override
            public void onConfirm(boolean fromUser) {
                SubmissionSettings.INSTANCE.setNewSubmission(false);
                ContestDetailsFragment.this.openMediaPicker();
            }
        });
    }

    /**
     * Does nothing while the picker is null, which is the case before onCreateView and after
     * onDestroyView. It reads the contest uid and the library-upload permission at call time,
     * because the picker may have been built in onCreateView before any contest was loaded.
     */
    public final void openMediaPicker() {
        MediaPicker picker = this.mediaPicker;
        if (picker != null) {
            ContestViewModel model = this.viewModel;
            if (model == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }
            Contest contest = (Contest) model.getContestLiveData().getValue();
            // A missing contest passes a null uid to the picker.
            String contestUid = contest != null ? contest.getUid() : null;
            ContestViewModel currentModel = this.viewModel;
            if (currentModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }
            Contest currentContest = (Contest) currentModel.getContestLiveData().getValue();
            // canUpload ends up true only when a contest and its state exist and the state allows
            // library uploads. Example: before the first load there is no contest, so the value is
            // false.
            boolean canUpload = true;
            ContestState state;
            if (currentContest == null || (state = currentContest.getState()) == null
                    || !state.getCanUploadFromLibrary()) {
                canUpload = false;
            }
            picker.open(-1, -1, contestUid, false, false, canUpload, null);
        }
    }

    /**
     * Builds a new popup for each tap. On the user's own track, send-to-hot and share are hidden.
     * Resubmit is shown only on the user's own track and only while the header is SUBMIT_BTN or
     * RESUBMIT_BTN, and it takes the header text as its title.
     */
    public final void showTrackMenu(View view, final ContestTrack track) {
        PopupMenu menu = new PopupMenu(getContext(), view);
        menu.getMenuInflater().inflate(R.menu.menu_contest_item_context, menu.getMenu());
        AppSettings2 settings = AppSettings2.INSTANCE;
        boolean isVisible = true;
        // Evaluated once and reused for all three menu items.
        boolean isCurrentUser = settings.isCurrentUser(track.getUser());
        MenuItem sendToHotItem = menu.getMenu().findItem(R.id.menu_feed_send_to_hot);
        if (sendToHotItem != null) {
            sendToHotItem.setVisible(!isCurrentUser);
        }
        MenuItem shareItem = menu.getMenu().findItem(R.id.menu_feed_share);
        if (shareItem != null) {
            shareItem.setVisible(!isCurrentUser);
        }
        MenuItem resubmitItem = menu.getMenu().findItem(R.id.menu_contest_track_resubmit);
        if (resubmitItem != null) {
            ContestViewModel model = this.viewModel;
            if (model == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }
            Contest contest = (Contest) model.getContestLiveData().getValue();
            String headerText = null;
            // Example: own track with header LABEL gives hidden; own track with RESUBMIT_BTN gives
            // visible; another user's track is hidden whatever the header is.
            if (isCurrentUser) {
                ContestState state;
                HeaderType headerType;
                if (contest != null && (state = contest.getState()) != null) {
                    headerType = state.getHeaderType();
                } else {
                    headerType = null;
                }
                if (headerType != HeaderType.SUBMIT_BTN) {
                    ContestState currentState;
                    HeaderType currentHeaderType;
                    if (contest != null && (currentState = contest.getState()) != null) {
                        currentHeaderType = currentState.getHeaderType();
                    } else {
                        currentHeaderType = null;
                    }
                    if (currentHeaderType != HeaderType.RESUBMIT_BTN) {
                        isVisible = false;
                    }
                }
            } else {
                isVisible = false;
            }
            resubmitItem.setVisible(isVisible);
            if (contest != null) {
                ContestState state = contest.getState();
                if (state != null) {
                    headerText = state.getHeaderText();
                }
            }
            // The title is set even when the item is hidden. With no contest or no state it
            // becomes null.
            resubmitItem.setTitle(headerText);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                Intrinsics.checkNotNullExpressionValue(item, "item");
                // Returns true for each handled item. Unknown ids, and add-to-playlist with no
                // activity or fragment manager, return false so the click is not consumed.
                switch (item.getItemId()) {
                    case R.id.menu_contest_add_to_playlist:
                        {
                            PlaylistCreationFlowDialogFragment.Companion companion = PlaylistCreationFlowDialogFragment.Companion;
                            // This reference is passed to the dialog, while the separately fetched
                            // activity below only supplies the fragment manager and the null
                            // check.
                            FragmentActivity lifecycleActivity = ContestDetailsFragment.this.getLifecycleActivity();
                            FragmentActivity activity = ContestDetailsFragment.this.getLifecycleActivity();
                            if (activity != null) {
                                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                                if (supportFragmentManager != null) {
                                    Intrinsics.checkNotNullExpressionValue(supportFragmentManager,
                                            "activity?.supportFragmen\u2026nuItemClickListener false");
                                    companion.showDialog(lifecycleActivity, supportFragmentManager, track);
                                    break;
                                }
                            }
                            return false;
                        }
                    case R.id.menu_contest_track_resubmit:
                        // Resubmit goes through handleSubmit, so the header type is checked again
                        // at click time rather than trusting the menu's visibility.
                        ContestDetailsFragment.this.handleSubmit();
                        break;
                    case R.id.menu_feed_complain:
                        ComplaintHelper.INSTANCE.reportTrack(ContestDetailsFragment.this.getContext(), track);
                        break;
                    case R.id.menu_feed_send_to_hot:
                        ContestDetailsFragment.this.sendToHot(track);
                        break;
                    case R.id.menu_feed_share:
                        ContestDetailsFragment.this.shareFeed(track);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        menu.show();
    }

    /**
     * Each vote gets its own callback bound to this fragment and the voted track.
     * VoteClickListener calls this when it sends the request.
     */
    public final VoteCallback createVoteCallback(ContestTrack track) {
        return new VoteCallback(this, track);
    }

    /**
     * Ignores a null track. A video always counts a play, restarts playback from this track and
     * opens the preview screen. An audio track that is already current only toggles pause or play.
     * Any other audio track counts a play and starts playback. In every non-null case the
     * adapter's continuation step runs at the end.
     */
    public final void playTrack(ContestTrack track) {
        if (track != null) {
            if (track.isVideo()) {
                track.setPlayed(true);
                // Each new start adds one to the count, for example 4 becomes 5. Pausing or
                // resuming the current audio track does not count.
                track.setPlaybackCount(track.getPlaybackCount() + 1);
                ContestAdapter currentAdapter = this.adapter;
                if (currentAdapter != null) {
                    currentAdapter.markTrackPlayed(track);
                }
                AppConfig player = AppConfig.INSTANCE;
                PlaybackItem currentItem = player.currentItem();
                Object innerItem;
                if (currentItem != null) {
                    innerItem = currentItem.getInnerItem();
                } else {
                    innerItem = null;
                }
                // The cast succeeds only when the player's inner item is a Track. Any other item
                // yields null, so no row is reset.
                Track playingTrack = (Track) (innerItem instanceof Track ? innerItem : null);
                if (playingTrack != null) {
                    ContestAdapter playingAdapter = this.adapter;
                    if (playingAdapter != null) {
                        // Clears the playing flag on the previous row before the new playback
                        // starts, so two rows do not show as playing together.
                        playingAdapter.updateTrackPlaying(playingTrack, false);
                    }
                }
                // Playback is attributed to the TOURNAMENTS section.
                AppConfig.playFrom$default(player, track, PlaybackStartSection.TOURNAMENTS, false, 0L, 12, null);
                // The preview screen opens only while an activity is attached; playback has
                // already started either way.
                FragmentActivity activity = this.getLifecycleActivity();
                if (activity != null) {
                    FeedPreviewActivity.Companion companion = FeedPreviewActivity.Companion;
                    Intrinsics.checkNotNullExpressionValue(activity, "it");
                    BattleMeIntent.startIntent(activity,
                            FeedPreviewActivity.Companion.createIntent$default(companion, activity, null, false, true, null, 22, null));
                }
            } else {
                AppConfig player = AppConfig.INSTANCE;
                // If this track is already the player's current item, the branch only toggles it
                // and does not reset other rows or count a play.
                if (AppConfig.isCurrentTrack$default(player, track, null, null, 6, null)) {
                    if (player.isPlaying()) {
                        AppConfig.pause$default(player, false, 1, null);
                    } else {
                        AppConfig.play$default(player, false, 0L, 3, null);
                    }
                } else {
                    PlaybackItem currentItem = player.currentItem();
                    Object innerItem;
                    if (currentItem != null) {
                        innerItem = currentItem.getInnerItem();
                    } else {
                        innerItem = null;
                    }
                    Track playingTrack = (Track) (innerItem instanceof Track ? innerItem : null);
                    if (playingTrack != null) {
                        ContestAdapter playingAdapter = this.adapter;
                        if (playingAdapter != null) {
                            playingAdapter.updateTrackPlaying(playingTrack, false);
                        }
                    }
                    track.setPlayed(true);
                    track.setPlaybackCount(track.getPlaybackCount() + 1);
                    ContestAdapter currentAdapter = this.adapter;
                    if (currentAdapter != null) {
                        currentAdapter.markTrackPlayed(track);
                    }
                    AppConfig.playFrom$default(player, track, PlaybackStartSection.TOURNAMENTS, false, 0L, 12, null);
                }
            }
            // Runs for videos, for toggles and for new starts alike.
            ContestAdapter currentAdapter = this.adapter;
            if (currentAdapter != null) {
                ContinueHelper.continueWith$default(currentAdapter, track, true, null, 4, null);
            }
        }
    }

    /**
     * Runs on every contest emission, and directly from onViewCreated when a contest is already
     * held. It invalidates the options menu first, so onPrepareOptionsMenu refreshes the comment
     * count. A BATTLE item type is not shown: an info dialog appears and the activity finishes
     * whether it is confirmed or cancelled.
     */
    public final void bindContest(Contest contest) {
        Activity activity = this.getLifecycleActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }

        ContestState contestState = contest.getState();
        if ((contestState != null ? contestState.getItemType() : null) == ItemType.BATTLE) {
            DialogHelper.showInfoDialog(this.getLifecycleActivity(), R.string.contest_not_supported, android.R.string.ok,
                    new ConfirmCallback() {
                @Override
                public void onConfirm(boolean fromUser) {
                    Activity lifecycleActivity = ContestDetailsFragment.this.getLifecycleActivity();
                    if (lifecycleActivity != null) {
                        lifecycleActivity.finish();
                    }
                }

                @Override
                public void onCanceled() {
                    Activity lifecycleActivity = ContestDetailsFragment.this.getLifecycleActivity();
                    if (lifecycleActivity != null) {
                        lifecycleActivity.finish();
                    }
                }
            }, false);
        } else {
            // The adapter is created only on the first bind. That first bind also triggers a
            // refresh, and later emissions reuse the adapter without refreshing again.
            if (this.adapter == null) {
                this.setupAdapter(contest);
                ContestViewModel model = this.viewModel;
                if (model == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                }

                model.refresh();
            }

            HeaderType headerType = null;
            ContestState state = contest.getState();
            if (state != null) {
                headerType = state.getHeaderType();
            }

            // The activity title is updated from the topic on every bind.
            this.setActivityTitle(contest.getTopic());
            // SUBMIT_BTN and RESUBMIT_BTN show the add-track button labelled with the header text;
            // LABEL shows the text label. Both make the app bar visible. Other types change
            // nothing. Nothing here hides these views again, so once shown they stay visible
            // through later binds.
            if (headerType != null) {
                switch (headerType) {
                    case SUBMIT_BTN:
                    case RESUBMIT_BTN:
                        {
                            Button addTrackButton = (Button) this.findCachedView(R.id.btnAddTrack);
                            ContestState headerState = contest.getState();
                            addTrackButton.setText(headerState != null ? headerState.getHeaderText() : null);
                            addTrackButton.setVisibility(View.VISIBLE);
                            AppBarLayout appBarLayout = (AppBarLayout) this.findCachedView(R.id.appBarLayout);
                            Intrinsics.checkNotNullExpressionValue(appBarLayout, "appBarLayout");
                            appBarLayout.setVisibility(View.VISIBLE);
                            break;
                        }
                    case LABEL:
                        {
                            TextView labelView = (TextView) this.findCachedView(R.id.tvLabel);
                            Intrinsics.checkNotNullExpressionValue(labelView, "tvLabel");
                            ContestState headerState = contest.getState();
                            labelView.setText(headerState != null ? headerState.getHeaderText() : null);
                            TextView shownLabel = (TextView) this.findCachedView(R.id.tvLabel);
                            Intrinsics.checkNotNullExpressionValue(shownLabel, "tvLabel");
                            shownLabel.setVisibility(View.VISIBLE);
                            AppBarLayout appBarLayout = (AppBarLayout) this.findCachedView(R.id.appBarLayout);
                            Intrinsics.checkNotNullExpressionValue(appBarLayout, "appBarLayout");
                            appBarLayout.setVisibility(View.VISIBLE);
                            break;
                        }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Creates the adapter from the contest state and attaches a listener for each row action,
     * mostly forwarding to this fragment. It then stores the adapter in the field before attaching
     * it to the list. It needs the view to exist, because findCachedView returns null without one.
     */
    public final void setupAdapter(Contest contest) {
        ContestAdapter contestAdapter = new ContestAdapter(contest.getState());
        contestAdapter.setTrackClickListener(new TrackCallback<ContestTrack>() {
            @Override
            public void onTrackSelected(ContestTrack item) {
                Intrinsics.checkNotNullParameter(item, "item");
                // Tapping a row that is already the player's current track toggles it through
                // playTrack. Tapping any other row opens the profile of the track's user.
                if (AppConfig.isCurrentTrack$default(AppConfig.INSTANCE, item, null, null, 6, null)) {
                    ContestDetailsFragment.this.playTrack(item);
                } else {
                    ProfileNavigator.openProfile(ContestDetailsFragment.this.getLifecycleActivity(), item.getUser());
                }
            }

            @Override
            public void onPlayClick(View view, ContestTrack item) {
                ContestDetailsFragment.this.playTrack(item);
            }
        });
        // Vote taps go to VoteClickListener, which updates the row locally before sending the
        // request.
        contestAdapter.setVoteClickListener(new VoteClickListener<>(contestAdapter, this));
        contestAdapter.setVotersClickListener(new BeatItemListener() {
            public final void onTrackClicked(View view, ContestTrack track) {
                FragmentActivity lifecycleActivity = ContestDetailsFragment.this.getLifecycleActivity();
                VotersActivity.Companion companion = VotersActivity.Companion;
                FragmentActivity activity = ContestDetailsFragment.this.getLifecycleActivity();
                // Without an attached activity the voters screen is not opened.
                if (activity != null) {
                    Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return@OnListItemClickListener");
                    BattleMeIntent.startIntent(lifecycleActivity,
                            VotersActivity.Companion.createIntent$default(companion, activity, track.getTrackId(), null, 4, null));
                }
            }

            @Override
            public void onItemClick(View view, Object item) {
                onTrackClicked(view, (ContestTrack) item);
            }
        });
        contestAdapter.setCommentsClickListener(new BeatItemListener() {
            public final void onTrackClicked(View view, ContestTrack track) {
                FragmentActivity lifecycleActivity = ContestDetailsFragment.this.getLifecycleActivity();
                CommentsActivity.Companion companion = CommentsActivity.Companion;
                // requireActivity throws if the fragment is detached; unlike the voters listener,
                // there is no null check here.
                FragmentActivity activity = ContestDetailsFragment.this.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                Intrinsics.checkNotNullExpressionValue(track, "track");
                BattleMeIntent.startIntent(lifecycleActivity,
                        CommentsActivity.Companion.createIntent$default(companion, activity, track, null, null, 12, null));
            }

            @Override
            public void onItemClick(View view, Object item) {
                onTrackClicked(view, (ContestTrack) item);
            }
        });
        // The send-to-hot and share listeners only forward the track to sendToHot and shareFeed.
        contestAdapter.setSendToHotListener(new BeatItemListener() {
            public final void onTrackClicked(View view, ContestTrack track) {
                ContestDetailsFragment fragment = ContestDetailsFragment.this;
                Intrinsics.checkNotNullExpressionValue(track, "track");
                fragment.sendToHot(track);
            }

            @Override
            public void onItemClick(View view, Object item) {
                onTrackClicked(view, (ContestTrack) item);
            }
        });
        contestAdapter.setShareListener(new BeatItemListener() {
            public final void onTrackClicked(View view, ContestTrack track) {
                ContestDetailsFragment fragment = ContestDetailsFragment.this;
                Intrinsics.checkNotNullExpressionValue(track, "track");
                fragment.shareFeed(track);
            }

            @Override
            public void onItemClick(View view, Object item) {
                onTrackClicked(view, (ContestTrack) item);
            }
        });
        // Forwards the tapped view, which anchors the popup, together with its track to
        // showTrackMenu.
        contestAdapter.setMenuListener(new BeatItemListener() {
            public final void onTrackClicked(View view, ContestTrack track) {
                ContestDetailsFragment fragment = ContestDetailsFragment.this;
                Intrinsics.checkNotNullExpressionValue(view, "view");
                Intrinsics.checkNotNullExpressionValue(track, "track");
                fragment.showTrackMenu(view, track);
            }

            @Override
            public void onItemClick(View view, Object item) {
                onTrackClicked(view, (ContestTrack) item);
            }
        });
        // Assigned before the list is attached, so observers that fire afterwards find a non-null
        // adapter.
        this.adapter = contestAdapter;
        RecyclerView contentList = (RecyclerView) this.findCachedView(R.id.rvContentList);
        Intrinsics.checkNotNullExpressionValue(contentList, "rvContentList");
        contentList.setAdapter(this.adapter);
    }

    /**
     * Reads the uid and the optional contest from the arguments, gets the ContestViewModel through
     * a factory built from them, subscribes to its five live data streams and then stores it.
     * Missing arguments give an empty uid and a null contest.
     */
    public final void readArgumentsAndInitViewModel() {
        Bundle arguments = this.getArguments();
        String contestUid;
        if (arguments == null || (contestUid = arguments.getString(ARG_CONTEST_UID)) == null) {
            contestUid = "";
        }

        Intrinsics.checkNotNullExpressionValue(contestUid, "arguments?.getString(ARG_CONTEST_UID) ?: \"\"");
        Bundle contestArguments = this.getArguments();
        // Read here so the factory can hand the model a contest to start with.
        Contest passedContest = contestArguments != null ? (Contest) contestArguments.getParcelable(ARG_CONTEST) : null;

        final ContestViewModel model = (ContestViewModel) BaseFragment.getOrCreateViewModel(this,
                ContestViewModel.class, null, null, new ContestViewModel.Factory(contestUid, passedContest), 6, null);
        FragmentActivity activity = this.getLifecycleActivity();
        // The observers are registered only while an activity is attached. viewModel is assigned
        // either way.
        if (activity != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return@apply");
            // Observers use the view lifecycle as their owner, so they stop firing and are
            // removed when this fragment's view is destroyed.
            model.getContestLiveData().observe(this.getViewLifecycleOwner(), new Observer() {
                public final void onContestChanged(Contest contest) {
                    ContestDetailsFragment fragment = ContestDetailsFragment.this;
                    if (contest != null) {
                        fragment.bindContest(contest);
                    }
                }

                @Override
                public void onChanged(Object value) {
                    onContestChanged((Contest) value);
                }
            });
            // Loading state drives the full-screen progress indicator and the error display
            // through LoadingStateObserver.
            model.getStateLiveData().observe(this.getViewLifecycleOwner(), new LoadingStateObserver<>(model, this));
            model.getTracksLiveData().observe(this.getViewLifecycleOwner(), new Observer() {
                public final void onTracksChanged(ListData<ContestTrack> tracks) {
                    ContestAdapter currentAdapter = ContestDetailsFragment.this.adapter;
                    if (currentAdapter != null) {
                        // Track lists that arrive before the adapter exists are not stored here,
                        // so they reach the list only if emitted again later.
                        currentAdapter.submitList(tracks);
                    }
                }

                @Override
                public void onChanged(Object value) {
                    onTracksChanged((ListData) value);
                }
            });
            model.getRefreshLiveData().observe(this.getViewLifecycleOwner(), new Observer() {
                public final void onRefreshChanged(RestResourceState state) {
                    // Checks isAdded before looking up views, so a late refresh result does not
                    // touch a detached fragment.
                    if (ContestDetailsFragment.this.isAdded()) {
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ContestDetailsFragment.this.findCachedView(R.id.swipeRefreshLayout);
                        Intrinsics.checkNotNullExpressionValue(refreshLayout, "swipeRefreshLayout");
                        // The spinner shows only while the state equals LOADING; any other value,
                        // including null, stops it.
                        refreshLayout.setRefreshing(Intrinsics.areEqual(state, RestResourceState.Companion.getLOADING()));
                    }
                }

                @Override
                public void onChanged(Object value) {
                    onRefreshChanged((RestResourceState) value);
                }
            });
            model.getProgressLiveData().observe(this.getViewLifecycleOwner(), new Observer() {
                public final void onProgressChanged(RestResourceState state) {
                    ContestAdapter currentAdapter = ContestDetailsFragment.this.adapter;
                    if (currentAdapter != null) {
                        // The adapter's loading flag mirrors the progress stream in the same way:
                        // true only for LOADING.
                        currentAdapter.setLoading(Intrinsics.areEqual(state, RestResourceState.Companion.getLOADING()));
                    }
                }

                @Override
                public void onChanged(Object value) {
                    onProgressChanged((RestResourceState) value);
                }
            });
        }
        Unit unit = Unit.INSTANCE;

        // Assigned after the observers are registered; their callbacks read the field only when
        // they fire.
        this.viewModel = model;
    }

    /**
     * Must run after the view exists. It sets a vertical linear layout with item margins on the
     * list, sends add-track taps to handleSubmit and sends pull-to-refresh to the view model's
     * refresh.
     */
    public final void setupRecyclerView() {
        int rvContentList = R.id.rvContentList;
        RecyclerView contentList = (RecyclerView) this.findCachedView(rvContentList);
        Intrinsics.checkNotNullExpressionValue(contentList, "rvContentList");
        // Orientation 1 is LinearLayoutManager vertical, and false means the list is not reversed.
        contentList.setLayoutManager(new LinearLayoutManagerWrapper(this.getLifecycleActivity(), 1, false));
        ((RecyclerView) this.findCachedView(rvContentList))
                .addItemDecoration(new MarginItemDecoration(this.getLifecycleActivity(), R.dimen.margin_medium,
                R.dimen.margin_small, R.dimen.margin_medium, false, 0, 48, null));
        ((Button) this.findCachedView(R.id.btnAddTrack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ContestDetailsFragment.this.handleSubmit();
            }
        });
        ((SwipeRefreshLayout) this.findCachedView(R.id.swipeRefreshLayout))
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                ContestViewModel model = ContestDetailsFragment.this.viewModel;
                if (model == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                }
                model.refresh();
            }
        });
    }

    /**
     * Each playback callback first calls the base class. It then takes the Track out of the item
     * and passes it to the adapter's updateTrackPlaying. Items that are not Tracks, a null item or
     * a null adapter cause no row update.
     */
    @Override
    public void onPlaybackStart(PlaybackItem item) {
        super.onPlaybackStart(item);
        Object innerItem;
        if (item != null) {
            innerItem = item.getInnerItem();
        } else {
            innerItem = null;
        }

        Track track = (Track) (innerItem instanceof Track ? innerItem : null);
        if (track != null) {
            ContestAdapter currentAdapter = this.adapter;
            if (currentAdapter != null) {
                currentAdapter.updateTrackPlaying(track, true);
            }
        }
    }

    @Override
    public void onPlaybackPause(PlaybackItem item) {
        super.onPlaybackPause(item);
        Object innerItem;
        if (item != null) {
            innerItem = item.getInnerItem();
        } else {
            innerItem = null;
        }

        Track track = (Track) (innerItem instanceof Track ? innerItem : null);
        if (track != null) {
            ContestAdapter currentAdapter = this.adapter;
            if (currentAdapter != null) {
                currentAdapter.updateTrackPlaying(track, true);
            }
        }
    }

    @Override
    public void onPlaybackStop(PlaybackItem item) {
        super.onPlaybackStop(item);
        Object innerItem;
        if (item != null) {
            innerItem = item.getInnerItem();
        } else {
            innerItem = null;
        }

        Track track = (Track) (innerItem instanceof Track ? innerItem : null);
        if (track != null) {
            ContestAdapter currentAdapter = this.adapter;
            if (currentAdapter != null) {
                currentAdapter.updateTrackPlaying(track, true);
            }
        }
    }

    @Override
    public void onPlaybackComplete(PlaybackItem item) {
        super.onPlaybackComplete(item);
        Object innerItem;
        if (item != null) {
            innerItem = item.getInnerItem();
        } else {
            innerItem = null;
        }

        Track track = (Track) (innerItem instanceof Track ? innerItem : null);
        if (track != null) {
            ContestAdapter currentAdapter = this.adapter;
            if (currentAdapter != null) {
                currentAdapter.updateTrackPlaying(track, true);
            }
        }
    }

    @Override
    public void onPlaybackError(PlaybackItem item) {
        super.onPlaybackError(item);
        Object innerItem;
        if (item != null) {
            innerItem = item.getInnerItem();
        } else {
            innerItem = null;
        }

        Track track = (Track) (innerItem instanceof Track ? innerItem : null);
        if (track != null) {
            ContestAdapter currentAdapter = this.adapter;
            if (currentAdapter != null) {
                currentAdapter.updateTrackPlaying(track, true);
            }
        }
    }

    @Override
    public void onPlaybackSeek(PlaybackItem item) {
        super.onPlaybackSeek(item);
        Object innerItem;
        if (item != null) {
            innerItem = item.getInnerItem();
        } else {
            innerItem = null;
        }

        Track track = (Track) (innerItem instanceof Track ? innerItem : null);
        if (track != null) {
            ContestAdapter currentAdapter = this.adapter;
            if (currentAdapter != null) {
                currentAdapter.updateTrackPlaying(track, true);
            }
        }
    }

    /**
     * Creates the map on first use and returns the cached view for an id when there is one.
     * Otherwise it searches the fragment's root view and caches what it finds. With no root view
     * it returns null and caches nothing, so a later call after the view exists still finds the
     * real view.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            // A failed findViewById stores null, and the search is repeated on the next call.
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Every result is forwarded to the media picker first, so picker results are handled whatever
     * the request code is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MediaPicker picker = this.mediaPicker;
        if (picker != null) {
            picker.onActivityResult(requestCode, resultCode, data);
        }

        // Returning from the comments screen reloads the contest
        if (requestCode == 77) {
            ContestViewModel model = this.viewModel;
            if (model == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }

            model.load();
        }
    }

    /**
     * The menu is inflated here and only; onPrepareOptionsMenu fills the comment badge each time
     * the menu is invalidated.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        inflater.inflate(R.menu.actions_contest_details, menu);
    }

    /**
     * The view model has to exist before the picker is built, because the picker takes the uid and
     * the upload permission from it. The contest at this point is the one passed in the arguments
     * or one the model already holds. When there is none, canUpload starts false and
     * openMediaPicker supplies the current value later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        this.readArgumentsAndInitViewModel();
        ContestViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        String contestUid = model.getContestUid();
        ContestViewModel currentModel = this.viewModel;
        if (currentModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        Contest contest = (Contest) currentModel.getContestLiveData().getValue();
        ContestState state;
        boolean canUpload;
        if (contest != null && (state = contest.getState()) != null && state.getCanUploadFromLibrary()) {
            canUpload = true;
        } else {
            canUpload = false;
        }

        MediaPickerListener cbListener = new MediaPickerListener() {
            @Override
            public void onLoadingStarted() {
                ContestDetailsFragment.this.showProgress();
            }

            // Hides progress and refreshes the contest after any pick, successful or not, but only
            // while the fragment is still added.
            @Override
            public void onLoadingFinished(boolean success, Bundle resultBundle) {
                ContestDetailsFragment.this.hideProgress();
                if (ContestDetailsFragment.this.isAdded()) {
                    ContestViewModel refreshModel = ContestDetailsFragment.this.viewModel;
                    if (refreshModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    }
                    refreshModel.refresh();
                }
            }
        };
        this.mediaPicker = new MediaPicker(this, -1, -1, contestUid, false, false, canUpload, null, cbListener);
        return inflater.inflate(R.layout.fragment_contest_details, container, false);
    }

    /**
     * Releases the picker and clears the view cache, so a recreated view gets a fresh picker from
     * onCreateView and fresh view lookups.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MediaPicker picker = this.mediaPicker;
        if (picker != null) {
            picker.release();
        }

        this.mediaPicker = null;
        this.clearCachedViews();
    }

    /**
     * Messages opens the comments screen for the contest uid with request code 77, and share sends
     * the contest uid to ShareHelper. Both return true; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        switch (item.getItemId()) {
            case R.id.action_messages:
                {
                    CommentsActivity.Companion companion = CommentsActivity.Companion;
                    FragmentActivity activity = this.requireActivity();
                    Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                    ContestViewModel model = this.viewModel;
                    if (model == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    }

                    Intent intent = CommentsActivity.Companion.createIntentForUid$default(companion, activity,
                            model.getContestUid(), null, null, 12, null);
                    this.startActivityForResult(intent, 77);
                    return true;
                }
            case R.id.action_share:
                {
                    ShareHelper shareHelper = ShareHelper.INSTANCE;
                    FragmentActivity lifecycleActivity = this.getLifecycleActivity();
                    ContestViewModel model = this.viewModel;
                    if (model == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    }

                    ShareHelper.shareContest$default(shareHelper, lifecycleActivity, model.getContestUid(), false, null, 12, null);
                    return true;
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The active-time timer for tournament rounds runs only between onResume and onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        ActiveTimeTracker.INSTANCE.setTimerEnabled("time.active.tournaments.round", false);
    }

    /**
     * Fills the comment count on the messages action view. A count of zero shows empty text, 12
     * shows "12", and no contest leaves the text null. Custom action views do not raise
     * onOptionsItemSelected on their own, so the click is forwarded by hand.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        super.onPrepareOptionsMenu(menu);
        // Captured as final so the click listener can pass the same item to onOptionsItemSelected.
        final MenuItem messagesItem = menu.findItem(R.id.action_messages);
        MenuItem messagesMenuItem = menu.findItem(R.id.action_messages);
        if (messagesMenuItem != null) {
            View actionView = messagesMenuItem.getActionView();
            if (actionView != null) {
                View messagesView = actionView.findViewById(R.id.tvMessages);
                TextView textView = messagesView instanceof TextView ? (TextView) messagesView : null;
                if (textView != null) {
                    ContestViewModel model = this.viewModel;
                    if (model == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    }

                    String countText = null;
                    Contest contest = (Contest) model.getContestLiveData().getValue();
                    if (contest != null) {
                        int commentCount = contest.getCommentCount();
                        countText = commentCount == 0 ? "" : String.valueOf(commentCount);
                    }

                    textView.setText(countText);
                }

                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ContestDetailsFragment fragment = ContestDetailsFragment.this;
                        MenuItem clickedItem = messagesItem;
                        Intrinsics.checkNotNullExpressionValue(clickedItem, "messagesItem");
                        fragment.onOptionsItemSelected(clickedItem);
                    }
                });
            }
        }
    }

    /**
     * Restarts the same timer that onPause stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActiveTimeTracker.INSTANCE.setTimerEnabled("time.active.tournaments.round", true);
    }

    /**
     * The list is wired first, so bindContest can attach the adapter. A contest already held, from
     * the arguments or from the model, is bound at once; otherwise a load is started and the
     * contest observer binds the result.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.setupRecyclerView();
        ContestViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        Contest contest = (Contest) model.getContestLiveData().getValue();
        if (contest == null) {
            ContestViewModel loadModel = this.viewModel;
            if (loadModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }

            loadModel.load();
        } else {
            this.bindContest(contest);
        }
    }

    /**
     * Factory holder; newInstance is the way to create the fragment with its arguments.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Example: newInstance("a", contest with uid "b") stores "b". With a null contest, or a
         * contest whose uid is null, "a" is stored. The contest itself is stored under ARG_CONTEST
         * either way.
         */
        public final ContestDetailsFragment newInstance(String arg_id, Contest arg_contest) {
            ContestDetailsFragment fragment = new ContestDetailsFragment();
            Bundle args = new Bundle();
            // The contest's own uid wins over the passed one when present
            if (arg_contest != null) {
                String uid = arg_contest.getUid();
                if (uid != null) {
                    arg_id = uid;
                }
            }
            args.putString(ContestDetailsFragment.ARG_CONTEST_UID, arg_id);
            args.putParcelable(ContestDetailsFragment.ARG_CONTEST, arg_contest);
            Unit unit = Unit.INSTANCE;
            fragment.setArguments(args);
            return fragment;
        }
    }
}
