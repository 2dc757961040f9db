/*
 * Shows a users list, or for the JUDGES screen type a list of activity items, using the
 * ActivityUsersViewModel shared with its host activity. Two lazy adapters test the same screen
 * type, so only one of them is ever non-null. onViewCreated binds the layout, stores the binding,
 * starts observing the view model's LiveData and then attaches whichever adapter exists to the
 * recycler. The loading flag toggles the progress view, and each followed-user emission shows an
 * onboarding dialog and logs an analytics event. Clicks from either adapter open profile, feed or
 * comments screens, or ask the view model to change follow state.
 */
package com.zenratra.battleme.section.myactivity.users;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.comment.CommentsActivity;
import com.zenratra.battleme.section.feed.FeedPreviewActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.Crew;
import com.zenratra.battleme.v2.model.Onboarding;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.activity.ActivityDto;
import com.zenratra.battleme.v2.model.activity.CallbacksSpec;
import com.zenratra.battleme.v2.model.activity.CompleteCareerActivityDto;
import com.zenratra.battleme.v2.model.activity.ProfileFollowedActivityDto;
import com.zenratra.battleme.v2.model.activity.TrackJudgedActivityDto;
import com.zenratra.battleme.v2.model.activity.TrackPlaybackWeeklyStatisticsActivityDto;
import com.zenratra.battleme.v2.model.activity.TrackRatingActivityDto;
import com.zenratra.battleme.v2.model.activity.ViewedProfileActivityDto;
import com.zenratra.battleme.v2.model.activity.crew.NewJoinCrewRequestDto;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.ui.activity.section.ProfileActivity;

import java.util.HashMap;
import java.util.List;

import unnamed.ActivityUsersViewModel;
import unnamed.AnalyticsEvents;
import unnamed.ConfirmCallback;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.FragmentActivityUsersBinding;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import unnamed.JudgesAdapter;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import unnamed.OnboardingManager;
import unnamed.ActivityUsersAdapter;
import unnamed.UsersCallbacks;

