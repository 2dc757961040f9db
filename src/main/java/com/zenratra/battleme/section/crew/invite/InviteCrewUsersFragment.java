/*
 * Lets the user pick someone from the inherited chat search and opens a personal chat room with
 * them, prefilled with an invitation message that names the crew. The crew comes from the ARG_CREW
 * argument and is read lazily. onCreateView first runs observeViewModels, which gets the
 * PersonalRoomCreationViewModel, observes its room result and error message, and stores it in a
 * field. Only after that can a user selection reach openUserProfileWithTransition, which asks the
 * view model to create the room. The observers then show or hide progress and either launch the
 * room screen or show a toast.
 */
package com.zenratra.battleme.section.crew.invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.zenratra.battleme.R;
import com.zenratra.battleme.fragment.chat.CreateChatSearchFragment;
import com.zenratra.battleme.section.messenger.room.messages.RoomMessagesActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.Crew;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.messenger.firestore.Room;
import com.zenratra.battleme.v2.model.rest.GeneralResource;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.PersonalRoomCreationViewModel;
import unnamed.ResourceHelper;
import unnamed.ToastHelper;
import kotlin.Unit;
import unnamed.UserMapper;

public class InviteCrewUsersFragment extends CreateChatSearchFragment {

    /**
     * Resolved once, on the first getCrew call, from the ARG_CREW argument; it holds null when
     * there are no arguments or the entry is absent.
     */
    public final Lazy crew$delegate;
    /**
     * Set only by observeViewModels; openUserProfileWithTransition throws if a selection arrives
     * before it is set.
     */
    public PersonalRoomCreationViewModel personalRoomCreationViewModel;
    /**
     * Maps a view id to its looked-up View; created on the first findCachedView call and emptied
     * when the view is destroyed.
     */
    public HashMap viewCache;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Stores the crew under ARG_CREW, the same key the lazy initializer reads back, so the
         * crew is restored along with the fragment's arguments.
         */
        public final InviteCrewUsersFragment newInstance(Crew crew) {
            Intrinsics.checkNotNullParameter(crew, "crew");
            InviteCrewUsersFragment fragment = new InviteCrewUsersFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("ARG_CREW", crew);
            Unit unit = Unit.INSTANCE;
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    public InviteCrewUsersFragment() {
        // Reads the crew from the fragment arguments on first access
        final class CrewInitializer extends Lambda<Crew> implements Function0<Crew> {
            public CrewInitializer() {
                super(0);
            }

            @Override
            public final Crew invoke() {
                Bundle arguments = InviteCrewUsersFragment.this.getArguments();
                return arguments != null ? (Crew) arguments.getParcelable("ARG_CREW") : null;
            }
        }
        this.crew$delegate = LazyKt.lazy(new CrewInitializer());
    }

    /**
     * Static bridge the room observer uses to read the crew.
     */
    public static final Crew access$getCrew(InviteCrewUsersFragment fragment) {
        return fragment.getCrew();
    }

    public final Crew getCrew() {
        return (Crew) this.crew$delegate.getValue();
    }

    public final void observeViewModels() {
        PersonalRoomCreationViewModel viewModel = (PersonalRoomCreationViewModel) BaseFragment.getOrCreateViewModel(this,
                PersonalRoomCreationViewModel.class, null, null, null, 14, null);
        // A loading result shows progress, and any finished result hides it. On success the room
        // screen opens with a prefilled message whose only format argument is the crew name, which
        // is null when there is no crew. If the activity, the room or its id is null, the observer
        // returns with no feedback. Only a finished result that did not succeed shows the error
        // toast.
        viewModel.getRoomResult().observe(getViewLifecycleOwner(), new Observer() {
            public final void onRoomResult(GeneralResource<Room, Exception> resource) {
                if (resource.isLoading()) {
                    InviteCrewUsersFragment.this.showProgress();
                } else {
                    InviteCrewUsersFragment.this.hideProgress();
                    if (resource.isSuccessful()) {
                        FragmentActivity activity = InviteCrewUsersFragment.this.getLifecycleActivity();
                        RoomMessagesActivity.Launcher launcher = RoomMessagesActivity.launcher;
                        FragmentActivity context = InviteCrewUsersFragment.this.getLifecycleActivity();
                        if (context != null) {
                            Intrinsics.checkNotNullExpressionValue(context, "activity ?: return@Observer");
                            Room room = resource.getData();
                            if (room != null) {
                                String id = room.getId();
                                if (id != null) {
                                    Object[] formatArgs = new Object[1];
                                    Crew crew = InviteCrewUsersFragment.access$getCrew(InviteCrewUsersFragment.this);
                                    formatArgs[0] = crew != null ? crew.getName() : null;
                                    BattleMeIntent.startIntent(activity,
                                            RoomMessagesActivity.Launcher.createIntentDefault(launcher, context, id, null,
                                            ResourceHelper.getFormattedString(R.string.crew_invite_friend_init_user_message,
                                            formatArgs), 4, null));
                                    return;
                                }
                            }
                        }
                        return;
                    }
                    ToastHelper.show("Error while creating room");
                }
            }

            @Override
            public void onChanged(Object o) {
                onRoomResult((GeneralResource) o);
            }
        });
        // A null or empty message is ignored, so clearing the message neither hides progress nor
        // shows a toast; any other message hides progress and is shown.
        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), new Observer() {
            public final void onErrorMessage(String message) {
                if (message != null && message.length() > 0) {
                    InviteCrewUsersFragment.this.hideProgress();
                    ToastHelper.showMessage(message, false);
                }
            }

            @Override
            public void onChanged(Object o) {
                onErrorMessage((String) o);
            }
        });
        Unit unit = Unit.INSTANCE;
        this.personalRoomCreationViewModel = viewModel;
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void openUserProfile(User user) {
        Intrinsics.checkNotNullParameter(user, "user");
        openUserProfileWithTransition(user, null);
    }

    @Override
    public void openUserProfileWithTransition(User user, View view) {
        Intrinsics.checkNotNullParameter(user, "user");
        PersonalRoomCreationViewModel viewModel = this.personalRoomCreationViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("personalRoomCreationViewModel");
        }
        viewModel.createRoom(UserMapper.toMember(user));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The observers and the view model field are set up before the base view is built, so any
        // later user selection finds personalRoomCreationViewModel in place.
        observeViewModels();
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the cached views after the hierarchy is torn down, so findCachedView cannot return
        // views from the destroyed layout.
        clearCachedViews();
    }
}
