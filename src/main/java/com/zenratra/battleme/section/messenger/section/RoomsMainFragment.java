/*
 * Hosts the chat section as a two-tab pager of public and private rooms, and drives creating and
 * opening rooms. Views are looked up through findCachedView, whose id-to-view cache is emptied in
 * onDestroyView. setupUi wires the pager, tabs, search button, Firebase reconnect banner and
 * maintenance dialog; it runs from onViewCreated when hosted by RoomsMainActivity and from
 * onPageVisible in any other host. The create-chat menu item opens a list dialog whose choice
 * calls startChatCreation, which either starts another screen or, for personal chats, waits for a
 * result in onActivityResult. Rooms from that result or from the view model's create result go
 * through openRoom, which selects the matching tab before launching the message screen.
 */
package com.zenratra.battleme.section.messenger.section;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.dialog.verification.VerifyEmailDialogFragment;
import com.zenratra.battleme.section.messenger.RoomsMainActivity;
import com.zenratra.battleme.section.messenger.room.creation.RoomUserSelectionActivity;
import com.zenratra.battleme.section.messenger.room.details.RoomDetailsActivity;
import com.zenratra.battleme.section.messenger.room.messages.RoomMessagesActivity;
import com.zenratra.battleme.section.messenger.room.search.RoomSearchActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseTabFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment;
import com.zenratra.battleme.v2.model.messenger.firestore.Room;
import com.zenratra.battleme.v2.model.messenger.firestore.RoomKt;
import com.zenratra.battleme.v2.model.rest.GeneralResource;
import com.zenratra.battleme.v2.ui.view.pager.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.RoomSectionsAdapter;
import unnamed.ViewUtils;
import unnamed.ServerConfig;
import unnamed.RoomsViewModel;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import unnamed.FirebaseHelper;
import kotlin.jvm.functions.Function1;
import unnamed.IntentExtras;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;
import kotlin.Unit;
import unnamed.ToastHelper;
import unnamed.ChatTypeItem;
import unnamed.LoginHelper;
import unnamed.DialogHelper;
import unnamed.ConfirmCallback;
import unnamed.InitSection;
import kotlin.jvm.internal.Lambda;
import unnamed.UserSettings;
import unnamed.SubscriptionManager;
import kotlin.Pair;
import unnamed.ResourceHelper;
import unnamed.ChatLimitManager;
import kotlin.collections.CollectionsKt;

