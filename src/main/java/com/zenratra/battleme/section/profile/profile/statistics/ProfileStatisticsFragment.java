/*
 * Fills a profile statistics screen from a StatisticsViewModel whose sections each carry a
 * Resource: user header, plays, likes and followers plots, listeners and visitors lists, a track
 * picker and a judged-tracks list. onCreateView registers an observer for every section, and
 * onViewCreated builds the three list adapters, wires the plots and premium prompts, then applies
 * the premium state. The update methods hand their handlers to the Resource, which decides which
 * one runs. The premium flag from SubscriptionManager drives blurring, placeholders and list
 * heights, and a successful purchase replays every section's current value before asking the view
 * model to reload. Player callbacks are forwarded to the judged-tracks adapter, and views are
 * looked up through an id cache that onDestroyView clears.
 */
package com.zenratra.battleme.section.profile.profile.statistics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.feed.FeedPreviewActivity;
import com.zenratra.battleme.section.hot.SendToHotDialogFragment;
import com.zenratra.battleme.section.profile.profile.sendtohot.SendToHotListActivity;
import com.zenratra.battleme.section.profile.profile.sendtohot.SendToHotSectionType;
import com.zenratra.battleme.section.profile.profile.visitors.VisitorsActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment;
import com.zenratra.battleme.v2.model.ImageSection;
import com.zenratra.battleme.v2.model.PlaybackItem;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.statistics.VisitorWrapper;
import com.zenratra.battleme.v2.ui.activity.section.ProfileActivity;
import com.zenratra.battleme.v2.ui.view.MetricInfoView;
import com.zenratra.battleme.v2.ui.view.PlotTooltipView;
import com.zenratra.battleme.v2.ui.view.PlotView;
import com.zenratra.battleme.v2.ui.view.PremiumOptionsSectionView;
import com.zenratra.battleme.v2.ui.view.ProgressibleSectionView;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import unnamed.AndroidUtils;
import kotlin.collections.CollectionsKt;
import unnamed.DateExtensions;
import unnamed.DateHelper;
import unnamed.Features;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import unnamed.ImageLoader;
import kotlin.jvm.internal.Intrinsics;
import unnamed.JudgedTrack;
import unnamed.JudgedTracksAdapter;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.PaywallSection;
import unnamed.PlaybackStartSection;
import com.zenratra.battleme.v2.model.playback.PlaybackState;
import unnamed.PlayerManager;
import unnamed.Resource;
import unnamed.ResourceHelper;
import unnamed.SendToHotSource;
import unnamed.SpacingItemDecoration;
import unnamed.StatisticsData;
import unnamed.StatisticsUtils;
import unnamed.StatisticsViewModel;
import unnamed.SubscriptionManager;
import kotlin.Unit;
import unnamed.UsersAdapter;
import unnamed.ViewVisibility;

/**
 * Shows the statistics of a user profile: plays, likes, followers, listeners, visitors and judged tracks.
 */
public final class ProfileStatisticsFragment extends BaseFragment {

    /**
     * Built by DateFormatFactory on the first getDateFormatter call and reused afterwards, so
     * every plot hint shares one formatter instance.
     */
    public final Lazy dateFormatter$delegate = LazyKt.lazy(DateFormatFactory.INSTANCE);

    /**
     * The three adapters are created by the setup methods called from onViewCreated; the section
     * handlers read them through the static getters below, which throw
     * UninitializedPropertyAccessException if a handler runs before its adapter exists.
     */
    public UsersAdapter listenersAdapter;
    public UsersAdapter visitorsAdapter;
    public JudgedTracksAdapter judgedTracksAdapter;

    /**
     * Cache of looked-up views keyed by layout id; it stays null until findViewCached first runs
     * and is emptied by clearCachedViews when the view is destroyed.
     */
    public HashMap viewCache117;

    /**
     * Assigned only at the end of observeViewModel, after every section observer is registered;
     * each read goes through a null check that throws UninitializedPropertyAccessException while
     * it is still unset.
     */
    public StatisticsViewModel viewModel;

    /**
     * These static methods are what the local callback classes in this fragment call to reach its
     * instance methods and fields; the getters among them throw, rather than return null, for an
     * adapter or view model that has not been assigned yet.
     */
    public static final TracksSelectionView.TrackSelectionListener getTrackSelectionListener(ProfileStatisticsFragment fragment) {
        return fragment.createTrackSelectionListener();
    }

    public static final JudgedTracksAdapter getJudgedTracksAdapter(ProfileStatisticsFragment fragment) {
        JudgedTracksAdapter judgedTracksAdapter = fragment.judgedTracksAdapter;
        if (judgedTracksAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("judgedTracksAdapter");
        }
        return judgedTracksAdapter;
    }

    public static final UsersAdapter getListenersAdapter(ProfileStatisticsFragment fragment) {
        UsersAdapter usersAdapter = fragment.listenersAdapter;
        if (usersAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listenersAdapter");
        }
        return usersAdapter;
    }

