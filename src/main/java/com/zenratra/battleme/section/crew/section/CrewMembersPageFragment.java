/*
 * Lists the members of one crew in a paginated user list and lets owners and admins manage them.
 * The crew uid and the viewer's role arrive as arguments and are resolved lazily. Only an OWNER or
 * ADMIN viewer gets the secondary-action icon. Tapping it opens a popup whose choices lead to a
 * title dialog, a delete confirmation or a role change. All three paths go through
 * sendMemberUpdate, which calls the delete or update endpoint and, on success, patches the local
 * User and refreshes or removes its row in the adapter.
 */
package com.zenratra.battleme.section.crew.section;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.zenratra.battleme.R;
import com.zenratra.battleme.fragment.users.list.SearchableUsersListFragment;
import com.zenratra.battleme.fragment.users.list.UserListFragment;
import com.zenratra.battleme.v2.model.Crew;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.rest.RestResource;
import com.zenratra.battleme.v2.model.rest.request.CrewMemberUpdateRequest;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetListUsersResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.HashMap;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.ConfirmCallback;
import unnamed.CrewSectionListener;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.ErrorUtils;
import kotlin.jvm.functions.Function0;
import unnamed.InputCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.ResourceHelper;
import kotlin.Unit;
import unnamed.UsersListAdapter;

public final class CrewMembersPageFragment extends UserListFragment<GetListUsersResponse> {
    /**
     * The viewer's role, parsed once from ARG_CREW_ROLE; it decides whether the member menu and
     * the secondary icon are offered.
     */
    public final Lazy crewRole$delegate;
    public final Lazy crewUid$delegate;
    /**
     * Resolved once per instance, when the fragment object is constructed.
     */
    public final String emptyText = ResourceHelper.getString(R.string.crews_members_empty_text);
    /**
     * Starts false and is read by isSearchEnabled.
     */
    public boolean isSearchEnabled;
    public HashMap viewCache;
    public final boolean showAvatars = true;
    public final boolean showDivider = true;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The role is stored by its enum name, which CrewRoleInitializer matches back against the
         * Crew.Role values.
         */
        public final CrewMembersPageFragment newInstance(String crewUid, Crew.Role role) {
            Intrinsics.checkNotNullParameter(role, "role");
            CrewMembersPageFragment newInstance = newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("ARG_CREW_UID", crewUid);
            bundle.putString("ARG_CREW_ROLE", role.name());
            Unit unit = Unit.INSTANCE;
            newInstance.setArguments(bundle);
            return newInstance;
        }

