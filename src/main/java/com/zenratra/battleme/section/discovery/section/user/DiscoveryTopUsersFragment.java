/*
 * Shows a discovery section of top users as a vertical list from which the viewer can open
 * profiles and follow or unfollow each user. A lazily built TopUsersAdapter gets three listeners:
 * avatar and row taps open the profile, and the follow button either follows at once or, when
 * already selected, asks for confirmation before unfollowing. Both follow paths go through
 * updateFollowState, which changes the adapter's shown state first and then sends the request.
 * createFollowCallback reports errors and, after a successful follow, shows an onboarding task
 * dialog and tracks the event. The section type decides the adapter's battler mode and which top
 * list the header opens.
 */
package com.zenratra.battleme.section.discovery.section.user;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment;
import com.zenratra.battleme.section.top.TopActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.Onboarding;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.discovery.DiscoverySection;
import com.zenratra.battleme.v2.model.discovery.DiscoverySectionType;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.top.TopSection;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.HashMap;
import java.util.List;

import unnamed.AnalyticsEvents;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import kotlin.jvm.internal.Lambda;
import unnamed.BeatItemListener;
import unnamed.ConfirmCallback;
import unnamed.ContinueHelper;
import unnamed.DialogHelper;
import unnamed.ErrorUtils;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import unnamed.OnboardingManager;
import kotlin.jvm.functions.Function0;
import unnamed.ProfileNavigator;
import unnamed.TopUsersAdapter;
import kotlin.Unit;

public final class DiscoveryTopUsersFragment extends DiscoverySectionBaseFragment {

    public HashMap viewCache;
    /**
     * Built on the first getTopUsersAdapter call and kept for the fragment's life, across view
     * recreation.
     */
    public final Lazy topUsersAdapter;

    public DiscoveryTopUsersFragment() {
        final class TopUsersAdapterFactory extends Lambda<TopUsersAdapter> implements Function0<TopUsersAdapter> {
            public TopUsersAdapterFactory() {
                super(0);
            }

            @Override
            public final TopUsersAdapter invoke() {
                TopUsersAdapter adapter = new TopUsersAdapter();
                // The section type is read only once, when the adapter is first requested, so a
                // later type change does not reach the battler flag.
                adapter.setTopBattlers(getSectionType() == DiscoverySectionType.TOP_BATTLERS);
                adapter.setOnAvatarClickListener(new BeatItemListener() {
                    public final void onUserClick(View view, User user) {
                        View view2;
                        // Looks for the avatar image inside the tapped view; a null view or a row
                        // without ivAvatar gives null.
                        if (view != null) {
                            view2 = view.findViewById(R.id.ivAvatar);
                        } else {
                            view2 = null;
                        }
                        if (view2 != null) {
                            ProfileNavigator.openProfile(DiscoveryTopUsersFragment.this.getLifecycleActivity(), user);
                        } else {
                            ProfileNavigator.openProfile(getLifecycleActivity(), user, view2);
                        }
                    }

                    @Override
                    public void onItemClick(View view, Object item) {
                        onUserClick(view, (User) item);
                    }
                });
                adapter.setOnItemClickListener(new BeatItemListener() {
                    public final void onUserClick(View view, User user) {
                        // A tap anywhere on the row opens the profile through the activity read at
                        // click time.
                        ProfileNavigator.openProfile(getLifecycleActivity(), user);
                    }

                    @Override
                    public void onItemClick(View view, Object item) {
                        onUserClick(view, (User) item);
                    }
                });
                adapter.setOnFollowClickListener(new BeatItemListener() {
                    public final void onUserClick(View view, final User user) {
                        // The tap follows when the button is not selected and unfollows when it
                        // is, so the button's selected state must track whether the user is
                        // followed.
                        final boolean isFollowAction = !view.isSelected();
                        if (!isFollowAction) {
                            // Unfollowing runs only from the dialog's confirm callback, while
                            // following needs no confirmation.
                            DialogHelper.showConfirmDialog(getContext(), R.string.unfollow_suggest, R.string.action_user_unfollow, R.string.cancel, new ConfirmCallback() {
                                @Override
                                public void onConfirm(boolean z) {
                                    setFollowState(DiscoveryTopUsersFragment.this, user, false);
                                }
                            });
                        } else {
                            setFollowState(DiscoveryTopUsersFragment.this, user, isFollowAction);
                        }
                    }

                    @Override
                    public void onItemClick(View view, Object item) {
                        onUserClick(view, (User) item);
                    }
                });
                return adapter;
            }
        }
        this.topUsersAdapter = LazyKt.lazy(new TopUsersAdapterFactory());
    }

