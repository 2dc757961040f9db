/*
 * Lets the user pick a battle opponent (a random one, a social one, or a user from a searchable
 * list) and launches the battle through a BattleLauncher. onViewCreated wires the header options,
 * the bottom action button and two controllers, SetupBattleController and InviteController, which
 * share one BattleEndListener; buildBattleLauncher needs both controllers to exist first.
 * updateSelection stores the chosen opponent id and launches. The listener's onEnd reads that id
 * to pick a confirm dialog, feed sharing or error handling, and request code 10001 routes to
 * onActivityResult, which restarts the main tab screen. Fragment arguments are read lazily, and
 * the view cache is emptied when the view is destroyed.
 */
package com.zenratra.battleme.fragment.users.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.main.MainTabActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.DraftItem;
import com.zenratra.battleme.v2.model.Onboarding;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.rest.RestResource;
import com.zenratra.battleme.v2.model.rest.response.GetListUsersResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;
import com.zenratra.battleme.v2.ui.view.keyboard.LinearLayoutNotifyOnResize;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import unnamed.AnalyticsEvents;
import unnamed.ApiCallback;
import unnamed.AndroidUtils;
import unnamed.ActiveTimeTracker;
import unnamed.BattleController;
import unnamed.BattleEndListener;
import unnamed.BattleLauncher;
import unnamed.ConfirmCallback;
import unnamed.ContinueHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.DraftRepository;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import unnamed.KeyboardVisibilityListener;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.Logger;
import unnamed.PurchaseHelper;
import unnamed.RecordMode;
import unnamed.ResourceHelper;
import unnamed.SetupBattleController;
import unnamed.SharingHelper;
import unnamed.StatsTracker;
import unnamed.TabSection;
import unnamed.TimeTracker;
import unnamed.ToastHelper;
import kotlin.Unit;
import unnamed.UserUtils;
import unnamed.UsersListAdapter;
import unnamed.InviteController;
import unnamed.ViewUtils;