    public static final StatisticsViewModel getViewModel(ProfileStatisticsFragment fragment) {
        StatisticsViewModel statisticsViewModel = fragment.viewModel;
        if (statisticsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        return statisticsViewModel;
    }

    public static final UsersAdapter getVisitorsAdapter(ProfileStatisticsFragment fragment) {
        UsersAdapter usersAdapter = fragment.visitorsAdapter;
        if (usersAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("visitorsAdapter");
        }
        return usersAdapter;
    }

    /**
     * Called from the purchase dialog's result listener built in buildPremiumTrigger, only when
     * the purchase succeeded.
     */
    public static final void reloadFromPremiumPurchase(ProfileStatisticsFragment fragment) {
        fragment.reloadData();
    }

    public static final PlotTooltipView.PlotHint buildPlotHintStatic(ProfileStatisticsFragment fragment, long timestamp, int value) {
        return fragment.onBuildPlotHint(timestamp, value);
    }

    public static final void openUserProfileStatic(ProfileStatisticsFragment fragment, User user) {
        fragment.onOpenUserProfile(user);
    }

    public static final void onTrackPlayClickStatic(ProfileStatisticsFragment fragment, Track track) {
        fragment.playTrack(track);
    }

    public static final void onSendToHotClickStatic(ProfileStatisticsFragment fragment) {
        fragment.onSendToHotClick();
    }

    public static final void onTrackSendToHotStatic(ProfileStatisticsFragment fragment, Track track) {
        fragment.showSendToHotDialog(track);
    }

    public static final void onVisitorsSeeAllStatic(ProfileStatisticsFragment fragment) {
        fragment.onVisitorsSeeAllClick();
    }

    public static final void updateFollowersSectionStatic(ProfileStatisticsFragment fragment, Resource resource) {
        fragment.updateFollowersSection(resource);
    }

    public static final void updateJudgedTracksSectionStatic(ProfileStatisticsFragment fragment, Resource resource) {
        fragment.updateJudgedTracksSection(resource);
    }

    public static final void updateLikesSectionStatic(ProfileStatisticsFragment fragment, Resource resource) {
        fragment.updateLikesSection(resource);
    }

    public static final void updateListenersSectionStatic(ProfileStatisticsFragment fragment, Resource resource) {
        fragment.updateListenersSection(resource);
    }

    public static final void updatePlaysSectionStatic(ProfileStatisticsFragment fragment, Resource resource) {
        fragment.updatePlaysSection(resource);
    }

    public static final void updateSongsSectionStatic(ProfileStatisticsFragment fragment, Resource resource) {
        fragment.updateSongsSection(resource);
    }

    public static final void updateUserSectionStatic(ProfileStatisticsFragment fragment, Resource resource) {
        fragment.updateUserSection(resource);
    }

    public static final void updateVisitorsSectionStatic(ProfileStatisticsFragment fragment, Resource resource) {
        fragment.updateVisitorsListSection(resource);
    }

    /**
     * Empties the view cache but keeps the map, so the next findViewCached looks views up in the
     * current hierarchy instead of returning views from a destroyed one; a null map means nothing
     * was ever cached and there is nothing to clear.
     */
    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache117;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the lazily built weekday formatter that onBuildPlotHint uses for any day other than
     * today.
     */
    public final SimpleDateFormat getDateFormatter() {
        return (SimpleDateFormat) this.dateFormatter$delegate.getValue();
    }

    /**
     * Builds the listeners list: a horizontal list whose rows open the tapped user's profile
     * through onOpenUserProfile, with tvEmptyListenersView shown when it has no items and small
     * spacing between items. It has to run before any listeners update, since those read the
     * adapter through a throwing getter.
     */
    public final void setupListenersList() {
        // Reference to onOpenUserProfile as a one-argument function: invoke casts its argument to
        // User, rejects null, calls the static entry point and returns Unit.
        final class ListenersUserRef extends FunctionReferenceImpl implements Function1 {
            public ListenersUserRef(ProfileStatisticsFragment fragment) {
                super(1, fragment, ProfileStatisticsFragment.class, "onOpenUserProfile",
                        "onOpenUserProfile(Lcom/zenratra/battleme/v2/model/User;)V", 0);
            }

            public final void openProfile(User user) {
                Intrinsics.checkNotNullParameter(user, "p1");
                ProfileStatisticsFragment.openUserProfileStatic((ProfileStatisticsFragment) receiver, user);
            }

            @Override
            public Object invoke(Object arg) {
                openProfile((User) arg);
                return Unit.INSTANCE;
            }
        }
        this.listenersAdapter = new UsersAdapter(new ListenersUserRef(this));
        RecyclerView recyclerView = (RecyclerViewWithEmptyView) findViewCached(R.id.rvListeners);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvListeners");
        // Orientation 0 is RecyclerView's horizontal layout, and the final false keeps items in
        // normal rather than reversed order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        RecyclerViewWithEmptyView recyclerView2 = (RecyclerViewWithEmptyView) findViewCached(R.id.rvListeners);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "rvListeners");
        UsersAdapter usersAdapter = this.listenersAdapter;
        if (usersAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listenersAdapter");
        }
        recyclerView2.setAdapter(usersAdapter);
        ((RecyclerViewWithEmptyView) findViewCached(R.id.rvListeners))
                .setEmptyView((TextView) findViewCached(R.id.tvEmptyListenersView));
        ((RecyclerViewWithEmptyView) findViewCached(R.id.rvListeners)).addItemDecoration(new SpacingItemDecoration(getLifecycleActivity(), 0, R.dimen.margin_small, R.dimen.margin_small, false, 0, 32, null));
    }

    /**
     * Builds the vertical judged-tracks list with the feed listener for play and send-to-hot taps
     * and tvEmptyTracksView as its empty state; updateJudgedTracksSection and every playback state
     * update need this adapter to exist first.
     */
    public final void setupJudgedTracksList() {
        this.judgedTracksAdapter = new JudgedTracksAdapter(createFeedListener());
        RecyclerView recyclerView = (RecyclerViewWithEmptyView) findViewCached(R.id.rvJudgedTracks);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvJudgedTracks");
        // Orientation 1 is the vertical layout, so judged tracks stack top to bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        RecyclerViewWithEmptyView recyclerView2 = (RecyclerViewWithEmptyView) findViewCached(R.id.rvJudgedTracks);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "rvJudgedTracks");
        JudgedTracksAdapter judgedTracksAdapter2 = this.judgedTracksAdapter;
        if (judgedTracksAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("judgedTracksAdapter");
        }
        recyclerView2.setAdapter(judgedTracksAdapter2);
        ((RecyclerViewWithEmptyView) findViewCached(R.id.rvJudgedTracks)).addItemDecoration(new SpacingItemDecoration(getLifecycleActivity(), R.dimen.margin_medium, 0, R.dimen.margin_small, false, 0, 52, null));
        ((RecyclerViewWithEmptyView) findViewCached(R.id.rvJudgedTracks))
                .setEmptyView((TextView) findViewCached(R.id.tvEmptyTracksView));
        ProgressibleSectionView progressibleSectionView = (ProgressibleSectionView) findViewCached(R.id.containerListeners);
        Intrinsics.checkNotNullExpressionValue(progressibleSectionView, "containerListeners");
        // The listeners container's visibility is settled here: 8 is View.GONE when the statistics
        // feature is off, 0 is View.VISIBLE when it is on.
        progressibleSectionView.setVisibility(!Features.Statistics.INSTANCE.isEnabled() ? 8 : 0);
    }

    public final void observeViewModel() {
        // Obtains the view model through BaseFragment, passing the host activity, then ties each
        // section it exposes to its update method. onCreateView calls this before inflating the
        // layout, so the observers and the viewModel field exist by the time onViewCreated reads
        // them.
        StatisticsViewModel statisticsViewModel = (StatisticsViewModel) BaseFragment.getOrCreateViewModel(this, StatisticsViewModel.class, null, getLifecycleActivity(), null, 10, null);
        // Each local reference class below adapts one section update method to Function1: update
        // rejects a null resource and calls the matching static entry point, and invoke casts to
        // Resource and returns Unit.
        final class UserSectionRef extends FunctionReferenceImpl implements Function1 {
            public UserSectionRef(ProfileStatisticsFragment fragment) {
                super(1, fragment, ProfileStatisticsFragment.class, "updateUserSection",
                        "updateUserSection(Lcom/zenratra/battleme/section/profile/profile/statistics/StatisticsSectionData;)V",
                        0);
            }

            public final void update(Resource<User> resource) {
                Intrinsics.checkNotNullParameter(resource, "p1");
                ProfileStatisticsFragment.updateUserSectionStatic((ProfileStatisticsFragment) receiver, resource);
            }

            @Override
            public Object invoke(Object arg) {
                update((Resource) arg);
                return Unit.INSTANCE;
            }
        }
        // From here on each user resource the view model publishes goes to updateUserSection; the
        // other sections follow the same pattern below.
        observe(statisticsViewModel.getUserSection(), new UserSectionRef(this));
        final class VisitorsSectionRef extends FunctionReferenceImpl implements Function1 {
            public VisitorsSectionRef(ProfileStatisticsFragment fragment) {
                super(1, fragment, ProfileStatisticsFragment.class, "updateVisitorsListSection",
                        "updateVisitorsListSection(Lcom/zenratra/battleme/section/profile/profile/statistics/StatisticsSectionData;)V",
                        0);
            }

            public final void update(Resource<List<VisitorWrapper>> resource) {
                Intrinsics.checkNotNullParameter(resource, "p1");
                ProfileStatisticsFragment.updateVisitorsSectionStatic((ProfileStatisticsFragment) receiver, resource);
            }

            @Override
            public Object invoke(Object arg) {
                update((Resource) arg);
                return Unit.INSTANCE;
            }
        }
        observe(statisticsViewModel.getVisitorsSection(), new VisitorsSectionRef(this));
        final class ListenersSectionRef extends FunctionReferenceImpl implements Function1 {
            public ListenersSectionRef(ProfileStatisticsFragment fragment) {
                super(1, fragment, ProfileStatisticsFragment.class, "updateListenersSection",
                        "updateListenersSection(Lcom/zenratra/battleme/section/profile/profile/statistics/StatisticsSectionData;)V",
                        0);
            }

            public final void update(Resource<List<User>> resource) {
                Intrinsics.checkNotNullParameter(resource, "p1");
                ProfileStatisticsFragment.updateListenersSectionStatic((ProfileStatisticsFragment) receiver, resource);
            }

            @Override
            public Object invoke(Object arg) {
                update((Resource) arg);
                return Unit.INSTANCE;
            }
        }
        observe(statisticsViewModel.getListenersSection(), new ListenersSectionRef(this));
        final class PlaysSectionRef extends FunctionReferenceImpl implements Function1 {
            public PlaysSectionRef(ProfileStatisticsFragment fragment) {
                super(1, fragment, ProfileStatisticsFragment.class, "updatePlaysSection",
                        "updatePlaysSection(Lcom/zenratra/battleme/section/profile/profile/statistics/StatisticsSectionData;)V",
                        0);
            }

            public final void update(Resource<StatisticsData> resource) {
                Intrinsics.checkNotNullParameter(resource, "p1");
                ProfileStatisticsFragment.updatePlaysSectionStatic((ProfileStatisticsFragment) receiver, resource);
            }

            @Override
            public Object invoke(Object arg) {
                update((Resource) arg);
                return Unit.INSTANCE;
            }
        }
        observe(statisticsViewModel.getPlaysSection(), new PlaysSectionRef(this));
        final class LikesSectionRef extends FunctionReferenceImpl implements Function1 {
            public LikesSectionRef(ProfileStatisticsFragment fragment) {
                super(1, fragment, ProfileStatisticsFragment.class, "updateLikesSection",
                        "updateLikesSection(Lcom/zenratra/battleme/section/profile/profile/statistics/StatisticsSectionData;)V",
                        0);
            }

            public final void update(Resource<StatisticsData> resource) {
                Intrinsics.checkNotNullParameter(resource, "p1");
                ProfileStatisticsFragment.updateLikesSectionStatic((ProfileStatisticsFragment) receiver, resource);
            }

            @Override
            public Object invoke(Object arg) {
                update((Resource) arg);
                return Unit.INSTANCE;
            }
        }
        observe(statisticsViewModel.getLikesSection(), new LikesSectionRef(this));
        final class FollowersSectionRef extends FunctionReferenceImpl implements Function1 {
            public FollowersSectionRef(ProfileStatisticsFragment fragment) {
                super(1, fragment, ProfileStatisticsFragment.class, "updateFollowersSection",
                        "updateFollowersSection(Lcom/zenratra/battleme/section/profile/profile/statistics/StatisticsSectionData;)V",
                        0);
            }

            public final void update(Resource<StatisticsData> resource) {
                Intrinsics.checkNotNullParameter(resource, "p1");
                ProfileStatisticsFragment.updateFollowersSectionStatic((ProfileStatisticsFragment) receiver, resource);
            }

            @Override
            public Object invoke(Object arg) {
                update((Resource) arg);
                return Unit.INSTANCE;
            }
        }
        observe(statisticsViewModel.getFollowersSection(), new FollowersSectionRef(this));
        final class SongsSectionRef extends FunctionReferenceImpl implements Function1 {
            public SongsSectionRef(ProfileStatisticsFragment fragment) {
                super(1, fragment, ProfileStatisticsFragment.class, "updateSongsSection",
                        "updateSongsSection(Lcom/zenratra/battleme/section/profile/profile/statistics/StatisticsSectionData;)V",
                        0);
            }

            public final void update(Resource<List<Track>> resource) {
                Intrinsics.checkNotNullParameter(resource, "p1");
                ProfileStatisticsFragment.updateSongsSectionStatic((ProfileStatisticsFragment) receiver, resource);
            }

            @Override
            public Object invoke(Object arg) {
                update((Resource) arg);
                return Unit.INSTANCE;
            }
        }
        observe(statisticsViewModel.getSongsSection(), new SongsSectionRef(this));
        final class JudgedTracksSectionRef extends FunctionReferenceImpl implements Function1 {
            public JudgedTracksSectionRef(ProfileStatisticsFragment fragment) {
                super(1, fragment, ProfileStatisticsFragment.class, "updateJudgedTracksSection",
                        "updateJudgedTracksSection(Lcom/zenratra/battleme/section/profile/profile/statistics/StatisticsSectionData;)V",
                        0);
            }

            public final void update(Resource<List<JudgedTrack>> resource) {
                Intrinsics.checkNotNullParameter(resource, "p1");
                ProfileStatisticsFragment.updateJudgedTracksSectionStatic((ProfileStatisticsFragment) receiver, resource);
            }

            @Override
            public Object invoke(Object arg) {
                update((Resource) arg);
                return Unit.INSTANCE;
            }
        }
        observe(statisticsViewModel.getJudgedTracksSection(), new JudgedTracksSectionRef(this));
        Unit unit = Unit.INSTANCE;
        // Stored only after all eight observers are registered; until this line every read of
        // viewModel throws.
        this.viewModel = statisticsViewModel;
    }

    /**
     * Builds the horizontal visitors list the same way as the listeners list, with
     * tvEmptyViewVisitors as its empty view, then sizes it for the current premium state.
     */
    public final void setupVisitorsList() {
        final class VisitorsUserRef extends FunctionReferenceImpl implements Function1 {
            public VisitorsUserRef(ProfileStatisticsFragment fragment) {
                super(1, fragment, ProfileStatisticsFragment.class, "onOpenUserProfile",
                        "onOpenUserProfile(Lcom/zenratra/battleme/v2/model/User;)V", 0);
            }

            public final void openProfile(User user) {
                Intrinsics.checkNotNullParameter(user, "p1");
                ProfileStatisticsFragment.openUserProfileStatic((ProfileStatisticsFragment) receiver, user);
            }

            @Override
            public Object invoke(Object arg) {
                openProfile((User) arg);
                return Unit.INSTANCE;
            }
        }
        this.visitorsAdapter = new UsersAdapter(new VisitorsUserRef(this));
        RecyclerView recyclerView = (RecyclerViewWithEmptyView) findViewCached(R.id.rvVisitors);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvVisitors");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        RecyclerViewWithEmptyView recyclerView2 = (RecyclerViewWithEmptyView) findViewCached(R.id.rvVisitors);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "rvVisitors");
        UsersAdapter usersAdapter = this.visitorsAdapter;
        if (usersAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("visitorsAdapter");
        }
        recyclerView2.setAdapter(usersAdapter);
        ((RecyclerViewWithEmptyView) findViewCached(R.id.rvVisitors))
                .setEmptyView((TextView) findViewCached(R.id.tvEmptyViewVisitors));
        ((RecyclerViewWithEmptyView) findViewCached(R.id.rvVisitors)).addItemDecoration(new SpacingItemDecoration(getLifecycleActivity(), 0, R.dimen.margin_small, R.dimen.margin_small, false, 0, 32, null));
        RecyclerViewWithEmptyView recyclerViewWithEmptyView2 = (RecyclerViewWithEmptyView) findViewCached(R.id.rvVisitors);
        Intrinsics.checkNotNullExpressionValue(recyclerViewWithEmptyView2, "rvVisitors");
        ViewGroup.LayoutParams layoutParams = recyclerViewWithEmptyView2.getLayoutParams();
        // Premium users get the full statistics_users_height, others the shorter placeholder
        // height; updateVisitorsListSection reapplies the same rule on each successful load.
        // Without layout params the height is left alone.
        if (layoutParams != null) {
            layoutParams.height = SubscriptionManager.isPremium() ? AndroidUtils.getDimen(R.dimen.statistics_users_height) : AndroidUtils.getDimen(R.dimen.statistics_users_placeholder_height);
        }
    }

    /**
     * Forwards a track's playback state to the judged-tracks adapter so its row can show it; this
     * throws until setupJudgedTracksList has run, so player callbacks are expected only after
     * onViewCreated.
     */
    public final void updateTrackState(Track track, PlaybackState playbackState) {
        JudgedTracksAdapter judgedTracksAdapter2 = this.judgedTracksAdapter;
        if (judgedTracksAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("judgedTracksAdapter");
        }
        judgedTracksAdapter2.updateTrackState(track, playbackState);
    }

    /**
     * Replays every section's current value under the present premium state first, then asks the
     * view model to reload, so the screen changes at once and changes again when fresh data
     * reaches the observers.
     */
    public final void reloadData() {
        updateAllSections();
        StatisticsViewModel statisticsViewModel = this.viewModel;
        if (statisticsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        statisticsViewModel.reload();
    }

    /**
     * Builds the tooltip text for one plot point: the label is either the today string or a
     * weekday, and the value is the point's number as text, e.g. value 42 gives the string 42.
     */
    public final PlotTooltipView.PlotHint onBuildPlotHint(long timestamp, int value) {
        Date date = new Date(timestamp);
        TimeZone timeZone = DateHelper.TimeZone.UTC.getTimeZone();
        Intrinsics.checkNotNullExpressionValue(timeZone, "DateHelper.TimeZone.UTC");
        // The date is tested against the UTC zone through DateExtensions.isSameDay; when that
        // reports true the label is the plot_hint_today string.
        if (DateExtensions.isSameDay(date, timeZone)) {
            String str = ResourceHelper.getString(R.string.plot_hint_today);
            String valueOf = String.valueOf(value);
            return new PlotTooltipView.PlotHint(str, valueOf);
        }
        // Any other day is formatted with the shared weekday formatter, giving the full day name
        // followed by a colon.
        String format = getDateFormatter().format(new Date(timestamp));
        Intrinsics.checkNotNullExpressionValue(format, "formatter.format(Date(timestamp))");
        String valueOf = String.valueOf(value);
        return new PlotTooltipView.PlotHint(format, valueOf);
    }

    /**
     * Tells the view model only when the page becomes visible; hiding the page triggers nothing
     * beyond the base class.
     */
    @Override
    public void onPageVisible(boolean visible) {
        super.onPageVisible(visible);
        if (visible) {
            StatisticsViewModel statisticsViewModel = this.viewModel;
            if (statisticsViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            statisticsViewModel.onVisible();
        }
    }

    /**
     * Opens the given user's profile screen for that user's id; when the fragment has no activity
     * it does nothing.
     */
    public final void onOpenUserProfile(User user) {
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        ProfileActivity.Companion companion = ProfileActivity.COMPANION;
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return");
            BattleMeIntent.startIntent(lifecycleActivity,
                    companion.createIntentDefault(companion, activity, user.getUserId(), user, false, false, 24, null));
        }
    }

    /**
     * Toggles or starts playback for a judged track. Video tracks pause the player and open the
     * feed preview for the track's uid. For audio, the player's current track flips between pause
     * and play; any other track is first marked LOADING in the list and then started with
     * PROFILE_STATISTICS as its start section.
     */
    public final void playTrack(Track track) {
        if (track.isVideo()) {
            PlayerManager.pause$default(PlayerManager.INSTANCE, false, 1, null);
            FragmentActivity lifecycleActivity = getLifecycleActivity();
            FeedPreviewActivity.Companion companion = FeedPreviewActivity.Companion;
            FragmentActivity activity = getLifecycleActivity();
            if (activity != null) {
                Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return");
                BattleMeIntent.startIntent(lifecycleActivity,
                        companion.createIntent(activity, track.getUid(), false, true, null));
            }
            return;
        }
        PlayerManager playerManager = PlayerManager.INSTANCE;
        PlaybackItem playbackItem = playerManager.getCurrentItem();
        // areEqual compares against null when the player has no current item, so with nothing
        // loaded every track takes the else branch and starts fresh.
        if (Intrinsics.areEqual(track, playbackItem != null ? playbackItem.getCurrentTrack() : null)) {
            if (playerManager.isPlaying()) {
                PlayerManager.pause$default(playerManager, false, 1, null);
            } else {
                PlayerManager.play$default(playerManager, false, 0L, 3, null);
            }
        } else {
            // LOADING is shown right away; later player callbacks move the row on to INIT,
            // PLAYING, PAUSED or ERROR.
            updateTrackState(track, PlaybackState.LOADING);
            PlayerManager.playTrack$default(playerManager, track, PlaybackStartSection.PROFILE_STATISTICS, false, 0L, 12, null);
        }
    }

    /**
     * Acts on the track picked in the track selector: with none picked it opens the send-to-hot
     * list screen, returning early when there is no activity; with one picked it opens the
     * send-to-hot dialog for that track.
     */
    public final void onSendToHotClick() {
        Track selectedTrack = ((TracksSelectionView) findViewCached(R.id.spTrackSelection)).getSelectedTrack();
        if (selectedTrack == null) {
            FragmentActivity lifecycleActivity = getLifecycleActivity();
            SendToHotListActivity.Companion companion = SendToHotListActivity.Companion;
            FragmentActivity activity = getLifecycleActivity();
            if (activity == null) {
                return;
            }
            Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return");
            BattleMeIntent.startIntent(lifecycleActivity, SendToHotListActivity.Companion.createIntent$default(companion, activity, null, null, 6, null));
        } else {
            showSendToHotDialog(selectedTrack);
        }
    }

    /**
     * Shows the send-to-hot dialog in the child fragment manager with PROFILE_STATISTICS as its
     * source; the plot tooltips and the judged-track rows both end up here.
     */
    public final void showSendToHotDialog(Track track) {
        SendToHotDialogFragment.Companion companion = SendToHotDialogFragment.Companion;
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        SendToHotDialogFragment.Companion.show$default(companion, childFragmentManager, track, SendToHotSource.PROFILE_STATISTICS, false, null, false, null, 120, null);
    }

    /**
     * Opens the full visitors screen for the user id held by the view model; it needs the view
     * model to be assigned and does nothing without an activity.
     */
    public final void onVisitorsSeeAllClick() {
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        VisitorsActivity.Companion companion = VisitorsActivity.companion;
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return");
            StatisticsViewModel statisticsViewModel = this.viewModel;
            if (statisticsViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            BattleMeIntent.startIntent(lifecycleActivity, companion.createIntent(activity, statisticsViewModel.getUserId()));
        }
    }

    /**
     * Drives the followers plot section: loading turns the section's progress on, an error only
     * turns it off, and success turns it off and shows either the plot placeholder or the plot
     * with its count.
     */
    public final void updateFollowersSection(Resource<StatisticsData> resource) {
        final class FollowersError extends Lambda implements Function1 {
            public FollowersError() {
                super(1);
            }

            public final void onError(ErrorResponse response) {
                ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerFollowersSection))
                        .setLoading(false);
            }

            @Override
            public Object invoke(Object arg) {
                onError((ErrorResponse) arg);
                return Unit.INSTANCE;
            }
        }
        final class FollowersSuccess extends Lambda implements Function1 {
            public FollowersSuccess() {
                super(1);
            }

            public final void onSuccess(StatisticsData data) {
                Intrinsics.checkNotNullParameter(data, "it");
                ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerFollowersSection))
                        .setLoading(false);
                // Data equal to StatisticsData's empty value shows the placeholder and hides the
                // plot and metrics; anything else does the reverse and fills them, e.g. a count of
                // 12 goes to followersMetrics and the points go to plotFollowers.
                if (Intrinsics.areEqual(data, StatisticsData.Companion.getEmpty())) {
                    View[] placeholderViews = new View[1];
                    ImageView placeholder = (ImageView) ProfileStatisticsFragment.this.findViewCached(R.id.ivFollowersPlotPlaceholder);
                    Intrinsics.checkNotNullExpressionValue(placeholder, "ivFollowersPlotPlaceholder");
                    placeholderViews[0] = placeholder;
                    ViewVisibility.show(placeholderViews);
                    View[] plotViews = new View[2];
                    PlotView plotView = (PlotView) ProfileStatisticsFragment.this.findViewCached(R.id.plotFollowers);
                    Intrinsics.checkNotNullExpressionValue(plotView, "plotFollowers");
                    plotViews[0] = plotView;
                    MetricInfoView metricInfoView = (MetricInfoView) ProfileStatisticsFragment.this.findViewCached(R.id.followersMetrics);
                    Intrinsics.checkNotNullExpressionValue(metricInfoView, "followersMetrics");
                    plotViews[1] = metricInfoView;
                    ViewVisibility.hide(plotViews);
                } else {
                    View[] placeholderViews = new View[1];
                    ImageView placeholder = (ImageView) ProfileStatisticsFragment.this.findViewCached(R.id.ivFollowersPlotPlaceholder);
                    Intrinsics.checkNotNullExpressionValue(placeholder, "ivFollowersPlotPlaceholder");
                    placeholderViews[0] = placeholder;
                    ViewVisibility.hide(placeholderViews);
                    View[] plotViews = new View[2];
                    PlotView plotView = (PlotView) ProfileStatisticsFragment.this.findViewCached(R.id.plotFollowers);
                    Intrinsics.checkNotNullExpressionValue(plotView, "plotFollowers");
                    plotViews[0] = plotView;
                    MetricInfoView metricInfoView = (MetricInfoView) ProfileStatisticsFragment.this.findViewCached(R.id.followersMetrics);
                    Intrinsics.checkNotNullExpressionValue(metricInfoView, "followersMetrics");
                    plotViews[1] = metricInfoView;
                    ViewVisibility.show(plotViews);
                    ((MetricInfoView) ProfileStatisticsFragment.this.findViewCached(R.id.followersMetrics)).setCount(data.getCount());
                    ((PlotView) ProfileStatisticsFragment.this.findViewCached(R.id.plotFollowers)).setPlotData(data.getPoints());
                }
            }