    /**
     * Static bridge the listeners use to reach updateFollowState on the given fragment.
     */
    public static final void setFollowState(DiscoveryTopUsersFragment fragment, User user, boolean follow) {
        fragment.updateFollowState(user, follow);
    }

    @Override
    public void clearCachedViews() {
        HashMap cachedView = this.viewCache;
        if (cachedView != null) {
            cachedView.clear();
        }
    }

    /**
     * Same lookup as the other sections: a hit returns at once, and without a fragment view the
     * result is null and nothing is cached.
     */
    @Override
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view2 = (View) this.viewCache.get(Integer.valueOf(i));
        if (view2 != null) {
            return view2;
        }
        View view3 = getView();
        if (view3 == null) {
            return null;
        }
        View view = view3.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), view);
        return view;
    }

    @Override
    public void onHeaderClick(DiscoverySection<?> discoverySection) {
        FragmentActivity activity;
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        TopActivity.Companion companion = TopActivity.Companion;
        FragmentActivity activity2 = getLifecycleActivity();
        if (activity2 != null && (activity = activity2) != null) {
            // Maps the section type to the top list to open: TOP_BATTLERS gives BATTLER,
            // TOP_ARTISTS gives ARTIST, and any other type gives null.
            BattleMeIntent.startIntent(lifecycleActivity, TopActivity.Companion.createIntentWithDefaults(companion, activity, getSectionType() == DiscoverySectionType.TOP_BATTLERS ? TopSection.BATTLER : getSectionType() == DiscoverySectionType.TOP_ARTISTS ? TopSection.ARTIST : null, null, false, false, false, 60, null));
        }
    }

    @Override
    public void bindSection(DiscoverySection<?> discoverySection) {
        super.bindSection(discoverySection);
        TopUsersAdapter topUsersAdapter2 = getTopUsersAdapter();
        List<?> items = discoverySection.getItems();
        if (items != null) {
            // Keeps only User entries; a null list is passed on unchanged.
            items = CollectionsKt.filterIsInstance(items, User.class);
        }
        topUsersAdapter2.setItems(items);
    }

    public final void updateFollowState(User user, boolean isFollowAction) {
        // The adapter shows the new state before the request is sent, so the list changes without
        // waiting for the server; the error path only reports the error.
        getTopUsersAdapter().setFollowing(user, isFollowAction);
        if (isFollowAction) {
            // enqueue runs the request asynchronously, and its callback can come after the
            // fragment has left its activity.
            WebApiManager.getApi().followUser(user.getUserId()).enqueue(createFollowCallback(true));
        } else {
            WebApiManager.getApi().unfollowUser(user.getUserId()).enqueue(createFollowCallback(false));
        }
    }

    public final ApiCallback<Unit> createFollowCallback(final boolean isFollow) {
        return new ApiCallback<Unit>() {
            @Override
            public void onError(ErrorResponse errorResponse, Throwable th) {
                // Follow and unfollow errors are handled the same way.
                ErrorUtils.handleError$default(errorResponse, 0, 2, null);
            }

            @Override
            public void onSuccess(Unit unit, ApiResponse<Unit> response) {
                // A successful unfollow does nothing further.
                if (isFollow) {
                    // The task dialog needs the child fragment manager, so it is shown only while
                    // the fragment is added; the analytics event is tracked either way.
                    if (DiscoveryTopUsersFragment.this.isAdded()) {
                        OnboardingManager.showTaskDialog$default(OnboardingManager.INSTANCE, DiscoveryTopUsersFragment.this.getChildFragmentManager(), Onboarding.Task.FOLLOW_SOMEONE, false, null, 12, null);
                    }
                    AnalyticsEvents.INSTANCE.trackUserFollowed();
                }
            }
        };
    }

    public final TopUsersAdapter getTopUsersAdapter() {
        return (TopUsersAdapter) this.topUsersAdapter.getValue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops views of the destroyed layout so the next view is searched afresh.
        clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupRecyclerView();
    }

    public final void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.rvContentList);
        boolean z = false;
        // Nested scrolling is turned off for the list; orientation 1 is vertical and false keeps
        // the normal item order.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), 1, z));
        recyclerView.setAdapter(getTopUsersAdapter());
    }
}
