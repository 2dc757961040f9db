/*
 * Profile page for another user, built on the base profile fragment. Each time its view is
 * created, it reports one profile view to the web API. Each time the page becomes visible, it may
 * schedule a premium paywall two seconds later, and hiding the page cancels that. Opening a chat
 * checks login and messenger maintenance, then asks a lazily created room view model to create a
 * room; its observers open the room's message screen on success. Resume and pause start and stop
 * active-time tracking under one key.
 */
package com.zenratra.battleme.section.profile.profile;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.zenratra.battleme.section.messenger.room.messages.RoomMessagesActivity;
import com.zenratra.battleme.section.shop.premium.PaywallPremiumActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.messenger.firestore.Room;
import com.zenratra.battleme.v2.model.rest.GeneralResource;
import com.zenratra.battleme.v2.model.rest.request.UserViewRequest;
import com.zenratra.battleme.v2.rest.WebApiManager;
import com.zenratra.battleme.v2.ui.activity.section.FollowersActivity;

import java.util.HashMap;

import unnamed.ActiveTimeTracker;
import unnamed.AppSettings2;
import unnamed.ConnectivityUtils;
import unnamed.CreateRoomViewModel;
import unnamed.DialogHelper;
import unnamed.FeatureConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.MessengerUserMapper;
import unnamed.Navigator;
import unnamed.Oz;
import kotlin.jvm.internal.Intrinsics;
import unnamed.PaywallSection;
import kotlin.Unit;
import unnamed.SubscriptionManager;
import unnamed.ToastHelper;

public final class ProfileOtherFragment extends BaseProfileFragment {


    /**
     * Set by setupRoomObservers. Once it is non-null, the observers are known to be registered.
     */
    public CreateRoomViewModel roomViewModel;
    /**
     * Holds the pending paywall callback. It stays null until a delayed paywall is first
     * scheduled.
     */
    public Handler handler;
    public HashMap viewCache;

    @Override
    public boolean openChat() {
        // The base class handles the request first, and this method runs its own checks only when
        // super returns false. In every case it reports the chat request as handled by returning
        // true.
        if (!super.openChat()) {
            if (!AppSettings2.INSTANCE.isLoggedIn()) {
                Navigator.openAuthorization(Navigator.INSTANCE, getContext(), false, false, null, 14, null);
            } else if (FeatureConfig.Messenger.INSTANCE.isInMaintenance()) {
                DialogHelper.showInfoDialog(getLifecycleActivity(), com.zenratra.battleme.R.string.chats_in_maintenance_body,
                        com.zenratra.battleme.R.string.got_it, null);
            } else {
                // If no user is loaded yet, nothing happens and no progress is shown.
                User user = getUser2();
                if (user != null) {
                    showProgress();
                    // Observers must be attached before createRoom so they receive its result.
                    // Repeated chat requests reuse the same view model and observers.
                    setupRoomObservers();
                    CreateRoomViewModel viewModel = this.roomViewModel;
                    if (viewModel != null) {
                        viewModel.createRoom(MessengerUserMapper.toMessengerUser(user));
                    }
                }
            }
        }
        return true;
    }