        public final CrewMembersPageFragment newInstance() {
            return new CrewMembersPageFragment();
        }
    }

    public CrewMembersPageFragment() {
        // Reads the crew uid from the fragment arguments on first access, empty if absent
        final class CrewUidInitializer extends Lambda<String> implements Function0<String> {
            public CrewUidInitializer() {
                super(0);
            }

            @Override
            public final String invoke() {
                Bundle arguments = CrewMembersPageFragment.this.getArguments();
                if (arguments != null) {
                    String crewUid = arguments.getString("ARG_CREW_UID", null);
                    if (crewUid != null) {
                        return crewUid;
                    }
                }
                return "";
            }
        }
        this.crewUid$delegate = LazyKt.lazy(new CrewUidInitializer());
        // Resolves the viewer's role from its name in the arguments, NOT_MEMBER if unknown
        final class CrewRoleInitializer extends Lambda<Crew.Role> implements Function0<Crew.Role> {
            public CrewRoleInitializer() {
                super(0);
            }

            @Override
            public final Crew.Role invoke() {
                // Scans the enum constants in order and compares names exactly. "ADMIN" yields
                // ADMIN, while a missing argument, null, or an unknown name such as "admin" falls
                // through to NOT_MEMBER.
                Bundle arguments = CrewMembersPageFragment.this.getArguments();
                Crew.Role role = null;
                String roleName = arguments != null ? arguments.getString("ARG_CREW_ROLE", null) : null;
                Crew.Role[] roles = Crew.Role.values();
                int i = 0;
                int length = roles.length;
                while (i < length) {
                    Crew.Role candidate = roles[i];
                    i++;
                    if (Intrinsics.areEqual(candidate.name(), roleName)) {
                        role = candidate;
                        break;
                    }
                }
                return role == null ? Crew.Role.NOT_MEMBER : role;
            }
        }
        this.crewRole$delegate = LazyKt.lazy(new CrewRoleInitializer());
    }

    public final Crew.Role getCrewRole() {
        return (Crew.Role) this.crewRole$delegate.getValue();
    }

    public final String getCrewUid() {
        return (String) this.crewUid$delegate.getValue();
    }

    /**
     * Shared path for title, role and removal changes; progress is shown before the request and
     * hidden in onComplete. On success the adapter is touched only while the fragment is still
     * added. Removal drops the row and, if the parent fragment implements CrewSectionListener,
     * tells it the member set changed; any other change redraws the row with the updated user.
     */
    public final void sendMemberUpdate(User user, String title, Crew.Role role, boolean remove) {
        ApiCallback<Unit> callback = new ApiCallback<Unit>() {
            @Override
            public void onComplete(boolean success) {
                CrewMembersPageFragment.this.hideProgress();
            }

            @Override
            public void onError(ErrorResponse errorResponse, Throwable error) {
                ErrorUtils.handleError(errorResponse, 0, 2, null);
            }

            @Override
            public void onSuccess(Unit result, ApiResponse<Unit> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // The title and role are copied onto the passed User only when non-null, so a
                // title-only change keeps the old role. The User is changed even if the fragment
                // is no longer added.
                if (title != null) {
                    user.setCrewMemberTitle(title);
                }
                if (role != null) {
                    user.setCrewRole(role);
                }
                if (CrewMembersPageFragment.this.isAdded()) {
                    if (remove) {
                        CrewMembersPageFragment.getAdapterOf(CrewMembersPageFragment.this).removeUser(user);
                        Fragment parentFragment = CrewMembersPageFragment.this.getParentFragment();
                        CrewSectionListener listener = (CrewSectionListener) (!(parentFragment instanceof CrewSectionListener) ? null : parentFragment);
                        if (listener != null) {
                            listener.onMembersChanged();
                        }
                    } else {
                        CrewMembersPageFragment.getAdapterOf(CrewMembersPageFragment.this).updateUser(user);
                    }
                }
            }
        };
        showProgress();
        // Removal uses the delete endpoint and ignores title and role; otherwise both go into a
        // CrewMemberUpdateRequest, null fields included.
        if (remove) {
            WebApiManager.getApi().deleteCrewMember(getCrewUid(), user.getUserId()).enqueue(callback);
        } else {
            WebApiManager.getApi().updateCrewMember(getCrewUid(), user.getUserId(), new CrewMemberUpdateRequest(role, title)).enqueue(callback);
        }
    }

    // Fills in the defaults for the arguments whose bits are set in mask
    public static void sendMemberUpdate$default(CrewMembersPageFragment crewMembersPageFragment, User user, String title, Crew.Role role, boolean remove, int mask, Object marker) {
        // Mask 12 from the title dialog keeps the title, sets role to null and remove to false.
        // Mask 6 from the delete dialog nulls title and role but keeps remove as true. Mask 10
        // from updateMemberRole keeps only the role.
        if ((mask & 2) != 0) {
            title = null;
        }
        if ((mask & 4) != 0) {
            role = null;
        }
        if ((mask & 8) != 0) {
            remove = false;
        }
        crewMembersPageFragment.sendMemberUpdate(user, title, role, remove);
    }

    public final void showChangeTitleDialog(User user) {
        // Pre-fills the input with the current title. If the dialog returns null nothing is sent;
        // otherwise the text becomes the new title, with the role unchanged and no removal.
        DialogHelper.showInputDialog(getLifecycleActivity(), R.string.action_crew_member_change_title, R.string.submit, R.string.cancel,
                user.getCrewMemberTitle(), true, new InputCallback() {
            @Override
            public void onTextEntered(String text) {
                if (text != null) {
                    CrewMembersPageFragment.sendMemberUpdate$default(CrewMembersPageFragment.this, user, text, null, false, 12, null);
                }
            }
        });
    }

    public final void showDeleteDialog(User user) {
        // Confirming always sends a removal; the checked state passed to onConfirmed is not used.
        DialogHelper.showConfirmDialog(getLifecycleActivity(), R.string.crew_member_delete_warning_body, R.string.delete, R.string.cancel,
                new ConfirmCallback() {
            @Override
            public void onConfirmed(boolean checked) {
                CrewMembersPageFragment.sendMemberUpdate$default(CrewMembersPageFragment.this, user, null, null, true, 6, null);
            }
        });
    }

    public final void showMemberMenu(View view, User user) {
        // Item visibility follows the target member's role. Set-admin shows for anyone who is not
        // OWNER or ADMIN, remove-admin shows only for an ADMIN, and delete shows for anyone but
        // the OWNER; change-title keeps its inflated visibility. For example, an ADMIN target is
        // offered remove-admin and delete but not set-admin.
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_crew_member, popupMenu.getMenu());
        boolean z = true;
        Menu menu = popupMenu.getMenu();
        if (menu != null) {
            MenuItem findItem = menu.findItem(R.id.action_crew_member_set_admin);
            if (findItem != null) {
                findItem.setVisible((user.getCrewRole() == Crew.Role.OWNER || user.getCrewRole() == Crew.Role.ADMIN) ? false : true);
            }
        }
        Menu menu2 = popupMenu.getMenu();
        if (menu2 != null) {
            MenuItem findItem2 = menu2.findItem(R.id.action_crew_member_remove_admin);
            if (findItem2 != null) {
                findItem2.setVisible(user.getCrewRole() == Crew.Role.ADMIN);
            }
        }
        Menu menu3 = popupMenu.getMenu();
        if (menu3 != null) {
            MenuItem findItem3 = menu3.findItem(R.id.action_crew_member_delete);
            if (findItem3 != null) {
                if (user.getCrewRole() == Crew.Role.OWNER) {
                    z = false;
                }
                findItem3.setVisible(z);
            }
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                Intrinsics.checkNotNullExpressionValue(item, "it");
                // Known ids are consumed by returning true; any other id returns false, leaving
                // the click unhandled here.
                switch (item.getItemId()) {
                    case R.id.action_crew_member_change_title:
                        CrewMembersPageFragment.access$onChangeTitleRequested(CrewMembersPageFragment.this, user);
                        break;
                    case R.id.action_crew_member_delete:
                        CrewMembersPageFragment.access$onDeleteRequested(CrewMembersPageFragment.this, user);
                        break;
                    case R.id.action_crew_member_remove_admin:
                        CrewMembersPageFragment.access$onSetAdminRequested(CrewMembersPageFragment.this, user, false);
                        break;
                    case R.id.action_crew_member_set_admin:
                        CrewMembersPageFragment.access$onSetAdminRequested(CrewMembersPageFragment.this, user, true);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    public static final void access$onChangeTitleRequested(CrewMembersPageFragment crewMembersPageFragment, User user) {
        crewMembersPageFragment.showChangeTitleDialog(user);
    }

    public static final void access$onDeleteRequested(CrewMembersPageFragment crewMembersPageFragment, User user) {
        crewMembersPageFragment.showDeleteDialog(user);
    }

    public static final void access$onSetAdminRequested(CrewMembersPageFragment crewMembersPageFragment, User user, boolean admin) {
        crewMembersPageFragment.updateMemberRole(user, admin);
    }

    public static final UsersListAdapter getAdapterOf(CrewMembersPageFragment crewMembersPageFragment) {
        return crewMembersPageFragment.getAdapter();
    }

    public final void updateMemberRole(User user, boolean admin) {
        // Promotion sends ADMIN and demotion sends MEMBER; the title is left out and removal is
        // off.
        Crew.Role role;
        if (admin) {
            role = Crew.Role.ADMIN;
        } else {
            role = Crew.Role.MEMBER;
        }
        sendMemberUpdate$default(this, user, null, role, false, 10, null);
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
    public String getEmptyText() {
        return this.emptyText;
    }

    @Override
    public boolean isFullScreenLoading() {
        // Reports the showAvatars flag, which is always true.
        return this.showAvatars;
    }

    @Override
    public boolean isPaginationEnabled() {
        // Reports the showDivider flag, which is always true.
        return this.showDivider;
    }

    @Override
    public boolean isSearchEnabled() {
        return this.isSearchEnabled;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void onUserSecondaryAction(View view, User user) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(user, "user");
        // Only owner and admin viewers get the menu; for any other viewer the tap does nothing,
        // which matches the icon rule in setupAdapterListeners.
        if (getCrewRole() == Crew.Role.OWNER || getCrewRole() == Crew.Role.ADMIN) {
            showMemberMenu(view, user);
        }
    }

    @Override
    public void requestUsers(int count, boolean fromStart, boolean forceReload, MutableLiveData<RestResource<List<User>>> data,
            ApiCallback<GetListUsersResponse> callback, String query) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The offset is 0 for a fresh load, otherwise the number of users already in the adapter.
        // For example, with 40 loaded and a count of 20, the request asks for 20 members starting
        // at offset 40.
        WebApiManager.getApi().getCrewMembers(getCrewUid(), fromStart ? 0 : getAdapter().getUsersCount(), count).enqueue(callback);
    }

    @Override
    public void setupAdapterListeners(UsersListAdapter usersListAdapter) {
        Intrinsics.checkNotNullParameter(usersListAdapter, "adapter");
        super.setupAdapterListeners(usersListAdapter);
        // Role and title labels are always shown on rows; the more icon is added only for owner
        // and admin viewers.
        usersListAdapter.setCrewRoleVisible(true);
        usersListAdapter.setCrewTitleVisible(true);
        if (getCrewRole() == Crew.Role.OWNER || getCrewRole() == Crew.Role.ADMIN) {
            usersListAdapter.setSecondaryActionIcon(R.drawable.ic_more);
        }
    }

    @Override
    public void updateContent(Bundle bundle) {
        // Reloads the first 20 members from the start only while the view exists and the fragment
        // is attached; otherwise the call does nothing.
        if (getView() != null && isAdded()) {
            loadData(20, true, false, null);
        }
    }
}