            @Override
            public Object invoke(Object arg) {
                onSuccess((StatisticsData) arg);
                return Unit.INSTANCE;
            }
        }
        final class FollowersLoading extends Lambda implements Function0 {
            public FollowersLoading() {
                super(0);
            }

            @Override
            public Object invoke() {
                onLoading();
                return Unit.INSTANCE;
            }

            public final void onLoading() {
                ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerFollowersSection))
                        .setLoading(true);
            }
        }
        // The handlers are given in loading, success, error order; the Resource decides which of
        // them runs for its current state.
        resource.onLoading(new FollowersLoading()).onSuccess(new FollowersSuccess()).onError(new FollowersError());
    }

    /**
     * Drives the judged-tracks section: progress is on while loading and off on error or success,
     * and success replaces the adapter's items with the new list.
     */
    public final void updateJudgedTracksSection(Resource<List<JudgedTrack>> resource) {
        final class JudgedError extends Lambda implements Function1 {
            public JudgedError() {
                super(1);
            }

            public final void onError(ErrorResponse response) {
                ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerJudgedTracks))
                        .setLoading(false);
            }

            @Override
            public Object invoke(Object arg) {
                onError((ErrorResponse) arg);
                return Unit.INSTANCE;
            }
        }
        final class JudgedSuccess extends Lambda implements Function1 {
            public JudgedSuccess() {
                super(1);
            }

            public final void onSuccess(List<JudgedTrack> tracks) {
                Intrinsics.checkNotNullParameter(tracks, "it");
                ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerJudgedTracks))
                        .setLoading(false);
                // The adapter must already exist here; getJudgedTracksAdapter throws if
                // setupJudgedTracksList has not run.
                ProfileStatisticsFragment.getJudgedTracksAdapter(ProfileStatisticsFragment.this).setItems(tracks, false);
            }

            @Override
            public Object invoke(Object arg) {
                onSuccess((List) arg);
                return Unit.INSTANCE;
            }
        }
        final class JudgedLoading extends Lambda implements Function0 {
            public JudgedLoading() {
                super(0);
            }

            @Override
            public Object invoke() {
                onLoading();
                return Unit.INSTANCE;
            }

            public final void onLoading() {
                ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerJudgedTracks))
                        .setLoading(true);
            }
        }
        resource.onLoading(new JudgedLoading()).onSuccess(new JudgedSuccess()).onError(new JudgedError());
    }

    /**
     * Drives the likes plot section with the same rules as the followers section, using the likes
     * placeholder, plot and metrics views.
     */
    public final void updateLikesSection(Resource<StatisticsData> resource) {
        final class LikesError extends Lambda implements Function1 {
            public LikesError() {
                super(1);
            }

            public final void onError(ErrorResponse response) {
                ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerLikesSection))
                        .setLoading(false);
            }

            @Override
            public Object invoke(Object arg) {
                onError((ErrorResponse) arg);
                return Unit.INSTANCE;
            }
        }
        final class LikesSuccess extends Lambda implements Function1 {
            public LikesSuccess() {
                super(1);
            }

            public final void onSuccess(StatisticsData data) {
                Intrinsics.checkNotNullParameter(data, "it");
                ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerLikesSection))
                        .setLoading(false);
                // Empty data shows ivLikesPlotPlaceholder in place of the plot and count even for
                // premium users; since applyPremiumState sets the same views, whichever of the two
                // runs last decides what is visible.
                if (Intrinsics.areEqual(data, StatisticsData.Companion.getEmpty())) {
                    View[] placeholderViews = new View[1];
                    ImageView placeholder = (ImageView) ProfileStatisticsFragment.this.findViewCached(R.id.ivLikesPlotPlaceholder);
                    Intrinsics.checkNotNullExpressionValue(placeholder, "ivLikesPlotPlaceholder");
                    placeholderViews[0] = placeholder;
                    ViewVisibility.show(placeholderViews);
                    View[] plotViews = new View[2];
                    PlotView plotView = (PlotView) ProfileStatisticsFragment.this.findViewCached(R.id.plotLikes);
                    Intrinsics.checkNotNullExpressionValue(plotView, "plotLikes");
                    plotViews[0] = plotView;
                    MetricInfoView metricInfoView = (MetricInfoView) ProfileStatisticsFragment.this.findViewCached(R.id.likesMetrics);
                    Intrinsics.checkNotNullExpressionValue(metricInfoView, "likesMetrics");
                    plotViews[1] = metricInfoView;
                    ViewVisibility.hide(plotViews);
                } else {
                    View[] placeholderViews = new View[1];
                    ImageView placeholder = (ImageView) ProfileStatisticsFragment.this.findViewCached(R.id.ivLikesPlotPlaceholder);
                    Intrinsics.checkNotNullExpressionValue(placeholder, "ivLikesPlotPlaceholder");
                    placeholderViews[0] = placeholder;
                    ViewVisibility.hide(placeholderViews);
                    View[] plotViews = new View[2];
                    PlotView plotView = (PlotView) ProfileStatisticsFragment.this.findViewCached(R.id.plotLikes);
                    Intrinsics.checkNotNullExpressionValue(plotView, "plotLikes");
                    plotViews[0] = plotView;
                    MetricInfoView metricInfoView = (MetricInfoView) ProfileStatisticsFragment.this.findViewCached(R.id.likesMetrics);
                    Intrinsics.checkNotNullExpressionValue(metricInfoView, "likesMetrics");
                    plotViews[1] = metricInfoView;
                    ViewVisibility.show(plotViews);
                    ((MetricInfoView) ProfileStatisticsFragment.this.findViewCached(R.id.likesMetrics))
                            .setCount(data.getCount());
                    ((PlotView) ProfileStatisticsFragment.this.findViewCached(R.id.plotLikes)).setPlotData(data.getPoints());
                }
            }

            @Override
            public Object invoke(Object arg) {
                onSuccess((StatisticsData) arg);
                return Unit.INSTANCE;
            }
        }
        final class LikesLoading extends Lambda implements Function0 {
            public LikesLoading() {
                super(0);
            }

            @Override
            public Object invoke() {
                onLoading();
                return Unit.INSTANCE;
            }

            public final void onLoading() {
                ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerLikesSection))
                        .setLoading(true);
            }
        }
        resource.onLoading(new LikesLoading()).onSuccess(new LikesSuccess()).onError(new LikesError());
    }

    /**
     * Drives the listeners section: success hands the users to the adapter and shows the
     * non-premium placeholder unless the user is premium, and an error only turns the progress
     * off.
     */
    public final void updateListenersSection(Resource<List<User>> resource) {
        final class ListenersError extends Lambda implements Function1 {
            public ListenersError() {
                super(1);
            }

            public final void onError(ErrorResponse response) {
                ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerListeners))
                        .setLoading(false);
            }

            @Override
            public Object invoke(Object arg) {
                onError((ErrorResponse) arg);
                return Unit.INSTANCE;
            }
        }
        final class ListenersSuccess extends Lambda implements Function1 {
            public ListenersSuccess() {
                super(1);
            }

            public final void onSuccess(List<? extends User> users) {
                Intrinsics.checkNotNullParameter(users, "it");
                ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerListeners))
                        .setLoading(false);
                // The users are handed to the adapter before the placeholder is decided, so the
                // list content is updated whether or not the user is premium.
                ProfileStatisticsFragment.getListenersAdapter(ProfileStatisticsFragment.this).setUsers(users);
                // Premium is read afresh on every success, so a purchase takes effect on the next
                // load or replay.
                if (SubscriptionManager.isPremium()) {
                    View[] views = new View[1];
                    ImageView placeholder = (ImageView) ProfileStatisticsFragment.this.findViewCached(R.id.ivNonPremiumListenersPlaceholder);
                    Intrinsics.checkNotNullExpressionValue(placeholder, "ivNonPremiumListenersPlaceholder");
                    views[0] = placeholder;
                    ViewVisibility.hide(views);
                } else {
                    View[] views = new View[1];
                    ImageView placeholder = (ImageView) ProfileStatisticsFragment.this.findViewCached(R.id.ivNonPremiumListenersPlaceholder);
                    Intrinsics.checkNotNullExpressionValue(placeholder, "ivNonPremiumListenersPlaceholder");
                    views[0] = placeholder;
                    ViewVisibility.show(views);
                }
            }

            @Override
            public Object invoke(Object arg) {
                onSuccess((List) arg);
                return Unit.INSTANCE;
            }
        }
        final class ListenersLoading extends Lambda implements Function0 {
            public ListenersLoading() {
                super(0);
            }

            @Override
            public Object invoke() {
                onLoading();
                return Unit.INSTANCE;
            }

            public final void onLoading() {
                // Show the progress only while there is nothing to display yet
                if (ProfileStatisticsFragment.getListenersAdapter(ProfileStatisticsFragment.this).isEmpty()) {
                    ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerListeners))
                            .setLoading(true);
                }
            }
        }
        resource.onLoading(new ListenersLoading()).onSuccess(new ListenersSuccess()).onError(new ListenersError());
    }

    /**
     * Player callbacks keep the judged-tracks rows in step with playback; here the item's current
     * track is marked INIT, and an absent item or track is ignored.
     */
    @Override
    public void onPlaybackInit(PlaybackItem playbackItem) {
        super.onPlaybackInit(playbackItem);
        Track currentTrack = playbackItem != null ? playbackItem.getCurrentTrack() : null;
        if (currentTrack != null) {
            updateTrackState(currentTrack, PlaybackState.INIT);
        }
    }

    /**
     * Drives the plays section: loading shows progress, an error hides it, and success fills the
     * count and plot and makes the plays container visible. Unlike likes and followers, empty data
     * gets no placeholder here.
     */
    public final void updatePlaysSection(Resource<StatisticsData> resource) {
        final class PlaysError extends Lambda implements Function1 {
            public PlaysError() {
                super(1);
            }

            public final void onError(ErrorResponse response) {
                ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerPlays))
                        .setLoading(false);
            }

            @Override
            public Object invoke(Object arg) {
                onError((ErrorResponse) arg);
                return Unit.INSTANCE;
            }
        }
        final class PlaysSuccess extends Lambda implements Function1 {
            public PlaysSuccess() {
                super(1);
            }

            public final void onSuccess(StatisticsData data) {
                Intrinsics.checkNotNullParameter(data, "it");
                ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerPlays)).setLoading(false);
                ((MetricInfoView) ProfileStatisticsFragment.this.findViewCached(R.id.playsMetrics))
                        .setCount(data.getCount());
                ((PlotView) ProfileStatisticsFragment.this.findViewCached(R.id.plotPlays)).setPlotData(data.getPoints());
                View[] views = new View[1];
                ProgressibleSectionView container = (ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerPlays);
                Intrinsics.checkNotNullExpressionValue(container, "containerPlays");
                views[0] = container;
                ViewVisibility.show(views);
            }

            @Override
            public Object invoke(Object arg) {
                onSuccess((StatisticsData) arg);
                return Unit.INSTANCE;
            }
        }
        final class PlaysLoading extends Lambda implements Function0 {
            public PlaysLoading() {
                super(0);
            }

            @Override
            public Object invoke() {
                onLoading();
                return Unit.INSTANCE;
            }

            public final void onLoading() {
                ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerPlays))
                        .setLoading(true);
            }
        }
        resource.onLoading(new PlaysLoading()).onSuccess(new PlaysSuccess()).onError(new PlaysError());
    }

    /**
     * Marks the current track as ERROR when playback fails; an absent item or track is ignored.
     */
    @Override
    public void onPlaybackError(PlaybackItem playbackItem) {
        super.onPlaybackError(playbackItem);
        Track currentTrack = playbackItem != null ? playbackItem.getCurrentTrack() : null;
        if (currentTrack != null) {
            updateTrackState(currentTrack, PlaybackState.ERROR);
        }
    }

    /**
     * Applies the premium flag to every premium-dependent view. Premium shows the crown, pads the
     * avatar by 1 dp with an xsmall border, shows the likes and followers plots and metrics and
     * leaves visitors unblurred; non-premium zeroes padding and border, blurs visitors and shows
     * the plot placeholders. It reads visitorsAdapter, so it must run after setupVisitorsList.
     */
    public final void applyPremiumState() {
        boolean isPremium = SubscriptionManager.isPremium();
        UsersAdapter usersAdapter = this.visitorsAdapter;
        if (usersAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("visitorsAdapter");
        }
        usersAdapter.setBlurred(!isPremium);
        // Both sizes fall to 0 for non-premium users, so the avatar loses its padding and its
        // border.
        int dimensionPixelSize = isPremium ? getResources().getDimensionPixelSize(R.dimen.thickness_1dp) : 0;
        int dimensionPixelSize2 = isPremium ? getResources().getDimensionPixelSize(R.dimen.margin_xsmall) : 0;
        ((CircleImageView) findViewCached(R.id.ivProfileAvatar))
                .setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
        CircleImageView circleImageView = (CircleImageView) findViewCached(R.id.ivProfileAvatar);
        Intrinsics.checkNotNullExpressionValue(circleImageView, "ivProfileAvatar");
        circleImageView.setBorderWidth(dimensionPixelSize2);
        ((PremiumOptionsSectionView) findViewCached(R.id.trackPlaysSectionTitle)).setPremium(true);
        ImageView imageView = (ImageView) findViewCached(R.id.ivProfileCrown);
        Intrinsics.checkNotNullExpressionValue(imageView, "ivProfileCrown");
        // setGone gets !isPremium for the crown, plots and metrics but isPremium for the two
        // placeholders, so each placeholder and its plot always receive opposite flags.
        ViewVisibility.setGone(imageView, !isPremium);
        ImageView imageView2 = (ImageView) findViewCached(R.id.ivLikesPlotPlaceholder);
        Intrinsics.checkNotNullExpressionValue(imageView2, "ivLikesPlotPlaceholder");
        ViewVisibility.setGone(imageView2, isPremium);
        PlotView plotView = (PlotView) findViewCached(R.id.plotLikes);
        Intrinsics.checkNotNullExpressionValue(plotView, "plotLikes");
        ViewVisibility.setGone(plotView, !isPremium);
        MetricInfoView metricInfoView = (MetricInfoView) findViewCached(R.id.likesMetrics);
        Intrinsics.checkNotNullExpressionValue(metricInfoView, "likesMetrics");
        ViewVisibility.setGone(metricInfoView, !isPremium);
        ((PremiumOptionsSectionView) findViewCached(R.id.trackLikesSectionTitle)).setPremium(isPremium);
        ((PremiumOptionsSectionView) findViewCached(R.id.followersSectionTitle)).setPremium(isPremium);
        ImageView imageView3 = (ImageView) findViewCached(R.id.ivFollowersPlotPlaceholder);
        Intrinsics.checkNotNullExpressionValue(imageView3, "ivFollowersPlotPlaceholder");
        ViewVisibility.setGone(imageView3, isPremium);
        PlotView plotView2 = (PlotView) findViewCached(R.id.plotFollowers);
        Intrinsics.checkNotNullExpressionValue(plotView2, "plotFollowers");
        ViewVisibility.setGone(plotView2, !isPremium);
        MetricInfoView metricInfoView2 = (MetricInfoView) findViewCached(R.id.followersMetrics);
        Intrinsics.checkNotNullExpressionValue(metricInfoView2, "followersMetrics");
        ViewVisibility.setGone(metricInfoView2, !isPremium);
        ((TracksSelectionView) findViewCached(R.id.spTrackSelection)).setPremium(isPremium);
        ((PremiumOptionsSectionView) findViewCached(R.id.visitorsSectionTitle)).setPremium(isPremium);
        // The visitors see-all action is installed only for premium users; the reference below
        // routes its tap to onVisitorsSeeAllClick.
        if (isPremium) {
            final class SeeAllRef extends FunctionReferenceImpl implements Function0 {
                public SeeAllRef(ProfileStatisticsFragment fragment) {
                    super(0, fragment, ProfileStatisticsFragment.class, "onVisitorsSeeAllClick",
                            "onVisitorsSeeAllClick()V", 0);
                }

                public final void openVisitors() {
                    ProfileStatisticsFragment.onVisitorsSeeAllStatic((ProfileStatisticsFragment) receiver);
                }

                @Override
                public Object invoke() {
                    openVisitors();
                    return Unit.INSTANCE;
                }
            }
            ((PremiumOptionsSectionView) findViewCached(R.id.visitorsSectionTitle)).setActionForPremiumVisible((!isPremium || !isPremium) ? null : Integer.valueOf(R.string.discovery_section_see_all), new SeeAllRef(this));
        }
    }

    /**
     * Marks the current track as PAUSED when the player pauses; an absent item or track is
     * ignored.
     */
    @Override
    public void onPlaybackPause(PlaybackItem playbackItem) {
        super.onPlaybackPause(playbackItem);
        Track currentTrack = playbackItem != null ? playbackItem.getCurrentTrack() : null;
        if (currentTrack != null) {
            updateTrackState(currentTrack, PlaybackState.PAUSED);
        }
    }

    /**
     * Drives the track selector: success installs the selection listener, hands it the tracks and
     * shows it, and an error hides it. No loading handler is given, so the selector keeps its
     * state while loading.
     */
    public final void updateSongsSection(Resource<List<Track>> resource) {
        final class TracksError extends Lambda implements Function1 {
            public TracksError() {
                super(1);
            }

            public final void onError(ErrorResponse response) {
                View[] views = new View[1];
                TracksSelectionView selectionView = (TracksSelectionView) ProfileStatisticsFragment.this.findViewCached(R.id.spTrackSelection);
                Intrinsics.checkNotNullExpressionValue(selectionView, "spTrackSelection");
                views[0] = selectionView;
                ViewVisibility.hide(views);
            }

            @Override
            public Object invoke(Object arg) {
                onError((ErrorResponse) arg);
                return Unit.INSTANCE;
            }
        }
        final class TracksSuccess extends Lambda implements Function1 {
            public TracksSuccess() {
                super(1);
            }

            public final void onSuccess(List<? extends Track> tracks) {
                Intrinsics.checkNotNullParameter(tracks, "tracks");
                TracksSelectionView selectionView = (TracksSelectionView) ProfileStatisticsFragment.this.findViewCached(R.id.spTrackSelection);
                // A new listener is built on each success; it reports picks and clears to the view
                // model.
                selectionView.setTrackSelectionListener(ProfileStatisticsFragment.getTrackSelectionListener(ProfileStatisticsFragment.this));
                selectionView.setTracks(tracks);
                View[] views = new View[1];
                TracksSelectionView shownView = (TracksSelectionView) ProfileStatisticsFragment.this.findViewCached(R.id.spTrackSelection);
                Intrinsics.checkNotNullExpressionValue(shownView, "spTrackSelection");
                views[0] = shownView;
                ViewVisibility.show(views);
            }

            @Override
            public Object invoke(Object arg) {
                onSuccess((List) arg);
                return Unit.INSTANCE;
            }
        }
        resource.onSuccess(new TracksSuccess()).onError(new TracksError());
    }

    /**
     * Both play and resume map to PLAYING, so a row shows the same state either way.
     */
    @Override
    public void onPlaybackPlay(PlaybackItem playbackItem) {
        super.onPlaybackPlay(playbackItem);
        Track currentTrack = playbackItem != null ? playbackItem.getCurrentTrack() : null;
        if (currentTrack != null) {
            updateTrackState(currentTrack, PlaybackState.PLAYING);
        }
    }

    /**
     * Re-applies the premium state, then feeds each section's current value back through its
     * update method in user, listeners, visitors, plays, likes, followers, songs, judged-tracks
     * order. Because premium is applied first, the data handlers, such as the empty-data
     * placeholders, get the last word.
     */
    public final void updateAllSections() {
        applyPremiumState();
        StatisticsViewModel statisticsViewModel = this.viewModel;
        if (statisticsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // getValue gives what the section last held; null means nothing has arrived yet, and that
        // section's update is skipped.
        Resource<User> resource = (Resource) statisticsViewModel.getUserSection().getValue();
        if (resource != null) {
            updateUserSection(resource);
        }
        StatisticsViewModel statisticsViewModel2 = this.viewModel;
        if (statisticsViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        Resource<List<User>> resource2 = (Resource) statisticsViewModel2.getListenersSection().getValue();
        if (resource2 != null) {
            updateListenersSection(resource2);
        }
        StatisticsViewModel statisticsViewModel3 = this.viewModel;
        if (statisticsViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        Resource<List<VisitorWrapper>> resource3 = (Resource) statisticsViewModel3.getVisitorsSection().getValue();
        if (resource3 != null) {
            updateVisitorsListSection(resource3);
        }
        StatisticsViewModel statisticsViewModel4 = this.viewModel;
        if (statisticsViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        Resource<StatisticsData> resource4 = (Resource) statisticsViewModel4.getPlaysSection().getValue();
        if (resource4 != null) {
            updatePlaysSection(resource4);
        }
        StatisticsViewModel statisticsViewModel5 = this.viewModel;
        if (statisticsViewModel5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        Resource<StatisticsData> resource5 = (Resource) statisticsViewModel5.getLikesSection().getValue();
        if (resource5 != null) {
            updateLikesSection(resource5);
        }
        StatisticsViewModel statisticsViewModel6 = this.viewModel;
        if (statisticsViewModel6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        Resource<StatisticsData> resource6 = (Resource) statisticsViewModel6.getFollowersSection().getValue();
        if (resource6 != null) {
            updateFollowersSection(resource6);
        }
        StatisticsViewModel statisticsViewModel7 = this.viewModel;
        if (statisticsViewModel7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        Resource<List<Track>> resource7 = (Resource) statisticsViewModel7.getSongsSection().getValue();
        if (resource7 != null) {
            updateSongsSection(resource7);
        }
        StatisticsViewModel statisticsViewModel8 = this.viewModel;
        if (statisticsViewModel8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        Resource<List<JudgedTrack>> resource8 = (Resource) statisticsViewModel8.getJudgedTracksSection().getValue();
        if (resource8 != null) {
            updateJudgedTracksSection(resource8);
        }
    }

    /**
     * Resumed playback is shown as PLAYING, the same as onPlaybackPlay.
     */
    @Override
    public void onPlaybackResume(PlaybackItem playbackItem) {
        super.onPlaybackResume(playbackItem);
        Track currentTrack = playbackItem != null ? playbackItem.getCurrentTrack() : null;
        if (currentTrack != null) {
            updateTrackState(currentTrack, PlaybackState.PLAYING);
        }
    }

    /**
     * Updates the header from the user resource; only success is handled, so loading and errors
     * leave the header as it was.
     */
    public final void updateUserSection(Resource<User> resource) {
        // Premium state is re-applied on every user update, whatever state the resource is in.
        applyPremiumState();
        final class UserSuccess extends Lambda implements Function1 {
            public UserSuccess() {
                super(1);
            }

            public final void onSuccess(User user) {
                Intrinsics.checkNotNullParameter(user, "it");
                ImageView verifiedView = (ImageView) ProfileStatisticsFragment.this.findViewCached(R.id.ivVerified);
                Intrinsics.checkNotNullExpressionValue(verifiedView, "ivVerified");
                // The verified badge follows user.isVerified through setGone.
                ViewVisibility.setGone(verifiedView, !user.isVerified());
                TextView displayNameView = (TextView) ProfileStatisticsFragment.this.findViewCached(R.id.tvDisplayName);
                Intrinsics.checkNotNullExpressionValue(displayNameView, "tvDisplayName");
                displayNameView.setText(user.getDisplayName());
                TextView userNameView = (TextView) ProfileStatisticsFragment.this.findViewCached(R.id.tvUsername);
                Intrinsics.checkNotNullExpressionValue(userNameView, "tvUsername");
                // The username is shown with an @ prefix, e.g. beats becomes @beats.
                userNameView.setText("@" + user.getUserName());
                Context context = ProfileStatisticsFragment.this.getContext();
                CircleImageView avatarView = (CircleImageView) ProfileStatisticsFragment.this.findViewCached(R.id.ivProfileAvatar);
                Intrinsics.checkNotNullExpressionValue(avatarView, "ivProfileAvatar");
                ImageSection section = ImageSection.ICON;
                ImageLoader.load$default(context, avatarView, user.getUserpic(), false, section, false, false, null,
                        R.drawable.ic_placeholder_avatar, null, null, 1768, null);
            }

            @Override
            public Object invoke(Object arg) {
                onSuccess((User) arg);
                return Unit.INSTANCE;
            }
        }
        resource.onSuccess(new UserSuccess());
    }

    /**
     * Drives the visitors section: loading shows progress only while the adapter is empty, an
     * error hides it, and success fills the list with the viewers and resizes and blurs it by
     * premium state.
     */
    public final void updateVisitorsListSection(Resource<List<VisitorWrapper>> resource) {
        final class VisitorsError extends Lambda implements Function1 {
            public VisitorsError() {
                super(1);
            }

            public final void onError(ErrorResponse response) {
                ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerVisitors))
                        .setLoading(false);
            }

            @Override
            public Object invoke(Object arg) {
                onError((ErrorResponse) arg);
                return Unit.INSTANCE;
            }
        }
        final class VisitorsSuccess extends Lambda implements Function1 {
            public VisitorsSuccess() {
                super(1);
            }

            public final void onSuccess(List<VisitorWrapper> visitors) {
                Intrinsics.checkNotNullParameter(visitors, "it");
                ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerVisitors))
                        .setLoading(false);
                UsersAdapter adapter = ProfileStatisticsFragment.getVisitorsAdapter(ProfileStatisticsFragment.this);
                // Each wrapper is reduced to its viewer, keeping order; the list is presized to
                // the input's size, e.g. 3 wrappers give 3 users.
                ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(visitors, 10));
                Iterator<VisitorWrapper> iterator = visitors.iterator();
                while (iterator.hasNext()) {
                    list.add(iterator.next().getViewer());
                }
                adapter.setUsers(list);
                ViewGroup group = (RecyclerViewWithEmptyView) ProfileStatisticsFragment.this.findViewCached(R.id.rvVisitors);
                Intrinsics.checkNotNullExpressionValue(group, "rvVisitors");
                ViewGroup.LayoutParams layoutParams = group.getLayoutParams();
                if (layoutParams != null) {
                    // Same height rule as setupVisitorsList, applied again because premium may
                    // have changed since setup.
                    layoutParams.height = SubscriptionManager.isPremium() ? AndroidUtils.getDimen(R.dimen.statistics_users_height)
                            : AndroidUtils.getDimen(R.dimen.statistics_users_placeholder_height);
                }
                // Blur follows premium as well, and requestLayout makes the new height take
                // effect.
                ProfileStatisticsFragment.getVisitorsAdapter(ProfileStatisticsFragment.this).setBlurred(!SubscriptionManager.isPremium());
                ((RecyclerViewWithEmptyView) ProfileStatisticsFragment.this.findViewCached(R.id.rvVisitors)).requestLayout();
            }

            @Override
            public Object invoke(Object arg) {
                onSuccess((List) arg);
                return Unit.INSTANCE;
            }
        }
        final class VisitorsLoading extends Lambda implements Function0 {
            public VisitorsLoading() {
                super(0);
            }

            @Override
            public Object invoke() {
                onLoading();
                return Unit.INSTANCE;
            }

            public final void onLoading() {
                // Show the progress only while there is nothing to display yet
                if (ProfileStatisticsFragment.getVisitorsAdapter(ProfileStatisticsFragment.this).isEmpty()) {
                    ((ProgressibleSectionView) ProfileStatisticsFragment.this.findViewCached(R.id.containerVisitors))
                            .setLoading(true);
                }
            }
        }
        resource.onLoading(new VisitorsLoading()).onSuccess(new VisitorsSuccess()).onError(new VisitorsError());
    }

    /**
     * Returns the view with the given id from the fragment's view, caching each lookup. A cached
     * null counts as a miss and is looked up again.
     */
    public View findViewCached(int i) {
        if (this.viewCache117 == null) {
            this.viewCache117 = new HashMap();
        }
        View view = (View) this.viewCache117.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            // With no fragment view there is nothing to search; null is returned and nothing is
            // cached.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache117.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Registers the view model observers before inflating, so viewModel is set when onViewCreated
     * runs. The layout is inflated without attaching it to the container, leaving that to the
     * fragment manager.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        super.onCreateView(layoutInflater, viewGroup, bundle);
        observeViewModel();
        return layoutInflater.inflate(R.layout.fragment_profile_statistics, viewGroup, false);
    }

    /**
     * Clears the view cache after the base class, so a recreated view is never served views from
     * the old hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    /**
     * Wires the screen once the view exists. Premium prompts go on the track selector and three
     * section titles, each with its own paywall section. The list setups must come before
     * applyPremiumState, which reads the visitors adapter. The plots start with empty data and
     * share one hint builder, plays and likes tooltips open the send-to-hot flow, and when the
     * view model asks, the app bar scrolls after the first layout.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        ((TracksSelectionView) findViewCached(R.id.spTrackSelection)).setOnGetPremiumClicked(buildPremiumTrigger(PaywallSection.PROFILE_STATISTICS_SECTION_TRACK_PLAYS));
        ((PremiumOptionsSectionView) findViewCached(R.id.trackLikesSectionTitle)).setOnGetPremiumClicked(buildPremiumTrigger(PaywallSection.PROFILE_STATISTICS_SECTION_TRACK_LIKES));
        ((PremiumOptionsSectionView) findViewCached(R.id.followersSectionTitle)).setOnGetPremiumClicked(buildPremiumTrigger(PaywallSection.PROFILE_STATISTICS_SECTION_FOLLOWERS));
        ((PremiumOptionsSectionView) findViewCached(R.id.visitorsSectionTitle)).setOnGetPremiumClicked(buildPremiumTrigger(PaywallSection.PROFILE_STATISTICS_SECTION_VISITORS));
        setupListenersList();
        setupVisitorsList();
        setupJudgedTracksList();
        applyPremiumState();
        // Two-argument reference to onBuildPlotHint: invoke unboxes the timestamp to long and the
        // value to int before calling it.
        final class PlotHintRef extends FunctionReferenceImpl implements Function2 {
            public PlotHintRef(ProfileStatisticsFragment fragment) {
                super(2, fragment, ProfileStatisticsFragment.class, "onBuildPlotHint",
                        "onBuildPlotHint(JI)Lcom/zenratra/battleme/v2/ui/view/PlotTooltipView$PlotHint;", 0);
            }

            public final PlotTooltipView.PlotHint buildHint(long timestamp, int value) {
                return ProfileStatisticsFragment.buildPlotHintStatic((ProfileStatisticsFragment) receiver, timestamp, value);
            }

            @Override
            public Object invoke(Object timestamp, Object value) {
                return buildHint(((Number) timestamp).longValue(), ((Number) value).intValue());
            }
        }
        // One instance serves all three plots, since it holds only the fragment.
        PlotHintRef buildHintRef = new PlotHintRef(this);
        ((PlotView) findViewCached(R.id.plotPlays)).setPlotData(StatisticsUtils.toPlotData(CollectionsKt.emptyList()));
        ((PlotView) findViewCached(R.id.plotLikes)).setPlotData(StatisticsUtils.toPlotData(CollectionsKt.emptyList()));
        ((PlotView) findViewCached(R.id.plotFollowers)).setPlotData(StatisticsUtils.toPlotData(CollectionsKt.emptyList()));
        ((PlotView) findViewCached(R.id.plotLikes)).setOnBuildPlotLabel(buildHintRef);
        ((PlotView) findViewCached(R.id.plotPlays)).setOnBuildPlotLabel(buildHintRef);
        ((PlotView) findViewCached(R.id.plotFollowers)).setOnBuildPlotLabel(buildHintRef);
        PlotView plotView = (PlotView) findViewCached(R.id.plotFollowers);
        Intrinsics.checkNotNullExpressionValue(plotView, "plotFollowers");
        ((PlotTooltipView) plotView.findViewById(R.id.tooltipView)).setMode(0, true);
        // Tapping the plays or likes tooltip goes to onSendToHotClick, which uses the selected
        // track when there is one.
        final class TooltipClickPlays extends Lambda implements Function0 {
            public TooltipClickPlays() {
                super(0);
            }

            @Override
            public Object invoke() {
                onClick();
                return Unit.INSTANCE;
            }

            public final void onClick() {
                ProfileStatisticsFragment.onSendToHotClickStatic(ProfileStatisticsFragment.this);
            }
        }
        ((PlotView) findViewCached(R.id.plotPlays)).setOnTooltipClicked(new TooltipClickPlays());
        final class TooltipClickLikes extends Lambda implements Function0 {
            public TooltipClickLikes() {
                super(0);
            }

            @Override
            public Object invoke() {
                onClick();
                return Unit.INSTANCE;
            }

            public final void onClick() {
                ProfileStatisticsFragment.onSendToHotClickStatic(ProfileStatisticsFragment.this);
            }
        }
        ((PlotView) findViewCached(R.id.plotLikes)).setOnTooltipClicked(new TooltipClickLikes());
        StatisticsViewModel statisticsViewModel = this.viewModel;
        if (statisticsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // The view model decides whether to scroll; without its request the app bar keeps its
        // normal position.
        if (statisticsViewModel.shouldAnimateAppBar()) {
            LinearLayout appBar = (AppBarLayout) findViewCached(R.id.appBarLayout);
            Intrinsics.checkNotNullExpressionValue(appBar, "appBarLayout");
            ViewGroup.LayoutParams layoutParams = appBar.getLayoutParams();
            boolean isCoordinatorParams = layoutParams instanceof CoordinatorLayout.LayoutParams;
            CoordinatorLayout.Behavior behavior = null;
            // The behavior is taken only when the layout params are CoordinatorLayout params and
            // their behavior is an AppBarLayout.Behavior; otherwise it stays null and the listener
            // only unregisters itself.
            CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) (!isCoordinatorParams ? null : layoutParams);
            CoordinatorLayout.Behavior behavior2 = coordinatorParams != null ? coordinatorParams.getBehavior() : null;
            AppBarLayout.Behavior behavior3 = (AppBarLayout.Behavior) (behavior2 instanceof AppBarLayout.Behavior ? behavior2 : behavior);
            View appBarLayout = (AppBarLayout) findViewCached(R.id.appBarLayout);
            Intrinsics.checkNotNullExpressionValue(appBarLayout, "appBarLayout");
            // Once laid out, scroll the app bar so the visitors section is at the top
            ViewTreeObserver viewTreeObserver = appBarLayout.getViewTreeObserver();
            // The observer is passed along with the view so the listener can unregister from
            // whichever of them is still alive.
            viewTreeObserver.addOnGlobalLayoutListener(new AppBarScrollListener(appBarLayout, viewTreeObserver, this, behavior3));
        }
    }

    /**
     * Returns a click action for one paywall section; each call builds a new action bound to the
     * section it was given.
     */
    public final Function0<Unit> buildPremiumTrigger(unnamed.IntentExtras section) {
        // Opens the purchase dialog and reloads the statistics after a successful purchase
        final class PremiumTriggerAction extends Lambda implements Function0 {
            public PremiumTriggerAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                showPurchaseDialog();
                return Unit.INSTANCE;
            }

            public final void showPurchaseDialog() {
                PurchaseBottomDialogFragment.Companion companion = PurchaseBottomDialogFragment.Companion;
                FragmentManager childFragmentManager = ProfileStatisticsFragment.this.getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                // The trial popup is shown in the child fragment manager and tagged with the
                // paywall section passed to buildPremiumTrigger.
                companion.showTrialPopup(childFragmentManager, section, new PurchaseBottomDialogFragment.OnDoneListener() {
                    @Override
                    public void onResult(PurchaseBottomDialogFragment.DialogType product, boolean success, boolean second, boolean third) {
                        // Only a successful result reloads; any other result leaves the screen
                        // unchanged.
                        if (success) {
                            ProfileStatisticsFragment.reloadFromPremiumPurchase(ProfileStatisticsFragment.this);
                        }
                    }
                });
            }
        }
        return new PremiumTriggerAction();
    }

    /**
     * Builds the judged-tracks callbacks: play and send-to-hot taps act only when the feed item is
     * a Track, and the other two callbacks do nothing.
     */
    public final JudgedTracksAdapter.FeedActionListener createFeedListener() {
        return new JudgedTracksAdapter.FeedActionListener() {
            @Override
            public void onPlayClicked(Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                // Feed items that are not tracks are ignored.
                if (feed instanceof Track) {
                    ProfileStatisticsFragment.onTrackPlayClickStatic(ProfileStatisticsFragment.this, (Track) feed);
                }
            }

            @Override
            public void onSendToHotClicked(Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                if (feed instanceof Track) {
                    ProfileStatisticsFragment.onTrackSendToHotStatic(ProfileStatisticsFragment.this, (Track) feed);
                }
            }

            @Override
            public void onMoreClicked() {}

            @Override
            public void onSectionTypeClicked(SendToHotSectionType sectionType) {
                Intrinsics.checkNotNullParameter(sectionType, "sectionType");
            }
        };
    }

    /**
     * Builds the track selector's listener, which ties the plays metrics description to the
     * selection state.
     */
    public final TracksSelectionView.TrackSelectionListener createTrackSelectionListener() {
        return new TracksSelectionView.TrackSelectionListener() {
            @Override
            public void onTrackSelected(Track data) {
                // Picking a track hides the plays metrics description and gives the view model
                // that track's uid.
                Intrinsics.checkNotNullParameter(data, "data");
                ((MetricInfoView) ProfileStatisticsFragment.this.findViewCached(R.id.playsMetrics))
                        .setDescriptionVisibility(false);
                ProfileStatisticsFragment.getViewModel(ProfileStatisticsFragment.this).selectTrack(data.getUid());
            }

            @Override
            public void onSelectionCleared() {
                ((MetricInfoView) ProfileStatisticsFragment.this.findViewCached(R.id.playsMetrics))
                        .setDescriptionVisibility(true);
                // Clearing the selection shows the description again and calls selectTrack$default
                // with no track id.
                StatisticsViewModel.selectTrack$default(ProfileStatisticsFragment.getViewModel(ProfileStatisticsFragment.this), null, 1, null);
            }
        };
    }
}