    public final void setupRoomObservers() {
        // Makes setup run once, so repeated chat requests do not stack duplicate observers.
        if (this.roomViewModel != null) {
            return;
        }

        // Observers use the fragment's lifecycle, so they outlive a recreated view as the field does.
        CreateRoomViewModel viewModel = (CreateRoomViewModel) BaseFragment.getViewModel(this, CreateRoomViewModel.class, null, null, null, 14, null);
        viewModel.getRoomCreatedLiveData().observe(this, new Observer() {
            public final void handle(GeneralResource<Room, Exception> resource) {
                // A loading state keeps progress visible; any other state hides it first. Success
                // opens the messages screen only when an activity, a room and a room id are all
                // present.
                if (resource.isLoading()) {
                    ProfileOtherFragment.this.showProgress();
                } else {
                    ProfileOtherFragment.this.hideProgress();
                    if (resource.isSuccessful()) {
                        FragmentActivity lifecycleActivity = ProfileOtherFragment.this.getLifecycleActivity();
                        RoomMessagesActivity.Launcher companion = RoomMessagesActivity.launcher;
                        FragmentActivity activity = ProfileOtherFragment.this.getLifecycleActivity();
                        if (activity != null) {
                            Room data = resource.getData();
                            if (data != null) {
                                String id = data.getId();
                                if (id != null) {
                                    BattleMeIntent.startActivity(lifecycleActivity,
                                            RoomMessagesActivity.Launcher.createIntentDefault(companion, activity, id, null, null, 12, null));
                                    return;
                                }
                            }
                        }
                        // A successful result with no attached activity, room or id ends here
                        // silently, with no toast.
                        return;
                    }
                    // Reached only for a finished result that was not successful.
                    ToastHelper.showError("Error while creating room");
                }
            }

            @Override
            public void onChanged(Object o) {
                handle((GeneralResource) o);
            }
        });
        viewModel.getErrorLiveData().observe(this, new Observer() {
            public final void handle(String message) {
                // A null or empty message is ignored, which also leaves any progress indicator
                // showing.
                if (message != null && message.length() > 0) {
                    ProfileOtherFragment.this.hideProgress();
                    ToastHelper.showMessage(message, false);
                }
            }

            @Override
            public void onChanged(Object o) {
                handle((String) o);
            }
        });
        Unit unit = Unit.INSTANCE;
        // Assigned only after both observers are registered, so the guard above never skips a
        // half-finished setup.
        this.roomViewModel = viewModel;
    }

    public final void incrementProfileViews() {
        // Skipped entirely when there is no network, so that page opening is never counted.
        // Failures are ignored by ViewCountCallback.
        if (ConnectivityUtils.isNetworkAvailable(false, 1, null)) {
            WebApiManager.getWebApi().setViewPoint(new UserViewRequest(getUserId())).enqueue(new ViewCountCallback());
        }
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        Handler handler = this.handler;
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, which
            // cancels a queued paywall.
            handler.removeCallbacksAndMessages((Object) null);
        }
    }

    @Override
    public void onPageVisible(boolean z) {
        super.onPageVisible(z);
        // The paywall check is repeated each time the page becomes visible.
        showDelayedTrialPaywall();
    }

    public final void showDelayedTrialPaywall() {
        Handler handler2 = this.handler;
        // Cancels any earlier pending paywall first, so at most one runnable is queued at a time.
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages((Object) null);
        }
        Bundle arguments = getArguments();
        // The trial flag is read with a false default, and null is used when there are no
        // arguments. Scheduling also requires FollowersActivity's trial-shown flag to be unset.
        if (Oz.a(arguments != null ? Boolean.valueOf(arguments.getBoolean("ARG_ASK_FOR_TRIAL_DELAYED", false)) : null, Boolean.TRUE) && !FollowersActivity.Companion.isTrialShown()) {
            Handler handler3 = this.handler;
            if (handler3 == null) {
                // A Handler built without a looper binds to the calling thread's looper.
                handler3 = new Handler();
            }
            handler3.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // The flag is set before the premium check. A premium user is therefore also
                    // marked as having seen the trial and is never scheduled again.
                    FollowersActivity.Companion.setTrialShown(true);
                    if (!SubscriptionManager.isPremium()) {
                        FragmentActivity lifecycleActivity = ProfileOtherFragment.this.getLifecycleActivity();
                        PaywallPremiumActivity.Companion companion = PaywallPremiumActivity.Companion;
                        FragmentActivity activity = ProfileOtherFragment.this.getLifecycleActivity();
                        // The activity is checked again when the runnable fires, because the
                        // fragment can detach during the 2000 ms delay.
                        if (activity != null) {
                            BattleMeIntent.startActivity(lifecycleActivity, companion.createIntent(activity, PaywallSection.YOUR_FOLLOWERS));
                        }
                    }
                }
            }, 2000);
            Unit unit = Unit.INSTANCE;
            this.handler = handler3;
        }
    }

    @Override
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }
    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here stops a recreated view from being served views cached from the destroyed
        // one.
        clearCachedViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume on the same key: false stops active-time tracking and true starts
        // it.
        ActiveTimeTracker.INSTANCE.trackTime("time.active.userProfile", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActiveTimeTracker.INSTANCE.trackTime("time.active.userProfile", true);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // One view request is sent per view creation, so a recreated view is counted again.
        incrementProfileViews();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        // The companion instance is created and then discarded; the class keeps no reference to
        // it.
        new Companion(null);
    }
}