public final class ActivityUsersFragment extends BaseFragment {
    /**
     * Used by ActivityUsersActivity.createFragment to make instances.
     */
    public static final Factory companion = new Factory(null);
    /**
     * Set in onViewCreated; onViewCreated and the loading observer throw an uninitialized-property
     * error if they read it while it is still null.
     */
    public FragmentActivityUsersBinding binding;
    public HashMap viewCache;
    /**
     * Resolved against this fragment with no qualifier and no parameters. LazyThreadSafetyMode.NONE takes no
     * lock, so access it from one thread only.
     */
    public final Lazy activityViewModel$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new FragmentViewModelInit(this, null, null));
    /**
     * The two adapter lazies use the default synchronized mode, and their first read also resolves
     * the view model, so neither may be read before the fragment is attached to an activity.
     */
    public final Lazy usersAdapter$delegate;
    public final Lazy judgesAdapter$delegate;

    public ActivityUsersFragment() {
        // onViewCreated binds FragmentActivityUsersBinding to the view built from this layout, so
        // the layout must hold the users recycler and the progress view that the binding reads.
        super(R.layout.fragment_activity_users);
        // The users list is shown for every screen type except judges
        final class UsersAdapterInit extends Lambda<ActivityUsersAdapter> implements Function0<ActivityUsersAdapter> {
            public UsersAdapterInit() {
                super(0);
            }

            @Override
            public final ActivityUsersAdapter invoke() {
                return ActivityUsersFragment.this.getViewModel().getScreenType() != UsersScreenType.JUDGES
                        ? ActivityUsersFragment.this.createUsersAdapter() : null;
            }
        }
        usersAdapter$delegate = LazyKt.lazy(new UsersAdapterInit());
        final class JudgesAdapterInit extends Lambda<JudgesAdapter> implements Function0<JudgesAdapter> {
            public JudgesAdapterInit() {
                super(0);
            }

            @Override
            public final JudgesAdapter invoke() {
                // This is the exact opposite of the users adapter's test, so a JUDGES screen gets
                // only this adapter and every other type gets none.
                return ActivityUsersFragment.this.getViewModel().getScreenType() == UsersScreenType.JUDGES
                        ? ActivityUsersFragment.this.createJudgesAdapter() : null;
            }
        }
        judgesAdapter$delegate = LazyKt.lazy(new JudgesAdapterInit());
    }

    @Override
    public void clearCachedViews() {
        // viewCache may never have been created, so a null map is skipped.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final JudgesAdapter createJudgesAdapter() {
        // Every callback checks its non-null arguments and first calls the CallbacksSpec default
        // implementation; only openFeed, openUser and trackJudged then also start a screen
        // themselves.
        return new JudgesAdapter(new CallbacksSpec() {
            @Override
            public void followUser(ProfileFollowedActivityDto activityDto) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                CallbacksSpec.DefaultImpls.followUser(this, activityDto);
            }

            @Override
            public void onAcceptJoinCrew(NewJoinCrewRequestDto activityDto) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                CallbacksSpec.DefaultImpls.onAcceptJoinCrew(this, activityDto);
            }

            @Override
            public void onAnyActionHandled(ActivityDto activityDto) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                CallbacksSpec.DefaultImpls.onAnyActionHandled(this, activityDto);
            }

            @Override
            public void onDeclineJoinCrew(NewJoinCrewRequestDto activityDto) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                CallbacksSpec.DefaultImpls.onDeclineJoinCrew(this, activityDto);
            }

            @Override
            public void openCareer(CompleteCareerActivityDto activityDto) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                CallbacksSpec.DefaultImpls.openCareer(this, activityDto);
            }

            @Override
            public void openCharts(TrackRatingActivityDto activityDto) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                CallbacksSpec.DefaultImpls.openCharts(this, activityDto);
            }

            @Override
            public void openChat(ActivityDto activityDto, String chatId, String text) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                Intrinsics.checkNotNullParameter(chatId, "chatId");
                CallbacksSpec.DefaultImpls.openChat(this, activityDto, chatId, text);
            }

            @Override
            public void openComment(ActivityDto activityDto, Feed content, String commentUid) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                Intrinsics.checkNotNullParameter(content, "content");
                CallbacksSpec.DefaultImpls.openComment(this, activityDto, content, commentUid);
            }

            @Override
            public void openCrew(ActivityDto activityDto, Crew item) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                Intrinsics.checkNotNullParameter(item, "item");
                CallbacksSpec.DefaultImpls.openCrew(this, activityDto, item);
            }

            @Override
            public void openDailyReward(ActivityDto activityDto) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                CallbacksSpec.DefaultImpls.openDailyReward(this, activityDto);
            }

            @Override
            public void openDeeplink(ActivityDto activityDto, List<String> list) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                CallbacksSpec.DefaultImpls.openDeeplink(this, activityDto, list);
            }

            @Override
            public void openFeed(ActivityDto activityDto, Feed feed) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                Intrinsics.checkNotNullParameter(feed, "feed");
                CallbacksSpec.DefaultImpls.openFeed(this, activityDto, feed);
                // Opens the feed preview for feed.getUid() with both flags false and a null last
                // argument, started from the fragment's context.
                Context context = ActivityUsersFragment.this.requireContext();
                FeedPreviewActivity.Companion factory = FeedPreviewActivity.Companion;
                Context intentContext = ActivityUsersFragment.this.requireContext();
                Intrinsics.checkNotNullExpressionValue(intentContext, "requireContext()");
                BattleMeIntent.startActivity(context,
                        factory.createIntent(intentContext, feed.getUid(), false, false, null));
            }

            @Override
            public void openStats(TrackPlaybackWeeklyStatisticsActivityDto activityDto) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                CallbacksSpec.DefaultImpls.openStats(this, activityDto);
            }

            @Override
            public void openUser(ActivityDto activityDto, User item) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                Intrinsics.checkNotNullParameter(item, "item");
                CallbacksSpec.DefaultImpls.openUser(this, activityDto, item);
                // Opens the profile by item.getUserId() and also hands over the User item itself,
                // unlike the users adapter, which passes null there.
                Context context = ActivityUsersFragment.this.requireContext();
                ProfileActivity.Companion factory = ProfileActivity.COMPANION;
                Context intentContext = ActivityUsersFragment.this.requireContext();
                Intrinsics.checkNotNullExpressionValue(intentContext, "requireContext()");
                BattleMeIntent.startActivity(context,
                        ProfileActivity.Companion.createIntentDefault(factory, intentContext, item.getUserId(), item, false, false, 24, null));
            }

            @Override
            public void openUsers(ActivityDto activityDto, String usersId, UsersScreenType usersScreenType, Feed feed) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                Intrinsics.checkNotNullParameter(usersId, "usersId");
                Intrinsics.checkNotNullParameter(usersScreenType, "usersScreenType");
                CallbacksSpec.DefaultImpls.openUsers(this, activityDto, usersId, usersScreenType, feed);
            }

            @Override
            public void openVisitors(ViewedProfileActivityDto activityDto) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                CallbacksSpec.DefaultImpls.openVisitors(this, activityDto);
            }

            @Override
            public void sendToHot(ActivityDto activityDto) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                CallbacksSpec.DefaultImpls.sendToHot(this, activityDto);
            }

            @Override
            public void startJudging(ActivityDto activityDto) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                CallbacksSpec.DefaultImpls.startJudging(this, activityDto);
            }

            @Override
            public void trackJudged(TrackJudgedActivityDto activityDto) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                CallbacksSpec.DefaultImpls.trackJudged(this, activityDto);
                // Opens the comments screen for activityDto.getItem(), passing the activity's
                // comment uid along with it.
                Context context = ActivityUsersFragment.this.requireContext();
                CommentsActivity.Companion factory = CommentsActivity.Companion;
                Context intentContext = ActivityUsersFragment.this.requireContext();
                Intrinsics.checkNotNullExpressionValue(intentContext, "requireContext()");
                BattleMeIntent.startActivity(context,
                        CommentsActivity.Companion.createIntent$default(factory, intentContext, activityDto.getItem(), activityDto.getCommentUid(), null, 8,
                        null));
            }

            @Override
            public void unfollowUser(ProfileFollowedActivityDto activityDto) {
                Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                CallbacksSpec.DefaultImpls.unfollowUser(this, activityDto);
            }
        });
    }

    public final ActivityUsersAdapter createUsersAdapter() {
        // Row clicks: a tap opens the profile, unfollow asks for confirmation first, and follow
        // goes straight to the view model.
        return new ActivityUsersAdapter(new UsersCallbacks() {
            @Override
            public void onUserClick(UserDto user) {
                Intrinsics.checkNotNullParameter(user, "user");
                // The activity is started from getLifecycleActivity() while the intent is built
                // with requireContext(); only the user id is given, with the User argument passed
                // as null.
                FragmentActivity lifecycleActivity = ActivityUsersFragment.this.getLifecycleActivity();
                ProfileActivity.Companion factory = ProfileActivity.COMPANION;
                Context context = ActivityUsersFragment.this.requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                BattleMeIntent.startActivity(lifecycleActivity,
                        ProfileActivity.Companion.createIntentDefault(factory, context, user.getUserId(), null, false, false, 28, null));
            }

            @Override
            public void onUnfollowClick(UserDto user) {
                Intrinsics.checkNotNullParameter(user, "user");
                ActivityUsersFragment.this.confirmUnfollow(user);
            }

            @Override
            public void onFollowClick(UserDto user) {
                Intrinsics.checkNotNullParameter(user, "user");
                // Follow is sent with no confirmation dialog, unlike unfollow.
                ActivityUsersFragment.this.getViewModel().changeFollowState(user, UsersAction.FOLLOW);
            }
        });
    }

    /**
     * Null on every screen type except JUDGES.
     */
    public final JudgesAdapter getJudgesAdapter() {
        return (JudgesAdapter) this.judgesAdapter$delegate.getValue();
    }

    /**
     * Null on the JUDGES screen type.
     */
    public final ActivityUsersAdapter getUsersAdapter() {
        return (ActivityUsersAdapter) this.usersAdapter$delegate.getValue();
    }

    /**
     * Resolved through FragmentViewModelInit with requireActivity() as the ViewModelStoreOwner and
     * no parameters, so it reaches the view model held by the host activity rather than one of its
     * own; the first call throws if the fragment is not attached.
     */
    public final ActivityUsersViewModel getViewModel() {
        Lazy lazy = this.activityViewModel$delegate;
        return (ActivityUsersViewModel) lazy.getValue();
    }

    public final void setupRecycler(FragmentActivityUsersBinding fragmentActivityUsersBinding) {
        ListAdapter adapter;
        RecyclerView recyclerView = fragmentActivityUsersBinding.users;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "users");
        // The default LinearLayoutManager lays rows out vertically; the recycler lays out nothing
        // without a layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        RecyclerView usersRecycler = fragmentActivityUsersBinding.users;
        Intrinsics.checkNotNullExpressionValue(usersRecycler, "users");
        ActivityUsersAdapter usersAdapter = getUsersAdapter();
        // Falls back to the judges adapter when there is no users adapter; since exactly one of
        // the two is non-null, the recycler always gets an adapter.
        if (usersAdapter == null) {
            adapter = getJudgesAdapter();
        } else {
            adapter = usersAdapter;
        }
        usersRecycler.setAdapter(adapter);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any cached views along with the destroyed view hierarchy, so none outlive it.
        clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The binding wraps the view that was already inflated instead of inflating a new one.
        FragmentActivityUsersBinding it = FragmentActivityUsersBinding.bind(view);
        FragmentActivityUsersBinding fragmentActivityUsersBinding = it;
        Intrinsics.checkNotNullExpressionValue(fragmentActivityUsersBinding, "FragmentActivityUsersBinding.bind(view)");
        // Stored before observeViewModel because the loading observer reads this field whenever it
        // fires.
        this.binding = fragmentActivityUsersBinding;
        observeViewModel();
        FragmentActivityUsersBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        setupRecycler(currentBinding);
    }

    public final void observeViewModel() {
        ActivityUsersViewModel viewModel = getViewModel();
        // Every observer is tied to getViewLifecycleOwner(), so delivery stops when the view is
        // destroyed, and a recreated view registers fresh observers in its next onViewCreated.
        viewModel.getUsers().observe(getViewLifecycleOwner(), new Observer() {
            public final void update(List<UserDto> list) {
                ListAdapter adapter = ActivityUsersFragment.this.getUsersAdapter();
                // On the JUDGES screen there is no users adapter, so users lists are not shown.
                if (adapter != null) {
                    adapter.submitList(list);
                }
            }

            @Override
            public void onChanged(Object value) {
                update((List) value);
            }
        });
        viewModel.getActivities().observe(getViewLifecycleOwner(), new Observer() {
            public final void update(List<? extends ActivityDto> list) {
                ListAdapter adapter = ActivityUsersFragment.this.getJudgesAdapter();
                // Only the judges adapter shows activity items, so on other screen types these
                // lists are not shown.
                if (adapter != null) {
                    adapter.submitList(list);
                }
            }

            @Override
            public void onChanged(Object value) {
                update((List) value);
            }
        });
        viewModel.getLoading().observe(getViewLifecycleOwner(), new Observer() {
            public final void update(Boolean isVisible) {
                FragmentActivityUsersBinding currentBinding = ActivityUsersFragment.this.binding;
                if (currentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                View progress = currentBinding.progress;
                Intrinsics.checkNotNullExpressionValue(progress, "binding.progress");
                Intrinsics.checkNotNullExpressionValue(isVisible, "isVisible");
                // 0 is View.VISIBLE and 8 is View.GONE, so a false flag takes the progress view
                // out of the layout instead of only hiding it; a null Boolean fails the check just
                // above.
                progress.setVisibility(isVisible.booleanValue() ? 0 : 8);
            }

            @Override
            public void onChanged(Object value) {
                update((Boolean) value);
            }
        });
        viewModel.getFollowedUser().observe(getViewLifecycleOwner(), new Observer() {
            public final void update(UserDto userDto) {
                // Each emission, whatever user it carries, shows the FOLLOW_SOMEONE onboarding
                // task dialog through the child fragment manager and logs a user-followed
                // analytics event.
                OnboardingManager.showTaskDialog(OnboardingManager.INSTANCE, ActivityUsersFragment.this.getChildFragmentManager(),
                        Onboarding.Task.FOLLOW_SOMEONE, false, null, 12, null);
                AnalyticsEvents.instance.onUserFollowed();
            }

            @Override
            public void onChanged(Object value) {
                update((UserDto) value);
            }
        });
    }

    public final void confirmUnfollow(UserDto userDto) {
        // Builds a confirm dialog from the unfollow_suggest, action_user_unfollow and cancel
        // strings.
        DialogHelper.showConfirm(getContext(), (int) R.string.unfollow_suggest, (int) R.string.action_user_unfollow, (int) R.string.cancel, new ConfirmCallback() {
            @Override
            public void onConfirm(boolean z) {
                // Confirming passes the same UserDto with UNFOLLOW to the view model.
                ActivityUsersFragment.this.getViewModel().changeFollowState(userDto, UsersAction.UNFOLLOW);
            }
        });
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final ActivityUsersFragment create() {
            // Takes no arguments, because the fragment gets all its data from the activity's view
            // model.
            return new ActivityUsersFragment();
        }
    }
}