public final class RoomsMainFragment extends BaseTabFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Fixed tab order: PUBLIC at index 0, PRIVATE at index 1. The adapter, the offscreen limit,
     * the tab-title loop, the ARG_OPEN_TAB lookup and openRoom all index into this list, so
     * reordering it moves every tab mapping together.
     */
    public static final List<RoomSection> sections = CollectionsKt.listOf(new RoomSection[]{RoomSection.PUBLIC, RoomSection.PRIVATE});
    /**
     * Id-to-view cache filled lazily by findCachedView and emptied in onDestroyView; it stays null
     * until the first lookup.
     */
    public HashMap viewCache;

    public static final List getSections() {
        return sections;
    }

    /**
     * Static entry point used by the create-room observer in observeViewModel to reach openRoom.
     */
    public static final void openCreatedRoom(RoomsMainFragment roomsMainFragment, Room room) {
        roomsMainFragment.openRoom(room);
    }

    // Switches to the tab matching the room type, then opens the room's messages
    public final void openRoom(Room room) {
        // A null room, such as a successful create result that carries no data, does nothing.
        // Personal rooms and private groups pick the PRIVATE tab (index 1) and all-users chats the
        // PUBLIC tab (index 0). Any other room leaves the pager where it is but is still opened.
        if (room != null) {
            int i;
            if (!RoomKt.isPersonal(room) && !RoomKt.isGroupPrivate(room)) {
                if (RoomKt.isAllUsersChat(room)) {
                    i = sections.indexOf(RoomSection.PUBLIC);
                } else {
                    i = -1;
                }
            } else {
                i = sections.indexOf(RoomSection.PRIVATE);
            }
            // Only a found index moves the pager, since -1 is not a valid page.
            if (i >= 0) {
                CustomViewPager viewPagerRoomSections = (CustomViewPager) findCachedView(R.id.viewPagerRoomSections);
                Intrinsics.checkNotNullExpressionValue(viewPagerRoomSections, "viewPagerRoomSections");
                viewPagerRoomSections.setCurrentItem(i);
            }
            FragmentActivity it = getLifecycleActivity();
            RoomMessagesActivity.Launcher launcher = RoomMessagesActivity.launcher;
            FragmentActivity it2 = getLifecycleActivity();
            // Without an attached activity no intent can be built, so the message screen is not
            // launched.
            if (it2 != null) {
                Intrinsics.checkNotNullExpressionValue(it2, "activity ?: return");
                BattleMeIntent.startIntent(it, RoomMessagesActivity.Launcher.createIntentDefault(launcher, it2, room.getId(), null, null, 12, null));
            }
        }
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        // Null when no view was ever looked up, so there is nothing to clear.
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onPageVisible(boolean visible) {
        super.onPageVisible(visible);
        // Inside RoomsMainActivity the UI is built in onViewCreated instead. In any other host it
        // is built each time this page becomes visible, so the two checks never both build it for
        // the same host.
        if (visible && !(getLifecycleActivity() instanceof RoomsMainActivity)) {
            setupUi();
        }
    }

    @Override
    public View findCachedView(int i) {
        // The map is created on the first lookup. A cached view is returned directly; otherwise
        // the id is searched in the current view hierarchy and the result is stored. When the
        // fragment has no view, getView() is null and the method returns null without caching
        // anything.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            // A missing id stores null, which the next call treats as a miss and searches again.
            this.viewCache.put(i, view);
        }
        return view;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Bit 1 of the mask means openTab was left out
        public static RoomsMainFragment newInstance$default(Companion companion, RoomSection openTab, int mask, Object marker) {
            return companion.newInstance((mask & 1) != 0 ? null : openTab);
        }

        public final RoomsMainFragment newInstance(RoomSection openTab) {
            RoomsMainFragment roomsMainFragment = new RoomsMainFragment();
            Bundle bundle = new Bundle();
            // Stores the enum name, or null for no preferred tab; setupUi compares this string
            // with each section's name().
            bundle.putString("ARG_OPEN_TAB", openTab != null ? openTab.name() : null);
            Unit unit = Unit.INSTANCE;
            roomsMainFragment.setArguments(bundle);
            return roomsMainFragment;
        }
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_rooms_main;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void onToolbarReady(Toolbar toolbar) {
        Intrinsics.checkNotNullParameter(toolbar, "toolbar");
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        // Only RoomsMainActivity gets the up arrow. In other hosts the cast is skipped, but the
        // title is still set.
        AppCompatActivity appCompatActivity = (RoomsMainActivity) (!(lifecycleActivity instanceof RoomsMainActivity) ? null : lifecycleActivity);
        if (appCompatActivity != null) {
            ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        setActivityTitle(ResourceHelper.getString(R.string.chats));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        observeViewModel();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        observeViewModel();
        // Opposite of the check in onPageVisible, so each kind of host builds the UI in one of the
        // two places only.
        if (getLifecycleActivity() instanceof RoomsMainActivity) {
            setupUi();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy; clearing keeps findCachedView from
        // handing them out after the view is recreated.
        clearCachedViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Only the create-chat item is handled here; every other item, including up navigation,
        // goes to the superclass.
        if (item.getItemId() != R.id.menu_chat_create) {
            return super.onOptionsItemSelected(item);
        }
        showCreateChatDialog();
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        inflater.inflate(R.menu.actions_rooms_main, menu);
    }

    public final void setupUi() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        // Pages are built with the child fragment manager, so the section fragments live inside
        // this fragment.
        RoomSectionsAdapter roomSectionsAdapter = new RoomSectionsAdapter(childFragmentManager, sections);
        CustomViewPager viewPagerRoomSections = (CustomViewPager) findCachedView(R.id.viewPagerRoomSections);
        Intrinsics.checkNotNullExpressionValue(viewPagerRoomSections, "viewPagerRoomSections");
        viewPagerRoomSections.setAdapter(roomSectionsAdapter);
        CustomViewPager viewPagerRoomSections2 = (CustomViewPager) findCachedView(R.id.viewPagerRoomSections);
        Intrinsics.checkNotNullExpressionValue(viewPagerRoomSections2, "viewPagerRoomSections");
        // A limit equal to the section count (2) keeps both pages alive while switching tabs.
        viewPagerRoomSections2.setOffscreenPageLimit(sections.size());
        ((TabLayout) findCachedView(R.id.tabLayoutSections)).setupWithViewPager((CustomViewPager) findCachedView(R.id.viewPagerRoomSections));
        TabLayout tabLayoutSections = (TabLayout) findCachedView(R.id.tabLayoutSections);
        Intrinsics.checkNotNullExpressionValue(tabLayoutSections, "tabLayoutSections");
        // The loop assumes tab i belongs to sections.get(i); a tab count larger than the sections
        // list would make get throw.
        int tabCount = tabLayoutSections.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            RoomSection roomSection = sections.get(i);
            // Each tab gets a custom view showing the section's title with its icon at the start.
            View inflate = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.layout_tab_textview, null);
            TextView textViewTitle = (TextView) inflate.findViewById(R.id.textViewTitle);
            textViewTitle.setText(roomSection.getTitle());
            textViewTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(roomSection.getIconRes(), 0, 0, 0);
            TabLayout.Tab tabAt = ((TabLayout) findCachedView(R.id.tabLayoutSections)).getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(inflate);
            }
        }
        ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // getOrNull gives null for an out-of-range position, which hides the button. The
                // search button shows only on the PUBLIC tab; elsewhere it is INVISIBLE (4), which
                // keeps its layout space.
                RoomSection section = (RoomSection) CollectionsKt.getOrNull(RoomsMainFragment.getSections(), position);
                FloatingActionButton fabSearchPublicChat = (FloatingActionButton) RoomsMainFragment.this.findCachedView(R.id.fabSearchPublicChat);
                Intrinsics.checkNotNullExpressionValue(fabSearchPublicChat, "fabSearchPublicChat");
                fabSearchPublicChat.setVisibility(section == RoomSection.PUBLIC ? 0 : 4);
            }
        };
        ((CustomViewPager) findCachedView(R.id.viewPagerRoomSections)).addOnPageChangeListener(onPageChangeListener);
        Bundle arguments = getArguments();
        // Missing arguments or a null ARG_OPEN_TAB give null, which matches no section name.
        String string = arguments != null ? arguments.getString("ARG_OPEN_TAB", null) : null;
        Iterator<RoomSection> it = sections.iterator();
        int i2 = 0;
        // Linear search for the section whose name equals the argument. For example, "PRIVATE"
        // stops at index 1, while null or an unknown name sets -1 and the pager keeps its current
        // page.
        while (true) {
            if (!it.hasNext()) {
                i2 = -1;
                break;
            } else if (Intrinsics.areEqual(it.next().name(), string)) {
                break;
            } else {
                i2++;
            }
        }
        if (i2 >= 0) {
            CustomViewPager viewPagerRoomSections3 = (CustomViewPager) findCachedView(R.id.viewPagerRoomSections);
            Intrinsics.checkNotNullExpressionValue(viewPagerRoomSections3, "viewPagerRoomSections");
            viewPagerRoomSections3.setCurrentItem(i2);
        }
        CustomViewPager viewPagerRoomSections4 = (CustomViewPager) findCachedView(R.id.viewPagerRoomSections);
        Intrinsics.checkNotNullExpressionValue(viewPagerRoomSections4, "viewPagerRoomSections");
        // The listener is called directly so the search button matches the page already shown,
        // even when no page change has been reported, for example when the pager stays on page 0.
        onPageChangeListener.onPageSelected(viewPagerRoomSections4.getCurrentItem());
        ((TextView) findCachedView(R.id.tvReconnectFirebase)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_chats_firebase_not_authorized, 0, 0, 0);
        ((TextView) findCachedView(R.id.tvReconnectFirebase)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Progress stays visible until the reconnect callback runs.
                RoomsMainFragment.this.showProgress();
                final class ReconnectFirebaseActionCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
                    public ReconnectFirebaseActionCallback() {
                        super(1);
                    }

                    @Override
                    public Unit invoke(Boolean bool) {
                        invoke(bool.booleanValue());
                        return Unit.INSTANCE;
                    }

                    public final void invoke(boolean z) {
                        // The reconnect result can arrive after the fragment is detached; it is
                        // then ignored and no view is touched.
                        if (RoomsMainFragment.this.isAdded()) {
                            RoomsMainFragment.this.hideProgress();
                            // On success the banner is hidden (GONE). On failure it stays visible
                            // and the Firebase error is shown.
                            if (z) {
                                TextView tvReconnectFirebase = (TextView) RoomsMainFragment.this.findCachedView(R.id.tvReconnectFirebase);
                                Intrinsics.checkNotNullExpressionValue(tvReconnectFirebase, "tvReconnectFirebase");
                                tvReconnectFirebase.setVisibility(View.GONE);
                                return;
                            }
                            FirebaseHelper.INSTANCE.showError(RoomsMainFragment.this.getLifecycleActivity());
                        }
                    }
                }
                FirebaseHelper.INSTANCE.reconnect(new ReconnectFirebaseActionCallback());
            }
        });
        FloatingActionButton fabSearchPublicChat = (FloatingActionButton) findCachedView(R.id.fabSearchPublicChat);
        Intrinsics.checkNotNullExpressionValue(fabSearchPublicChat, "fabSearchPublicChat");
        ViewUtils.setBackgroundTintColorRes(fabSearchPublicChat, R.color.bg_feeds_top);
        ((FloatingActionButton) findCachedView(R.id.fabSearchPublicChat)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FragmentActivity lifecycleActivity = RoomsMainFragment.this.getLifecycleActivity();
                RoomSearchActivity.Companion companion = RoomSearchActivity.Companion;
                FragmentActivity lifecycleActivity2 = RoomsMainFragment.this.getLifecycleActivity();
                // No search screen is started when the fragment has no activity.
                if (lifecycleActivity2 != null) {
                    Intrinsics.checkNotNullExpressionValue(lifecycleActivity2, "activity ?: return@setOnClickListener");
                    BattleMeIntent.startIntent(lifecycleActivity, companion.createIntent(lifecycleActivity2));
                }
            }
        });
        // While chats are in maintenance, confirming or cancelling the dialog both finish the host
        // activity, so the section cannot be used.
        if (ServerConfig.ChatConfig.INSTANCE.isMaintenance()) {
            DialogHelper.showConfirmation(getLifecycleActivity(), R.string.chats_in_maintenance_body, R.string.got_it, new ConfirmCallback() {
                @Override
                public void onPositiveClicked(boolean z) {
                    Activity lifecycleActivity = RoomsMainFragment.this.getLifecycleActivity();
                    if (lifecycleActivity != null) {
                        lifecycleActivity.finish();
                    }
                }

                @Override
                public void onCanceled() {
                    Activity lifecycleActivity = RoomsMainFragment.this.getLifecycleActivity();
                    if (lifecycleActivity != null) {
                        lifecycleActivity.finish();
                    }
                }
            }, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code used for personal chat creation in startChatCreation, and -1 is
        // Activity.RESULT_OK. Any other result, or a missing EXTRA_CHAT_CREATED room, is ignored.
        if (requestCode == 11 && resultCode == -1) {
            Room room = data != null ? (Room) data.getParcelableExtra("EXTRA_CHAT_CREATED") : null;
            if (room != null) {
                openRoom(room);
            }
        }
    }

    public final void observeViewModel() {
        // All three streams are observed with the view's lifecycle owner, so their updates stop
        // once the view is destroyed.
        RoomsViewModel model = (RoomsViewModel) BaseFragment.getViewModel(this, RoomsViewModel.class, null, null, null, 14, null);
        model.getCreateRoomResult().observe(getViewLifecycleOwner(), new Observer<GeneralResource<? extends Room, ? extends Exception>>() {
            @Override
            public final void onChanged(GeneralResource<? extends Room, ? extends Exception> resource) {
                // Loading shows progress, and any settled state hides it first. Success passes the
                // room, possibly null, to openRoom. Every state that is not successful shows the
                // same fixed error toast.
                if (resource.isLoading()) {
                    RoomsMainFragment.this.showProgress();
                } else {
                    RoomsMainFragment.this.hideProgress();
                    if (resource.isSuccessful()) {
                        RoomsMainFragment.openCreatedRoom(RoomsMainFragment.this, resource.getData());
                    } else {
                        ToastHelper.showError("Error while creating room");
                    }
                }
            }
        });
        model.getShowReconnectFirebase().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean bool) {
                boolean z = false;
                TextView tvReconnectFirebase = (TextView) RoomsMainFragment.this.findCachedView(R.id.tvReconnectFirebase);
                Intrinsics.checkNotNullExpressionValue(tvReconnectFirebase, "tvReconnectFirebase");
                // areEqual against TRUE treats null as false, so only an explicit true shows the
                // banner (VISIBLE, 0); anything else makes it GONE (8).
                if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                    z = true;
                }
                tvReconnectFirebase.setVisibility(z ? 0 : 8);
            }
        });
        model.getVerificationError().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String str) {
                // Null and empty messages are ignored. The VERIFICATION_NEEDED marker opens the
                // email verification dialog when an activity is attached. Otherwise that marker,
                // like any other message, is shown as a toast.
                if (str != null && str.length() > 0) {
                    FragmentManager supportFragmentManager = null;
                    FragmentActivity lifecycleActivity = RoomsMainFragment.this.getLifecycleActivity();
                    if (lifecycleActivity != null) {
                        supportFragmentManager = lifecycleActivity.getSupportFragmentManager();
                    }
                    if (Intrinsics.areEqual(str, "VERIFICATION_NEEDED") && supportFragmentManager != null) {
                        VerifyEmailDialogFragment.Companion.show(supportFragmentManager, InitSection.CHAT_NEW);
                    } else {
                        ToastHelper.showToast(str, false);
                    }
                }
            }
        });
    }

    public final void showCreateChatDialog() {
        // Users without an authorized session get the login prompt instead of the dialog.
        if (!UserSettings.userSession.isAuthorized()) {
            LoginHelper.showLoginRequired$default(LoginHelper.INSTANCE, getLifecycleActivity(), false, false, null, 14, null);
            return;
        }
        // Each local action class calls startChatCreation$default with one flag true and marks the
        // other two as left out, so they become false.
        final class CreatePersonalChatAction extends Lambda<Unit> implements Function0<Unit> {
            public CreatePersonalChatAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                invokeAction();
                return Unit.INSTANCE;
            }

            public final void invokeAction() {
                // Mask 6 sets bits 2 and 4, which clears the second and third flags, so only
                // forPersonal stays true.
                RoomsMainFragment.startChatCreation$default(RoomsMainFragment.this, true, false, false, 6, null);
            }
        }
        final class CreateGroupPrivateChatAction extends Lambda<Unit> implements Function0<Unit> {
            public CreateGroupPrivateChatAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                invokeAction();
                return Unit.INSTANCE;
            }

            public final void invokeAction() {
                // Mask 5 sets bits 1 and 4, which clears the first and third flags, so only
                // forGroupPrivate stays true.
                RoomsMainFragment.startChatCreation$default(RoomsMainFragment.this, false, true, false, 5, null);
            }
        }
        final class CreateGroupPublicChatAction extends Lambda<Unit> implements Function0<Unit> {
            public CreateGroupPublicChatAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                invokeAction();
                return Unit.INSTANCE;
            }

            public final void invokeAction() {
                // Mask 3 sets bits 1 and 2, which clears the first two flags, so only
                // forGroupPublic stays true.
                RoomsMainFragment.startChatCreation$default(RoomsMainFragment.this, false, false, true, 3, null);
            }
        }
        // Row order here is the dialog's row order: personal, private group, public group. Each
        // pair keeps a row's display item together with its action, and only the public row
        // carries an extra warning text.
        List listOf = CollectionsKt.listOf(new Pair[]{TuplesKt.to(new ChatTypeItem(R.drawable.ic_messenger_dialog_create_personal, R.string.messenger_chat_type_personal, R.string.messenger_dialog_create_personal_subtitle, 0, false, 24, null), new CreatePersonalChatAction()), TuplesKt.to(new ChatTypeItem(R.drawable.ic_messenger_dialog_create_group_private, R.string.messenger_chat_type_group_private, R.string.messenger_dialog_create_group_private_subtitle, 0, false, 24, null), new CreateGroupPrivateChatAction()), TuplesKt.to(new ChatTypeItem(R.drawable.ic_messenger_dialog_create_group_public, R.string.messenger_chat_type_group_public, R.string.messenger_dialog_create_group_public_subtitle, R.string.messenger_dialog_create_group_public_warn_promote, false, 16, null), new CreateGroupPublicChatAction())});
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        Iterable<Pair> actionItems = listOf;
        // Only the display items go to the dialog, in the same order, so ChatTypeSelectListener
        // can map the selected position back to the pair that holds its action.
        ArrayList<ChatTypeItem> chatTypeItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(actionItems, 10));
        for (Pair it : actionItems) {
            chatTypeItems.add((ChatTypeItem) it.getFirst());
        }
        DialogHelper.showListDialog(lifecycleActivity, R.string.messenger_create_new_chat_screen_title, chatTypeItems, new ChatTypeSelectListener(listOf));
    }

    public final void startChatCreation(boolean forPersonal, boolean forGroupPrivate, boolean forGroupPublic) {
        // The flags are checked in order and the first true one wins; when all are false nothing
        // happens.
        if (forPersonal) {
            RoomUserSelectionActivity.Companion companion = RoomUserSelectionActivity.Companion;
            FragmentActivity lifecycleActivity = getLifecycleActivity();
            if (lifecycleActivity != null) {
                Intrinsics.checkNotNullExpressionValue(lifecycleActivity, "activity ?: return");
                // Started for result with request code 11, so onActivityResult can open the room
                // that comes back.
                startActivityForResult(companion.createIntent(lifecycleActivity, false, "personal"), 11);
            }
        } else if (forGroupPrivate) {
            FragmentActivity lifecycleActivity2 = getLifecycleActivity();
            RoomDetailsActivity.Launcher launcher = RoomDetailsActivity.launcher;
            FragmentActivity lifecycleActivity3 = getLifecycleActivity();
            if (lifecycleActivity3 != null) {
                Intrinsics.checkNotNullExpressionValue(lifecycleActivity3, "activity ?: return");
                BattleMeIntent.startIntent(lifecycleActivity2, launcher.createIntent(lifecycleActivity3, null, "groupPrivate"));
            }
        } else if (forGroupPublic) {
            ServerConfig.ChatConfig chatConfig = ServerConfig.ChatConfig.INSTANCE;
            int globalLimit = chatConfig.getPublicChatLimit();
            int i = android.R.string.ok;
            // Non-premium users, and premium users still under the global limit, get the limit
            // message. Only non-premium users see Become premium, a cancel button, and the trial
            // popup on confirm. This branch does not open the details screen. Example: with a
            // limit of 5, a premium user with count 5 skips the message and goes on to the warning
            // check.
            if (!SubscriptionManager.isPremium() || UserSettings.userSession.getPublicChatCount() < globalLimit) {
                String showDialog = ResourceHelper.getStringFormatted(R.string.messenger_public_chat_warn_become_premium_template, globalLimit);
                if (!SubscriptionManager.isPremium()) {
                    i = R.string.become_premium;
                }
                DialogHelper.showConfirmDialog(getLifecycleActivity(), showDialog, i, !SubscriptionManager.isPremium() ? R.string.cancel : 0, new ConfirmCallback() {
                    @Override
                    public void onPositiveClicked(boolean z) {
                        if (!SubscriptionManager.isPremium()) {
                            PurchaseBottomDialogFragment.Companion companion = PurchaseBottomDialogFragment.Companion;
                            FragmentManager childFragmentManager = RoomsMainFragment.this.getChildFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                            companion.showTrialPopup(childFragmentManager, IntentExtras.CREATE_PUBLIC_GROUP, null);
                        }
                    }
                });
            } else if (ChatLimitManager.INSTANCE.isWarningRequired()) {
                // Premium users at or over the limit see the warning when ChatLimitManager asks
                // for it. Its listener declares no callbacks, so the details screen is not opened
                // here.
                DialogHelper.showAlert(getLifecycleActivity(), ResourceHelper.getStringFormatted(R.string.messenger_public_chat_warn_limit_template, chatConfig.getWarnLimit()), android.R.string.ok, new ChatLimitWarnListener());
            } else {
                // Reached only by premium users at or over the global limit when no warning is
                // pending.
                openPublicGroupDetails();
            }
        }
    }

    /**
     * Opens room details with no room and the groupPublic type; nothing starts without an attached
     * activity.
     */
    public final void openPublicGroupDetails() {
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        RoomDetailsActivity.Launcher launcher = RoomDetailsActivity.launcher;
        FragmentActivity lifecycleActivity2 = getLifecycleActivity();
        if (lifecycleActivity2 != null) {
            Intrinsics.checkNotNullExpressionValue(lifecycleActivity2, "activity\n                    ?: return");
            BattleMeIntent.startIntent(lifecycleActivity, launcher.createIntent(lifecycleActivity2, null, "groupPublic"));
        }
    }

    // Each mask bit marks a flag that was left out and defaults to false
    public static void startChatCreation$default(RoomsMainFragment roomsMainFragment, boolean z, boolean z2, boolean z3, int i, Object obj) {
        if ((i & 1) != 0) {
            z = false;
        }
        if ((i & 2) != 0) {
            z2 = false;
        }
        if ((i & 4) != 0) {
            z3 = false;
        }
        roomsMainFragment.startChatCreation(z, z2, z3);
    }
}