public class CompetitorsFragment
        extends SearchableUsersListFragment<GetListUsersResponse> {

    /**
     * Shared factory instance; its newInstance always attaches a non-null Bundle, so the lazy
     * argument readers fall back to each key's own default instead of their null-bundle branch.
     */
    public static final CompetitorsFragment.Factory Companion =
            new CompetitorsFragment.Factory(null);

    /**
     * Maps view ids to views found under the fragment root. It is created on first lookup in
     * findCachedView and emptied in onDestroyView, so views from a destroyed hierarchy are not
     * handed out again.
     */
    public HashMap viewCache;

    /**
     * Set to true by the battle listener's onStart and back to false at the start of onEnd,
     * whatever the outcome.
     */
    public boolean actionInProgress;

    public final boolean searchEnabled = true;

    /**
     * Lazily holds the invite id from the arguments. It is -1 when the key is missing and 0 when
     * there is no argument bundle; a value of 0 or less makes failure dialogs go through the setup
     * controller instead of the invite controller.
     */
    public final Lazy inviteIdArg;

    public final Lazy featArg;

    public final Lazy videoArg;

    public final Lazy trackPathArg;

    /**
     * Layout inflated as the list header; it holds the random and social opponent options.
     */
    public final int headerLayoutRes = R.layout.header_call_to_battle;

    /**
     * Created in onViewCreated. Reading it earlier goes through Intrinsics and throws an
     * uninitialized-property exception.
     */
    public SetupBattleController setupBattleController;

    public InviteController inviteController;

    // 0 for a random opponent, -3 for a social opponent, otherwise the chosen user's id
    public int selectedOpponentId;

    /**
     * Stays null until onViewCreated builds it, so updateSelection launches nothing if it runs
     * before then.
     */
    public BattleLauncher battleLauncher;

    /**
     * Built once in the constructor and given to both controllers. Its onEnd depends on
     * selectedOpponentId having been set by updateSelection before the launch.
     */
    public final BattleEndListener battleEndListener;

    /**
     * Pads the bottom of the list by the action button's height and turns off clip-to-padding, so
     * the last rows can scroll clear of the overlapping button instead of being cut at the padding
     * edge.
     */
    public final void applyBottomPadding(ViewGroup recyclerView, int heightBottom) {
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, heightBottom);
        }

        if (recyclerView != null) {
            recyclerView.setClipToPadding(false);
        }

    }

    /**
     * Collects the launch options from the fragment arguments. Both controllers must already be
     * assigned, otherwise this throws. withEffect and withNotes are null only when there is no
     * argument bundle; with a bundle, missing keys give 0 and false.
     */
    public final BattleLauncher buildBattleLauncher() {
        FragmentActivity activity = this.getLifecycleActivity();
        SetupBattleController setupController = this.setupBattleController;
        if (setupController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSetupBattleController");
        }

        InviteController invite = this.inviteController;
        if (invite == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mInviteController");
        }

        Bundle arguments = this.getArguments();
        DraftItem draftItem = arguments != null ? (DraftItem) arguments.getParcelable(
                "ARG_DRAFT_ITEM"
        ) : null;
        Bundle recordArguments = this.getArguments();
        Serializable recordValue = recordArguments != null ? recordArguments.getSerializable("ARG_RECORDED_OR_CUSTOM") : null;
        // A stored value of the wrong type is dropped to null by the instanceof check rather than
        // causing a ClassCastException.
        RecordMode recordMode = (RecordMode) ((recordValue instanceof RecordMode) ? recordValue : null);
        Bundle sectionArguments = this.getArguments();
        Serializable sectionValue = sectionArguments != null ? sectionArguments.getSerializable("ARG_FROM_SECTION") : null;
        TabSection fromSection = (TabSection) ((sectionValue instanceof TabSection) ? sectionValue : null);
        Bundle effectArguments = this.getArguments();
        Integer withEffect = effectArguments != null ? Integer.valueOf(effectArguments.getInt("ARG_WITH_EFFECT")) : null;
        Bundle notesArguments = this.getArguments();
        Boolean withNotes = notesArguments != null ? Boolean.valueOf(notesArguments.getBoolean("ARG_WITH_NOTES")) : null;
        Bundle metaArguments = this.getArguments();
        String meta = metaArguments != null ? metaArguments.getString("ARG_META") : null;
        return new BattleLauncher(
                activity, setupController, invite, draftItem, recordMode, fromSection, withEffect, withNotes,
                meta
        );
    }


    public final int getInviteId() {
        return ((Number) this.inviteIdArg.getValue()).intValue();
    }

    public final String getTrackLocalPath() {
        return (String) this.trackPathArg.getValue();
    }

    public final boolean isFeat() {
        return (Boolean) this.featArg.getValue();
    }

    public final boolean isVideo() {
        return (Boolean) this.videoArg.getValue();
    }

    public final int getSelectedOpponentId() {
        return this.selectedOpponentId;
    }

    public final boolean getActionInProgress() {
        return this.actionInProgress;
    }

    /**
     * Runs when the bottom action button is tapped. It first logs a battle-setup analytics event
     * (the video or the plain variant), then launches with exactly one opponent, checked in a
     * fixed order: the random option, then the social option, then the first selected list user.
     */
    public final void updateSelection() {
        int checkboxRandom = R.id.checkboxRandom;
        CheckBox randomBox = (CheckBox) this.findCachedView(checkboxRandom);
        Intrinsics.checkNotNullExpressionValue(
                randomBox, "checkboxRandom"
        );
        // The labeled block lets the analytics step be skipped when nothing is chosen: neither
        // header box is checked and the adapter has no selected user.
        tracking:
        {
            if (!randomBox.isChecked()) {
                CheckBox socialBox = (CheckBox) this.findCachedView(R.id.checkboxSocial);
                Intrinsics.checkNotNullExpressionValue(
                        socialBox, "checkboxSocial"
                );
                if (!socialBox.isChecked()
                        && UserUtils.firstUser(this.getAdapter().getSelectedUsers()) == null) {
                    break tracking;
                }
            }

            if (this.isVideo()) {
                AnalyticsEvents.trackBattleSetupVideo$default(
                        AnalyticsEvents.INSTANCE, null, 1, null
                );
            } else {
                AnalyticsEvents.trackBattleSetup$default(
                        AnalyticsEvents.INSTANCE, null, 1, null
                );
            }
        }

        CheckBox randomChecked = (CheckBox) this.findCachedView(checkboxRandom);
        Intrinsics.checkNotNullExpressionValue(
                randomChecked, "checkboxRandom"
        );
        // The random option wins even when list users are also selected. The id is stored before
        // launch so onEnd can treat 0 as a real opponent, which leads to the confirm dialog.
        if (randomChecked.isChecked()) {
            this.selectedOpponentId = 0;
            BattleLauncher launcher = this.battleLauncher;
            if (launcher != null) {
                // User id 0 is the placeholder opponent that stands for a random match.
                User user = new User(0);
                int inviteId = this.getInviteId();
                String trackPath = this.getTrackLocalPath();
                ImageView blindOption = (ImageView) this.findCachedView(R.id.ivOptionBlind);
                Intrinsics.checkNotNullExpressionValue(
                        blindOption, "ivOptionBlind"
                );
                // The blind flag is the toggled selected state of the blind-option icon, which the
                // blind container's click listener flips.
                launcher.launch(user, inviteId, trackPath, blindOption.isSelected());
            }
        } else {
            CheckBox socialChecked = (CheckBox) this.findCachedView(R.id.checkboxSocial);
            Intrinsics.checkNotNullExpressionValue(
                    socialChecked, "checkboxSocial"
            );
            if (socialChecked.isChecked()) {
                // -3 marks the social opponent. onEnd checks this exact value to share the
                // resulting feed.
                this.selectedOpponentId = -3;
                BattleLauncher launcher = this.battleLauncher;
                if (launcher != null) {
                    User user = new User(-3);
                    int inviteId = this.getInviteId();
                    String trackPath = this.getTrackLocalPath();
                    ImageView blindOption = (ImageView) this.findCachedView(R.id.ivOptionBlind);
                    Intrinsics.checkNotNullExpressionValue(
                            blindOption, "ivOptionBlind"
                    );
                    launcher.launch(user, inviteId, trackPath, blindOption.isSelected());
                }
            } else {
                // With multi-select on, several users may be selected, but only the first one
                // returned by UserUtils.firstUser is launched. If none is selected, nothing
                // happens and selectedOpponentId keeps its previous value.
                User selectedUser = UserUtils.firstUser(this.getAdapter().getSelectedUsers());
                if (selectedUser != null) {
                    this.selectedOpponentId = selectedUser.getUserId();
                    // Only the list-user path changes time tracking, passing the feat flag as the
                    // enabled state.
                    TimeTracker.INSTANCE.setTrackingEnabled(this.isFeat(), false);
                    BattleLauncher launcher = this.battleLauncher;
                    if (launcher != null) {
                        int inviteId = this.getInviteId();
                        String trackPath = this.getTrackLocalPath();
                        ImageView blindOption = (ImageView) this.findCachedView(R.id.ivOptionBlind);
                        Intrinsics.checkNotNullExpressionValue(
                                blindOption, "ivOptionBlind"
                        );
                        launcher.launch(selectedUser, inviteId, trackPath, blindOption.isSelected());
                    }
                }
            }
        }

    }

    /**
     * Applies a header choice. It fades the options that are not chosen, syncs both checkboxes,
     * and then refreshes the action button even when there is no header view.
     */
    public final void updateHeaderState(boolean randomChecked, boolean socialChecked) {
        View headerView = this.getHeaderView();
        if (headerView != null) {
            ViewGroup randomContainer = (ConstraintLayout) headerView.findViewById(R.id.containerOpponentRandom);
            Intrinsics.checkNotNullExpressionValue(
                    randomContainer, "containerOpponentRandom"
            );
            float randomAlpha;
            // Example: in feat mode an unchecked random option drops to 0.2 alpha, matching the
            // dimmed and non-clickable state set in onViewCreated; otherwise an unchecked option
            // sits at 0.6.
            if (randomChecked) {
                randomAlpha = 1.0F;
            } else if (this.isFeat()) {
                randomAlpha = 0.2F;
            } else {
                randomAlpha = 0.6F;
            }

            randomContainer.setAlpha(randomAlpha);
            ViewGroup socialContainer = (ConstraintLayout) headerView.findViewById(R.id.containerOpponentSocial);
            Intrinsics.checkNotNullExpressionValue(
                    socialContainer, "containerOpponentSocial"
            );
            socialContainer.setAlpha(socialChecked ? 1.0F : 0.6F);
            CheckBox randomBox = (CheckBox) headerView.findViewById(R.id.checkboxRandom);
            Intrinsics.checkNotNullExpressionValue(
                    randomBox, "checkboxRandom"
            );
            randomBox.setChecked(randomChecked);
            CheckBox socialBox = (CheckBox) headerView.findViewById(R.id.checkboxSocial);
            Intrinsics.checkNotNullExpressionValue(
                    socialBox, "checkboxSocial"
            );
            socialBox.setChecked(socialChecked);
            // Choosing a header option tells the adapter its items changed so the list rows
            // redraw. Unchecking both options does not trigger this.
            if (randomChecked || socialChecked) {
                this.getAdapter().notifyItemsChanged();
            }
        }

        this.updateActionButton();
    }

    @Override
    public boolean isSearchEnabled() {
        return this.searchEnabled;
    }

    @Override
    public void clearCachedViews() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Looks up a view by id under the fragment's root view and caches it. It returns null when the
     * fragment has no view. A null result is stored, but the null check on the next call looks it
     * up again.
     */
    @Override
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
            this.viewCache.put(id, view);
        }
        return view;
    }

    public final void setActionInProgress(boolean value) {
        this.actionInProgress = value;
    }

    /**
     * The action button is enabled when the random box is checked, the social box is checked, or
     * at least one list user is selected. For example, with both boxes unchecked and an empty
     * selection it is disabled.
     */
    public final void updateActionButton() {
        TextView actionButton = (TextView) this.findCachedView(R.id.tvActionBottom);
        Intrinsics.checkNotNullExpressionValue(
                actionButton, "tvActionBottom"
        );
        CheckBox randomBox = (CheckBox) this.findCachedView(R.id.checkboxRandom);
        Intrinsics.checkNotNullExpressionValue(
                randomBox, "checkboxRandom"
        );
        boolean enabled = true;
        if (!randomBox.isChecked()) {
            CheckBox socialBox = (CheckBox) this.findCachedView(R.id.checkboxSocial);
            Intrinsics.checkNotNullExpressionValue(
                    socialBox, "checkboxSocial"
            );
            if (!socialBox.isChecked() && this.getAdapter().getSelectedUsers()
                    .isEmpty()
            ) {
                enabled = false;
            }
        }

        actionButton.setEnabled(enabled);
    }

    /**
     * Request code 10001 is the fragment's own code for finishing an invite. The battle listener
     * calls it directly, and the feed share uses it as its request code. It restarts the main tab
     * activity with clear-top on the invites key, adding the record-track onboarding task only
     * when the fragment was opened from the studio section.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String message = "share onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode;
        Logger.log(message);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            Bundle arguments = this.getArguments();
            // The section is compared by reference with the STUDIO enum constant, so a missing
            // argument or bundle gives false.
            boolean fromStudio = (arguments != null ? arguments.getSerializable("ARG_FROM_SECTION") : null)
                    == TabSection.STUDIO;

            BattleMeIntent battleMeIntent = BattleMeIntent.INSTANCE;
            FragmentActivity activity = this.getLifecycleActivity();
            MainTabActivity.Companion mainTab = MainTabActivity.Companion;
            FragmentActivity currentActivity = this.getLifecycleActivity();
            // Without an attached activity no intent can be built, so navigation is skipped.
            if (currentActivity != null) {
                Intrinsics.checkNotNullExpressionValue(currentActivity, "activity ?: return");
                battleMeIntent.startClearTop(
                        activity, mainTab.buildIntent(
                                currentActivity, "profile_screen_invites_key", null, fromStudio ?
                                Onboarding.Task.RECORD_TRACK :
                                null
                        )
                );
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.actions_choose_opponent, menu);
    }

    /**
     * Emptying the cache after the view is torn down keeps later lookups from returning views from
     * the destroyed hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    /**
     * Stops the active-time timer that onResume started under the same key, so the two must keep
     * that key in step.
     */
    @Override
    public void onPause() {
        super.onPause();
        ActiveTimeTracker.stop("time.active.opponents");
    }

    /**
     * The on-screen search container is hidden in onViewCreated, so the toolbar SearchView drives
     * search by copying each query change into the base class's search EditText.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        super.onPrepareOptionsMenu(menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            View actionView = searchItem.getActionView();
            SearchView searchView = actionView instanceof SearchView ? (SearchView) actionView : null;
            if (searchView != null) {
                searchView.setOnQueryTextListener(
                        new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextChange(String newText) {
                                Intrinsics.checkNotNullParameter(newText, "newText");
                                EditText searchText = CompetitorsFragment.this.getSearchEditText();
                                if (searchText != null) {
                                    searchText.setText(newText);
                                }

                                // Returning false from both callbacks leaves the SearchView's
                                // default handling in place.
                                return false;
                            }

                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                Intrinsics.checkNotNullParameter(query, "query");
                                return false;
                            }
                        }
                );
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        ActiveTimeTracker.start("time.active.opponents", true);
    }

    /**
     * Picking a user through the secondary action passes that user to the adapter through
     * ContinueHelper and then unchecks both header options (mask 3), so the list choice replaces
     * any random or social choice.
     */
    @Override
    public void onUserSecondaryAction(View view, User user) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(user, "user");
        ContinueHelper.continueWithUser$default(
                this.getAdapter(), user, true, null, 4, null
        );
        setHeaderItemsChecked$default(this, false, false, 3, null);
    }

    /**
     * Setup order matters. The views and listeners come first, then both controllers with the
     * shared listener and the feat and video flags, then the launcher (which needs both
     * controllers), then draft mode on each controller.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        AndroidUtils.setSystemBarsHidden(this.getLifecycleActivity(), false);
        View headerView = this.getHeaderView();
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
            ViewUtils.setElevation(headerView, 5.0F);
        }

        int tvActionBottom = R.id.tvActionBottom;
        TextView actionButton = (TextView) this.findCachedView(tvActionBottom);
        actionButton.setVisibility(View.VISIBLE);
        // The button starts disabled and is enabled later by updateActionButton once an opponent
        // is chosen.
        actionButton.setEnabled(false);
        actionButton.setText(R.string.action_continue);
        ((ConstraintLayout) this.findCachedView(R.id.containerOpponentSocial))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Mask 1 forces the random flag to false, so tapping the social option
                        // checks social and unchecks random.
                        CompetitorsFragment.setHeaderItemsChecked$default(
                                CompetitorsFragment.this, false, true, 1, null
                        );
                    }
                });
        // In feat mode the random option gets no click listener and only dims, and the blind
        // option is shown only in the other branch.
        if (this.isFeat()) {
            ViewGroup randomContainer = (ConstraintLayout) this.findCachedView(R.id.containerOpponentRandom);
            Intrinsics.checkNotNullExpressionValue(
                    randomContainer, "containerOpponentRandom"
            );
            randomContainer.setAlpha(0.2F);
        } else {
            ((ConstraintLayout) this.findCachedView(R.id.containerOpponentRandom))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            // Mask 2 forces the social flag to false, so tapping the random option
                            // checks random and unchecks social.
                            CompetitorsFragment.setHeaderItemsChecked$default(
                                    CompetitorsFragment.this, true, false, 2, null
                            );
                        }
                    });
            int containerOptionBlind = R.id.containerOptionBlind;
            ViewGroup blindContainer = (ConstraintLayout) this.findCachedView(containerOptionBlind);
            Intrinsics.checkNotNullExpressionValue(
                    blindContainer, "containerOptionBlind"
            );
            blindContainer.setVisibility(View.VISIBLE);
            ((ConstraintLayout) this.findCachedView(containerOptionBlind)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ImageView blindOption = (ImageView) CompetitorsFragment.this.findCachedView(R.id.ivOptionBlind);
                    Intrinsics.checkNotNullExpressionValue(
                            blindOption, "ivOptionBlind"
                    );
                    ImageView blindState = (ImageView) CompetitorsFragment.this.findCachedView(R.id.ivOptionBlind);
                    Intrinsics.checkNotNullExpressionValue(
                            blindState, "ivOptionBlind"
                    );
                    // Both lookups return the same cached icon; its selected state is flipped, and
                    // that state is the blind flag passed to launch.
                    blindOption.setSelected(!blindState.isSelected());
                }
            });
        }

        SetupBattleController setupController = new SetupBattleController(this);
        setupController.setCallback(this.battleEndListener);
        setupController.setFeat(this.isFeat());
        setupController.setVideoMode(this.isVideo());
        Unit unit = Unit.INSTANCE;
        this.setupBattleController = setupController;
        InviteController invite = new InviteController(this);
        invite.setCallback(this.battleEndListener);
        invite.setFeat(this.isFeat());
        invite.setVideoMode(this.isVideo());
        this.inviteController = invite;
        this.battleLauncher = this.buildBattleLauncher();
        Bundle arguments = this.getArguments();
        Serializable sectionValue = arguments != null ? arguments.getSerializable("ARG_FROM_SECTION") : null;
        TabSection fromSection = (TabSection) ((sectionValue instanceof TabSection) ? sectionValue : null);
        BattleController setupForDraft = this.setupBattleController;
        if (setupForDraft == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSetupBattleController");
        }

        TabSection draftSection = TabSection.DRAFT;
        // Both controllers enter draft mode only when the fragment was opened from the draft
        // section; a missing or wrong-typed section value counts as not draft.
        setupForDraft.setDraftMode(fromSection == draftSection);
        BattleController inviteForDraft = this.inviteController;
        if (inviteForDraft == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mInviteController");
        }

        inviteForDraft.setDraftMode(fromSection == draftSection);
        ((TextView) this.findCachedView(tvActionBottom)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CompetitorsFragment.access$updateSelection(CompetitorsFragment.this);
            }
        });
        View searchContainer = this.getSearchContainer();
        if (searchContainer != null) {
            searchContainer.setVisibility(View.GONE);
        }

        ((TextView) this.findCachedView(tvActionBottom)).post(new Runnable() {
            @Override
            public final void run() {
                if (CompetitorsFragment.this.isAdded()) {
                    CompetitorsFragment fragment = CompetitorsFragment.this;
                    RecyclerViewWithEmptyView usersList = (RecyclerViewWithEmptyView) fragment.findCachedView(R.id.rvUsers);
                    TextView bottomButton = (TextView) CompetitorsFragment.this.findCachedView(R.id.tvActionBottom);
                    CompetitorsFragment.access$applyBottomPadding(fragment, usersList, bottomButton != null ? bottomButton.getHeight() : 0);
                }
            }
        });

        this.setActivityTitle(ResourceHelper.getString(R.string.screen_choose_opponent_title));
        ((LinearLayoutNotifyOnResize) this.findCachedView(R.id.containerContent)).addKeyboardVisibilityListener(
                new KeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardVisibilityChanged(boolean visible) {
                        ViewGroup randomSocial = (ConstraintLayout) CompetitorsFragment.this.findCachedView(R.id.containerRandomSocial);
                        Intrinsics.checkNotNullExpressionValue(
                                randomSocial, "containerRandomSocial"
                        );
                        // 8 and 0 are View.GONE and View.VISIBLE, so the random and social options
                        // are hidden while the soft keyboard is showing.
                        randomSocial.setVisibility(visible ? 8 : 0);
                    }
                }
        );
    }

    /**
     * Behaves the same as the secondary action: instead of opening a profile, it selects the user
     * for the battle and clears both header options.
     */
    @Override
    public void openUserProfileWithTransition(User user, View view) {
        Intrinsics.checkNotNullParameter(user, "user");
        ContinueHelper.continueWithUser$default(
                this.getAdapter(), user, true, null, 4, null
        );
        setHeaderItemsChecked$default(this, false, false, 3, null);
    }

    /**
     * A null or empty query loads up to 50 competitors in one request. A search starts from offset
     * 0 on refresh and otherwise continues from the adapter's current offset. Both results go to
     * the given callback.
     */
    @Override
    public void requestUsers(int page, boolean refresh, boolean isLoadMore,
            MutableLiveData<RestResource<List<User>>> data, ApiCallback<GetListUsersResponse> callback, String query) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(callback, "callback");
        boolean showRecent = query == null || query.length() == 0;

        if (showRecent) {
            WebApiManager.getInstance().getCompetitors(50).enqueue(callback);
        } else {
            int offset = !refresh ? this.getAdapter().getCurrentOffset() : 0;
            WebApiManager.getInstance().searchUsers(query, offset, page, false, false)
                    .enqueue(callback);
        }

    }

    /**
     * Turns the list into a multi-select opponent picker with visible checkboxes and
     * opponent-specific checkbox and selected-row drawables.
     */
    @Override
    public void setupAdapterListeners(UsersListAdapter adapter) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        super.setupAdapterListeners(adapter);
        adapter.setMultiSelect(true);
        adapter.setCheckboxVisible(true);
        adapter.setCheckboxDrawable(R.drawable.checkbox_opponent);
        adapter.setSelectedBackground(R.drawable.bg_opponent_item_rect_normal_gray_selected_white);
    }

    @Override
    public int getHeaderLayoutRes() {
        return this.headerLayoutRes;
    }

    /**
     * Default-argument bridge: bit 1 of the mask forces randomChecked to false and bit 2 forces
     * socialChecked to false, so mask 3 clears both. A non-null marker is rejected.
     */
    public static void setHeaderItemsChecked$default(
            CompetitorsFragment fragment, boolean randomChecked, boolean socialChecked, int mask, Object
                                                  marker
    ) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setHeaderItemsChecked");
        }

        fragment.updateHeaderState((mask & 1) != 0 ? false : randomChecked, (mask & 2) != 0 ? false : socialChecked);
    }

    /**
     * Static bridges that let the anonymous listeners reach the fragment's members. The controller
     * accessors throw if onViewCreated has not yet assigned them.
     */
    public static final void access$applyBottomPadding(
            CompetitorsFragment fragment, ViewGroup recyclerView, int heightBottom
    ) {
        fragment.applyBottomPadding(recyclerView, heightBottom);
    }

    public static final int access$getInviteId$p(CompetitorsFragment fragment) {
        return fragment.getInviteId();
    }

    public static final String access$getTrackLocalPath$p(CompetitorsFragment fragment) {
        return fragment.getTrackLocalPath();
    }

    public static final boolean access$isFeat$p(CompetitorsFragment fragment) {
        return fragment.isFeat();
    }

    public static final InviteController access$getInviteController$p(CompetitorsFragment fragment) {
        InviteController controller = fragment.inviteController;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mInviteController");
        }

        return controller;
    }

    public static final SetupBattleController access$getSetupBattleController$p(CompetitorsFragment fragment) {
        SetupBattleController controller = fragment.setupBattleController;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSetupBattleController");
        }

        return controller;
    }

    public static final boolean access$isVideo$p(CompetitorsFragment fragment) {
        return fragment.isVideo();
    }

    public static final void access$updateSelection(CompetitorsFragment fragment) {
        fragment.updateSelection();
    }

    /**
     * Each lazy argument reader runs on first access, which must come after arguments are set; the
     * factory sets them right after construction. The battle-end listener is created here so it
     * exists before onViewCreated hands it to the controllers.
     */
    public CompetitorsFragment() {
        final class InviteIdArgument extends Lambda implements Function0 {
            public InviteIdArgument() {
                super(0);
            }

            public final int getInviteIdArg() {
                Bundle arguments = CompetitorsFragment.this.getArguments();
                // Note the two defaults: a missing key gives -1, while a missing bundle gives 0.
                return arguments != null ? arguments.getInt(
                        "EXTRA_INVITE_ID", -1
                ) : 0;
            }

            @Override
            public Object invoke() {
                return getInviteIdArg();
            }
        }
        this.inviteIdArg = LazyKt.lazy(new InviteIdArgument());
        final class FeatArgument extends Lambda implements Function0 {
            public FeatArgument() {
                super(0);
            }

            public final boolean getFeatArg() {
                Bundle arguments = CompetitorsFragment.this.getArguments();
                return arguments != null ? arguments.getBoolean(
                        "EXTRA_FEAT", false
                ) : false;
            }

            @Override
            public Object invoke() {
                return getFeatArg();
            }
        }
        this.featArg = LazyKt.lazy(new FeatArgument());
        final class VideoArgument extends Lambda implements Function0 {
            public VideoArgument() {
                super(0);
            }

            public final boolean getVideoArg() {
                Bundle arguments = CompetitorsFragment.this.getArguments();
                return arguments != null ? arguments.getBoolean(
                        "ARG_VIDEO", false
                ) : false;
            }

            @Override
            public Object invoke() {
                return getVideoArg();
            }
        }
        this.videoArg = LazyKt.lazy(new VideoArgument());
        final class TrackPathArgument extends Lambda<String> implements Function0<String> {
            public TrackPathArgument() {
                super(0);
            }

            @Override
            public final String invoke() {
                Bundle arguments = CompetitorsFragment.this.getArguments();
                // The path is never null. It falls back to an empty string when there is no
                // bundle, the key is missing, or the stored value is null.
                String path = "";
                if (arguments != null) {
                    String value = arguments.getString("track_local_path", "");
                    if (value != null) {
                        path = value;
                    }
                }
                return path;
            }
        }
        this.trackPathArg = LazyKt.lazy(new TrackPathArgument());

        this.battleEndListener = new BattleEndListener() {
            @Override
            public void onStart() {
                CompetitorsFragment.this.setActionInProgress(true);
                CompetitorsFragment.this.showProgress();
            }

            @Override
            public void onEnd(boolean success, Bundle args) {
                CompetitorsFragment.this.setActionInProgress(false);
                Logger.log("onEndAction");
                if (!CompetitorsFragment.this.isAdded()) {
                    return;
                }
                CompetitorsFragment.this.hideProgress();
                if (success) {
                    Logger.log("onEndAction success");
                    Feed feed = args != null ? (Feed) args.getParcelable("EXTRA_FEED") : null;
                    // Any id of 0 or more, including the random opponent 0, counts as an invite.
                    // Stats are refreshed, and both confirming and cancelling the dialog lead to
                    // the same onActivityResult navigation.
                    if (CompetitorsFragment.this.getSelectedOpponentId() >= 0) {
                        StatsTracker.refresh$default(
                                StatsTracker.INSTANCE, false, false, true, 3, null
                        );
                        DialogHelper.showConfirmDialog(
                                CompetitorsFragment.this
                                        .getLifecycleActivity(),
                                CompetitorsFragment.access$isFeat$p(CompetitorsFragment.this)
                                        ? R.string.dialog_battle_invite_sent_feat
                                        : R.string.dialog_battle_invite_sent,
                                android.R.string.ok, 0, 0, new ConfirmCallback() {
                                    @Override
                                    public void onConfirm(
                                            boolean checked
                                    ) {
                                        CompetitorsFragment.this.onActivityResult(
                                                10001,
                                                -1, null
                                        );
                                    }

                                    @Override
                                    public void onCanceled() {
                                        CompetitorsFragment.this.onActivityResult(
                                                10001,
                                                -1, null
                                        );
                                    }
                                }, false
                        );
                    } else if (CompetitorsFragment.this.getSelectedOpponentId() == -3) {
                        // For the social opponent the feed from the result is shared with request
                        // code 10001; with no feed it goes straight to the same navigation.
                        if (feed != null) {
                            SharingHelper.shareFeed$default(
                                    SharingHelper.INSTANCE, CompetitorsFragment.this, feed, false, true, 10001, false, false, null, 228, null
                            );
                        } else {
                            CompetitorsFragment.this.onActivityResult(10001, -1, null);
                        }
                    }
                } else if (!(args != null && args.getBoolean("EXTRA_ACTION_CANCELLED", false))) {
                    if (args != null) {
                        Logger.log("onEndAction success = false");
                        // When OPPONENT_ACCEPT_INVITES is false, the respect dialog is shown with
                        // the draft found for the track path. The controller that shows it is
                        // chosen by the invite id, for example -1 uses the setup controller and 7
                        // uses the invite controller. Otherwise the error message from the args is
                        // shown as a toast.
                        if (!args.getBoolean("OPPONENT_ACCEPT_INVITES")) {
                            Logger.log("onEndAction success = false showRandom");
                            if (CompetitorsFragment.this.getLifecycleActivity() != null) {
                                DraftItem draftItem = DraftRepository.getInstance()
                                        .getDraft(CompetitorsFragment.access$getTrackLocalPath$p(CompetitorsFragment.this));
                                if (CompetitorsFragment.access$getInviteId$p(CompetitorsFragment.this) <= 0) {
                                    CompetitorsFragment.access$getSetupBattleController$p(CompetitorsFragment.this)
                                            .showDialog(ResourceHelper.getString(R.string.dialog_need_more_respect), draftItem,
                                                    CompetitorsFragment.access$getInviteId$p(CompetitorsFragment.this));
                                } else {
                                    CompetitorsFragment.access$getInviteController$p(CompetitorsFragment.this)
                                            .showDialog(ResourceHelper.getString(R.string.dialog_need_more_respect), draftItem,
                                                    CompetitorsFragment.access$getInviteId$p(CompetitorsFragment.this));
                                }
                            }
                        } else {
                            ToastHelper.showToast(
                                    args.getString("EXTRA_ERROR_MESSAGE"),
                                    false
                            );
                        }
                    }
                } else if (!CompetitorsFragment.access$isVideo$p(CompetitorsFragment.this)) {
                    PurchaseHelper.INSTANCE.showPremiumDialog(
                            CompetitorsFragment.this
                                    .getLifecycleActivity(), false
                    );
                }
            }
        };
    }

    public static final class Factory {

        public Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Mask bit 1 replaces the given arguments with null, and newInstance then substitutes an
         * empty Bundle.
         */
        public static CompetitorsFragment newInstance$default(
                CompetitorsFragment.Factory factory, Bundle arguments, int mask, Object marker
        ) {
            return factory.newInstance((mask & 1) != 0 ? null : arguments);
        }

        public final CompetitorsFragment newInstance(Bundle arguments) {
            CompetitorsFragment fragment = new CompetitorsFragment();
            fragment.setArguments(arguments == null ? new Bundle() : arguments);
            return fragment;
        }
    }
}
