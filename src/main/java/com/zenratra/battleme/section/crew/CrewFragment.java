/*
 * Shows one crew's page: a collapsing header with the name, stats, avatar, background and
 * achievements, action buttons and menu items that depend on the user's role, and a tabbed pager
 * of crew sections. The crew uid in the arguments selects the CrewViewModel. onCreateView
 * subscribes to the view model's live data, and onViewCreated wires the views and starts the first
 * reload. Every crew update goes through bindCrew, which refills the header, builds or retitles
 * the tabs and invalidates the options menu. Views are reached through an id-keyed cache that
 * onDestroyView clears, and most user actions read the crew currently held in the live data rather
 * than a stored copy.
 */
package com.zenratra.battleme.section.crew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.crew.section.CrewMembersPageFragment;
import com.zenratra.battleme.section.messenger.room.messages.RoomMessagesActivity;
import com.zenratra.battleme.v2.base.BaseActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.Crew;
import com.zenratra.battleme.v2.model.ImageSection;
import com.zenratra.battleme.v2.model.Onboarding;
import com.zenratra.battleme.v2.model.crew.CrewSection;
import com.zenratra.battleme.v2.model.rest.GeneralResource;
import com.zenratra.battleme.v2.model.rest.RestResource;
import com.zenratra.battleme.v2.ui.activity.section.UsersActivity;
import com.zenratra.battleme.v2.ui.view.pager.CustomViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.AndroidUtils;
import unnamed.AvatarViewer;
import io.branch.referral.BranchError;
import unnamed.BranchShareHelper;
import androidx.core.os.BundleKt;
import unnamed.ClickableLinkMovementMethod;
import kotlin.collections.CollectionsKt;
import unnamed.ColorFormatter;
import unnamed.ConfirmCallback;
import unnamed.CrewAchievementsAdapter;
import unnamed.CrewSectionListener;
import unnamed.CrewSectionsAdapter;
import unnamed.CrewViewModel;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.ErrorUtils;
import kotlin.jvm.functions.Function0;
import unnamed.GlideApp;
import unnamed.ImageLoader;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.MarginItemDecoration;
import unnamed.OnboardingManager;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.PaywallHelper;
import kotlin.jvm.internal.Reflection;
import unnamed.ResourceHelper;
import unnamed.SubscriptionHelper;
import unnamed.SubscriptionManager;
import kotlin.TuplesKt;
import kotlin.Unit;
import unnamed.WhenMappings;

/**
 * As the CrewSectionListener, it lets section pages ask it to reload the crew and refresh the
 * members page through updateSections.
 */
public final class CrewFragment extends BillingFragment implements CrewSectionListener {
    public static final CrewFragment.Companion companion = new CrewFragment.Companion(null);
    // The tab from ARG_TAB_TO_OPEN is selected while this stays false
    public boolean tabToOpenHandled;
    /**
     * Maps a view id to the view found under the current root. It is created on the first lookup
     * and emptied in onDestroyView, so lookups after the view is recreated never return views from
     * the old layout.
     */
    public HashMap viewCache;
    /**
     * Builds the view model on first use, keyed to the crew uid from the arguments.
     */
    public final Lazy viewModelDelegate;
    /**
     * Drives the header collapse effect from the AppBarLayout offset; setupViews registers it.
     */
    public final AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    /**
     * Resolves the toolbar's title TextView on first access and keeps it.
     */
    public final Lazy toolbarTitleDelegate;
    /**
     * Holds one achievements adapter for the fragment's whole life, so the same adapter is reused
     * when the view is rebuilt.
     */
    public final Lazy achievementsAdapterDelegate;

    public CrewFragment() {
        // Runs on the first getViewModel call. With no arguments, or no "ARG_CREW_UID" entry, the
        // factory receives a null uid.
        final class ViewModelInitializer extends Lambda<CrewViewModel> implements Function0<CrewViewModel> {
            public ViewModelInitializer() {
                super(0);
            }

            @Override
            public final CrewViewModel invoke() {
                CrewFragment crewFragment = CrewFragment.this;
                Bundle arguments = crewFragment.getArguments();
                String string = arguments != null ? arguments.getString("ARG_CREW_UID", null) : null;
                return (CrewViewModel) BaseFragment.getOrCreateViewModel(
                        crewFragment, CrewViewModel.class, null, null, new CrewViewModel.Factory(string), 6, null);
            }
        }
        // Nothing is created here; the arguments are read only when the delegate is first used.
        viewModelDelegate = LazyKt.lazy(new ViewModelInitializer());
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Offset callbacks can arrive after the fragment is detached, when the cached
                // views are no longer there.
                if (!CrewFragment.this.isAdded()) {
                    return;
                }
                // The offset is zero when the bar is fully expanded and grows negative as it
                // collapses, so its magnitude measures how far the header has scrolled.
                int abs = Math.abs(i);
                ImageView imageView = (ImageView) CrewFragment.this._$_findCachedViewById(R.id.ivBackground);
                int height = imageView.getHeight();
                Toolbar toolbar = (Toolbar) CrewFragment.this._$_findCachedViewById(R.id.toolbarCrew);
                int height2 = height - toolbar.getHeight();
                Toolbar toolbar2 = (Toolbar) CrewFragment.this._$_findCachedViewById(R.id.toolbarCrew);
                // The fade starts once scrolling passes the background height minus two toolbar
                // heights. For a 600 px background and a 100 px toolbar, the threshold is 400.
                int height3 = height2 - toolbar2.getHeight();
                if (abs > height3) {
                    Toolbar toolbar3 = (Toolbar) CrewFragment.this._$_findCachedViewById(R.id.toolbarCrew);
                    // Collapse progress is measured over one toolbar height past the threshold.
                    // With the numbers above, an offset of -450 gives (450 - 400) / 100 = 0.5.
                    float height4 = ((float) (abs - height3)) / toolbar3.getHeight();
                    // At a progress of 1 or more (an offset of -500 or beyond in the example), the
                    // toolbar gets the opaque bar color and the title sits in its normal place.
                    if (height4 >= 1.0f) {
                        TextView textView = (TextView) CrewFragment.this._$_findCachedViewById(R.id.tvDisplayName);
                        if (textView != null) {
                            textView.setAlpha(1.0f);
                        }
                        TextView textView2 = CrewFragment.access$getToolbarTitle(CrewFragment.this);
                        if (textView2 != null) {
                            textView2.setTranslationY(0.0f);
                        }
                        ((Toolbar) CrewFragment.this._$_findCachedViewById(R.id.toolbarCrew))
                                .setBackgroundColor(AndroidUtils.getColor(R.color.bg_action_bar_main));
                    } else {
                        TextView textView3 = (TextView) CrewFragment.this._$_findCachedViewById(R.id.tvDisplayName);
                        if (textView3 != null) {
                            // The header name fades as the bar collapses; at a progress of 0.5 it
                            // is half transparent.
                            textView3.setAlpha(1.0f - height4);
                        }
                        TextView textView4 = CrewFragment.access$getToolbarTitle(CrewFragment.this);
                        if (textView4 != null) {
                            Toolbar toolbar4 = (Toolbar) CrewFragment.this._$_findCachedViewById(R.id.toolbarCrew);
                            // The title slides up from one toolbar height below its place. At a
                            // progress of 0.5 with a 100 px toolbar, it sits 50 px down.
                            textView4.setTranslationY(toolbar4.getHeight() * (1.0f - height4));
                        }
                        ColorFormatter colorFormatter = ColorFormatter.INSTANCE;
                        // Replaces the alpha of the "#AARRGGBB" color with the collapse progress
                        String substring = AndroidUtils.getColorString(R.color.bg_action_bar_main).substring(3);
                        // At a progress of 0.5 the alpha is (int) 127.5 = 127, written as the hex
                        // digits "7F" in front of the six color digits that substring(3) leaves.
                        String format = String.format("#%02X" + substring,
                                Arrays.copyOf(new Object[]{Integer.valueOf((int) (255 * height4))}, 1));
                        ((Toolbar) CrewFragment.this._$_findCachedViewById(R.id.toolbarCrew))
                                .setBackgroundColor(Color.parseColor(format));
                    }
                } else {
                    // Before the threshold, the title is pushed a full toolbar height down, the
                    // toolbar is fully transparent (color 0) and the header name stays opaque.
                    TextView textView5 = CrewFragment.access$getToolbarTitle(CrewFragment.this);
                    if (textView5 != null) {
                        Toolbar toolbar5 = (Toolbar) CrewFragment.this._$_findCachedViewById(R.id.toolbarCrew);
                        textView5.setTranslationY(toolbar5.getHeight());
                    }
                    ((Toolbar) CrewFragment.this._$_findCachedViewById(R.id.toolbarCrew)).setBackgroundColor(0);
                    TextView textView6 = (TextView) CrewFragment.this._$_findCachedViewById(R.id.tvDisplayName);
                    if (textView6 != null) {
                        textView6.setAlpha(1.0f);
                    }
                }
            }
        };
        final class ToolbarTitleInitializer extends Lambda<TextView> implements Function0<TextView> {
            public ToolbarTitleInitializer() {
                super(0);
            }

            @Override
            public final TextView invoke() {
                CrewFragment crewFragment = CrewFragment.this;
                Toolbar toolbar = (Toolbar) crewFragment._$_findCachedViewById(R.id.toolbarCrew);
                return CrewFragment.access$findToolbarTitle(crewFragment, toolbar);
            }
        }
        toolbarTitleDelegate = LazyKt.lazy(new ToolbarTitleInitializer());
        achievementsAdapterDelegate = LazyKt.lazy(AchievementsAdapterFactory.INSTANCE);
    }

    /**
     * Entry point for optional arguments. Bit 1 of mask replaces join with false, bit 2 replaces
     * cancelRequest with false, and the last argument is ignored. handlePrimaryAction passes
     * (false, true, mask 1), which gives join false and cancelRequest true, so the confirm dialog
     * is shown.
     */
    public static void performMembershipAction$default(CrewFragment crewFragment, boolean join,
            boolean cancelRequest, int mask, Object unused) {
        crewFragment.performMembershipAction((mask & 1) != 0 ? false : join, (mask & 2) != 0 ? false : cancelRequest);
    }

    /**
     * These static forwarders let the listeners and initializers declared inside the fragment call
     * its methods.
     */
    public static final TextView access$getToolbarTitle(CrewFragment crewFragment) {
        return crewFragment.getToolbarTitle();
    }

    public static final CrewViewModel access$getViewModel(CrewFragment crewFragment) {
        return crewFragment.getViewModel();
    }

    public static final TextView access$findToolbarTitle(CrewFragment crewFragment, Toolbar toolbar) {
        return crewFragment.findToolbarTitle(toolbar);
    }

    public static final void access$handlePrimaryAction(CrewFragment crewFragment) {
        crewFragment.handlePrimaryAction();
    }

    public static final void access$handleSecondaryAction(CrewFragment crewFragment) {
        crewFragment.handleSecondaryAction();
    }

    public static final void access$openEditor(CrewFragment crewFragment, boolean z) {
        crewFragment.openEditor(z);
    }

    public static final void access$bindCrew(CrewFragment crewFragment, Crew crew) {
        crewFragment.bindCrew(crew);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Reads the role from the crew currently in the live data. With no loaded crew or a null role
     * nothing happens, and only the first three role cases open the invite screen.
     */
    public final void handleSecondaryAction() {
        GeneralResource value = (RestResource) getViewModel().getCrewLiveData().getValue();
        Crew data;
        Crew.Role role;
        if (value != null && (data = (Crew) value.getData()) != null) {
            role = data.getRole();
        } else {
            role = null;
        }
        if (role != null) {
            switch (WhenMappings.$SwitchMap$com$zenratra$battleme$v2$model$Crew$Role$$[role.ordinal()]) {
                case 1:
                case 2:
                case 3:
                    openInviteMembers();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing until the loaded crew has a chat id and the fragment is attached to an
     * activity. The chat room then opens through BattleMeIntent.next, using an intent built for
     * that id.
     */
    public final void openChat() {
        GeneralResource value = (RestResource) getViewModel().getCrewLiveData().getValue();
        Crew data;
        String firebaseChatId;
        if (value != null && (data = (Crew) value.getData()) != null) {
            firebaseChatId = data.getFirebaseChatId();
        } else {
            firebaseChatId = null;
        }
        if (firebaseChatId != null) {
            FragmentActivity activity = getLifecycleActivity();
            RoomMessagesActivity.Launcher aVar = RoomMessagesActivity.launcher;
            FragmentActivity activity2 = getLifecycleActivity();
            if (activity2 != null) {
                BattleMeIntent.next(activity,
                        RoomMessagesActivity.Launcher.createIntentDefault(aVar, activity2, firebaseChatId, null, null, 12, null));
            }
        }
    }

    /**
     * Needs an attached activity and a loaded crew; the invite screen is built for that crew
     * object.
     */
    public final void openInviteMembers() {
        FragmentActivity activity = getLifecycleActivity();
        UsersActivity.Companion aVar = UsersActivity.Companion;
        FragmentActivity activity2 = getLifecycleActivity();
        if (activity2 != null) {
            GeneralResource value = (RestResource) getViewModel().getCrewLiveData().getValue();
            if (value != null) {
                Crew crew2 = (Crew) value.getData();
                if (crew2 != null) {
                    BattleMeIntent.next(activity, aVar.createInviteCrewIntent(activity2, crew2));
                }
            }
        }
    }

    /**
     * Canceling a pending join request asks the user to confirm before the view model is told. Any
     * other call goes to the view model straight away with the given flags.
     */
    public final void performMembershipAction(boolean join, boolean cancelRequest) {
        if (cancelRequest) {
            DialogHelper.showConfirmDialog(getLifecycleActivity(), R.string.crew_cancel_join_warning_body,
                    R.string.yes_button, R.string.no_button, new ConfirmCallback() {
                @Override
                public void onConfirm(boolean z) {
                    CrewViewModel.performMembershipAction$default(
                            CrewFragment.access$getViewModel(CrewFragment.this), false, true, false, 5, null);
                }
            });
        } else {
            CrewViewModel.performMembershipAction$default(getViewModel(), join, cancelRequest, false, 4, null);
        }
    }

    public final void openEditor(boolean z) {
        // Request code 111 is the value onActivityResult checks before it reloads the crew after
        // the editor returns.
        SubscriptionHelper.INSTANCE.openEditor(this, z, 111);
    }

    /**
     * Runs on every bind. The pager is built when it has no adapter, or when its adapter holds no
     * pages. The second case happens after the resetTabs signal empties the sections.
     */
    public final void setupSections(Crew crew) {
        ViewPager viewPager = (CustomViewPager) _$_findCachedViewById(R.id.viewPagerCrewSections);
        if (viewPager.getAdapter() != null) {
            ViewPager viewPager1 = (CustomViewPager) _$_findCachedViewById(R.id.viewPagerCrewSections);
            PagerAdapter currentAdapter = viewPager1.getAdapter();
            // Sections are built only once, later calls just refresh the titles
            if (currentAdapter == null || currentAdapter.getCount() != 0) {
                updateTabTitles(crew);
                return;
            }
        }
        // The requests tab exists only for owners and admins. listOfNotNull drops the null slot,
        // so other roles get two sections and these roles get three.
        List listOf = CollectionsKt.listOfNotNull(new CrewSection[]{CrewSection.MEMBERS,
                crew.getRole() != Crew.Role.OWNER && crew.getRole() != Crew.Role.ADMIN ? null : CrewSection.REQUESTS,
                CrewSection.FEED});
        ViewPager viewPager1 = (CustomViewPager) _$_findCachedViewById(R.id.viewPagerCrewSections);
        PagerAdapter adapter = viewPager1.getAdapter();
        // An adapter emptied by the reset is reused instead of being replaced, so the child
        // fragment manager keeps serving one adapter.
        CrewSectionsAdapter crewSectionsAdapter = (CrewSectionsAdapter) (adapter instanceof CrewSectionsAdapter ? adapter : null);
        if (crewSectionsAdapter == null) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            crewSectionsAdapter = new CrewSectionsAdapter(childFragmentManager, crew);
        }
        ViewPager viewPager2 = (CustomViewPager) _$_findCachedViewById(R.id.viewPagerCrewSections);
        viewPager2.setAdapter(crewSectionsAdapter);
        ViewPager viewPager3 = (CustomViewPager) _$_findCachedViewById(R.id.viewPagerCrewSections);
        // Keeps every section page alive (two or three of them), so switching tabs does not
        // recreate them.
        viewPager3.setOffscreenPageLimit(listOf.size());
        crewSectionsAdapter.setSections(listOf);
        ((TabLayout) _$_findCachedViewById(R.id.tabLayoutCrewSections))
                .setupWithViewPager((CustomViewPager) _$_findCachedViewById(R.id.viewPagerCrewSections));
        TabLayout tabLayout = (TabLayout) _$_findCachedViewById(R.id.tabLayoutCrewSections);
        int tabCount = tabLayout.getTabCount();
        // Each tab is tagged with its section. updateTabTitles and the tab selection in bindCrew
        // then find tabs by section rather than by position.
        for (int i3 = 0; i3 < tabCount; i3++) {
            TabLayout.Tab tabAt = ((TabLayout) _$_findCachedViewById(R.id.tabLayoutCrewSections)).getTabAt(i3);
            if (tabAt != null) {
                tabAt.setTag(CollectionsKt.getOrNull(listOf, i3));
            }
        }
        updateTabTitles(crew);
    }

    /**
     * Shows progress while the share link is built. The callback hides it whether or not link
     * creation reported an error.
     */
    public final void shareCrew() {
        GeneralResource value = (RestResource) getViewModel().getCrewLiveData().getValue();
        if (value != null) {
            Crew crew2 = (Crew) value.getData();
            if (crew2 != null) {
                showProgress();
                BranchShareHelper.share$default(BranchShareHelper.INSTANCE, getLifecycleActivity(), crew2, false,
                        new io.branch.referral.Branch.BranchLinkCreateListener() {
                    @Override
                    public final void onLinkCreate(String str, BranchError branchError) {
                        CrewFragment.this.hideProgress();
                    }
                }, 4, null);
            }
        }
    }

    /**
     * Opens the FAQ URL supplied by the subscription manager; when no URL is set, nothing happens.
     */
    public final void openFaq() {
        String faqUrl = SubscriptionManager.INSTANCE.getFaqUrl();
        if (faqUrl != null) {
            BattleMeIntent.openUrlDefault(BattleMeIntent.INSTANCE, getLifecycleActivity(), faqUrl, null, false, 12, null);
        }
    }

    /**
     * Sets the primary button's text and the secondary button's visibility from the role. Only the
     * default branch shows the secondary button, labelled as an invite.
     */
    public final void updateActionButtons(Crew crew) {
        Button button1 = (Button) _$_findCachedViewById(R.id.btnAction);
        Crew.Role role = crew.getRole();
        int textResId;
        switch (WhenMappings.$SwitchMap$com$zenratra$battleme$v2$model$Crew$Role[role.ordinal()]) {
            case 1: {
                Button button2 = (Button) _$_findCachedViewById(R.id.btnActionSecond);
                button2.setVisibility(View.GONE);
                OnboardingManager onboardingManager = OnboardingManager.INSTANCE;
                FragmentActivity activity = getLifecycleActivity();
                // The first case also shows the join onboarding task. It passes the activity's
                // fragment manager, or null when the fragment is detached.
                OnboardingManager.showTask$default(onboardingManager,
                        activity != null ? activity.getSupportFragmentManager() : null,
                        Onboarding.Task.NEW_JOIN_CREW, false, null, 12, null);
                textResId = R.string.crew_action_request_sent;
                break;
            }
            case 2: {
                Button button3 = (Button) _$_findCachedViewById(R.id.btnActionSecond);
                button3.setVisibility(View.GONE);
                textResId = R.string.crew_action_join;
                break;
            }
            default: {
                Button button4 = (Button) _$_findCachedViewById(R.id.btnActionSecond);
                button4.setVisibility(View.VISIBLE);
                button4.setText(R.string.invite_verb);
                Unit unit = Unit.INSTANCE;
                textResId = R.string.crew_action_chat;
                break;
            }
        }
        button1.setText(textResId);
    }

    /**
     * A null or empty URL leaves the previous image in place.
     */
    public final void loadBackground(String str) {
        if (!(str == null || str.length() == 0)) {
            GlideApp.with(getLifecycleActivity()).load(str).centerCrop().dontAnimate().placeholder(null)
                    .into((ImageView) _$_findCachedViewById(R.id.ivBackground));
        }
    }

    public final void setDescription(String str) {
        TextView textView = (TextView) _$_findCachedViewById(R.id.tvDescription);
        textView.setText(ResourceHelper.toSpannable$default(ResourceHelper.INSTANCE, str, false, 2, null),
                TextView.BufferType.SPANNABLE);
        // 8 is View.GONE and 0 is View.VISIBLE, so a null or empty description takes no space.
        textView.setVisibility(str == null || str.length() == 0 ? 8 : 0);
    }

    public final void loadAvatar(String str) {
        FragmentActivity activity = getLifecycleActivity();
        CircleImageView circleImageView = (CircleImageView) _$_findCachedViewById(R.id.ivAvatar);
        // Loads the icon into the round avatar view and falls back to the crew placeholder
        // drawable.
        ImageLoader.loadImage$default(activity, circleImageView, str, false, null, false, true, null,
                R.drawable.ic_placeholder_crew, null, null, 1720, null);
    }

    /**
     * Tabs are matched by the CrewSection tag that setupSections sets; tabs with no such tag keep
     * their text.
     */
    public final void updateTabTitles(Crew crew) {
        TabLayout tabLayout = (TabLayout) _$_findCachedViewById(R.id.tabLayoutCrewSections);
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tabAt = ((TabLayout) _$_findCachedViewById(R.id.tabLayoutCrewSections)).getTabAt(i);
            if (tabAt != null) {
                TabLayout.Tab tabAt2 = ((TabLayout) _$_findCachedViewById(R.id.tabLayoutCrewSections)).getTabAt(i);
                Object tag = tabAt2 != null ? tabAt2.getTag() : null;
                if (!(tag instanceof CrewSection)) {
                    tag = null;
                }
                CrewSection crewSection = (CrewSection) tag;
                if (crewSection != null) {
                    switch (WhenMappings.$SwitchMap$com$zenratra$battleme$v2$model$crew$CrewSection[crewSection.ordinal()]) {
                        case 1: {
                            // The member count is shown against capacity. For example, 5 members
                            // out of 20 give the members title followed by "(5/20)".
                            String str = crew.getMembers() + "/" + crew.getMaxMembers();
                            tabAt.setText(ResourceHelper.INSTANCE.format("%s(%s)",
                                    ResourceHelper.getString(CrewSection.MEMBERS.getTitleResId()), str));
                            break;
                        }
                        case 2: {
                            // With 3 pending requests the suffix is "(+3)"; with none, the title
                            // stands alone.
                            String str = crew.getJoinRequests() > 0 ? "(+" + crew.getJoinRequests() + ")" : "";
                            tabAt.setText(ResourceHelper.INSTANCE.format("%s%s",
                                    ResourceHelper.getString(CrewSection.REQUESTS.getTitleResId()), str));
                            break;
                        }
                        case 3: {
                            tabAt.setText(ResourceHelper.getString(CrewSection.FEED.getTitleResId()));
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Refills the whole screen from one crew. It runs on every crew update, so each step must be
     * safe to repeat.
     */
    public final void bindCrew(Crew crew) {
        setActivityTitle(crew.getName());
        TextView textView = (TextView) _$_findCachedViewById(R.id.tvDisplayName);
        textView.setText(crew.getName());
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.tvPowerValue);
        textView2.setText(String.valueOf(crew.getPower()));
        TextView textView3 = (TextView) _$_findCachedViewById(R.id.tvMembersValue);
        textView3.setText(String.valueOf(crew.getMembers()));
        TextView textView4 = (TextView) _$_findCachedViewById(R.id.tvVisitsValue);
        textView4.setText(String.valueOf(crew.getVisits()));
        ImageView imageView = (ImageView) _$_findCachedViewById(R.id.ivEdit);
        // Users who are not owners or admins get INVISIBLE (4) rather than GONE, so the edit icon
        // keeps its space in the layout.
        imageView.setVisibility(crew.getRole() != Crew.Role.OWNER && crew.getRole() != Crew.Role.ADMIN ? 4 : 0);
        loadAvatar(crew.getIcon());
        loadBackground(crew.getBgImage());
        Collection achievements = crew.getAchievements();
        // Null or empty achievements hide the list; otherwise the shared adapter's items are
        // replaced.
        if (achievements != null && !achievements.isEmpty()) {
            RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.rvAchievements);
            recyclerView2.setVisibility(View.VISIBLE);
            getAchievementsAdapter().replaceItems(crew.getAchievements());
        } else {
            RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.rvAchievements);
            recyclerView.setVisibility(View.GONE);
        }
        updateActionButtons(crew);
        setDescription(crew.getDescription());
        // Sections are set up before the tab selection below, because that selection looks tabs up
        // by the tags setupSections assigns.
        setupSections(crew);
        Activity activity = getLifecycleActivity();
        if (activity != null) {
            // Triggers onPrepareOptionsMenu, so the menu items follow the crew's current role.
            activity.invalidateOptionsMenu();
        }
        if (crew.getRole() == Crew.Role.OWNER) {
            OnboardingManager onboardingManager = OnboardingManager.INSTANCE;
            FragmentActivity activity2 = getLifecycleActivity();
            OnboardingManager.showTask$default(onboardingManager,
                    activity2 != null ? activity2.getSupportFragmentManager() : null,
                    Onboarding.Task.NEW_JOIN_CREW, false, null, 12, null);
        }
        // Runs only on the first bind. The flag is set here, so later reloads keep the tab the
        // user picked.
        if (!this.tabToOpenHandled) {
            this.tabToOpenHandled = true;
            Bundle arguments = getArguments();
            if (arguments != null) {
                // This is the section stored by createArguments; it is null when none was given.
                CrewSection crewSection = (CrewSection) arguments.getParcelable("ARG_TAB_TO_OPEN");
                if (crewSection != null) {
                    // Stays -1 when no tab carries the requested section, for example a requests
                    // tab asked for by a member. The current page is then left alone.
                    int position = -1;
                    TabLayout tabLayout2 = (TabLayout) _$_findCachedViewById(R.id.tabLayoutCrewSections);
                    int tabCount2 = tabLayout2.getTabCount();
                    for (int i4 = 0; i4 < tabCount2; i4++) {
                        TabLayout.Tab tabAt2 = ((TabLayout) _$_findCachedViewById(R.id.tabLayoutCrewSections)).getTabAt(i4);
                        if ((tabAt2 != null ? tabAt2.getTag() : null) == crewSection) {
                            position = i4;
                            break;
                        }
                    }
                    if (position >= 0) {
                        ViewPager viewPager4 = (CustomViewPager) _$_findCachedViewById(R.id.viewPagerCrewSections);
                        viewPager4.setCurrentItem(position);
                    }
                }
            }
        }
    }

    /**
     * Returns the view for an id from the cache and looks it up under getView() on a miss. It
     * returns null when the fragment has no view, and in that case nothing is cached.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Reloads the crew when the fragment is attached, then handles each non-null section. Only the
     * first case acts: it finds the members page among the child fragments and refreshes it.
     */
    @Override
    public void updateSections(CrewSection... crewSectionArr) {
        if (isAdded()) {
            getViewModel().reload();
        }
        for (CrewSection crewSection : crewSectionArr) {
            if (crewSection == null) {
                continue;
            }
            switch (WhenMappings.$SwitchMap$com$zenratra$battleme$v2$model$crew$CrewSection$[crewSection.ordinal()]) {
                case 1: {
                    Fragment fragment = findChildFragment(Reflection.getOrCreateKotlinClass(CrewMembersPageFragment.class));
                    if (!(fragment instanceof CrewMembersPageFragment)) {
                        fragment = null;
                    }
                    CrewMembersPageFragment crewMembersPageFragment = (CrewMembersPageFragment) fragment;
                    if (crewMembersPageFragment != null) {
                        crewMembersPageFragment.updateContent(null);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is Activity.RESULT_OK, so only a successful result from the editor reloads the crew.
        // isAdded guards against a result that arrives while the fragment is detached.
        if (i == 111 && i2 == -1 && isAdded()) {
            getViewModel().reload();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.actions_crew, menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // The observers are bound to the view lifecycle, so they stop at onDestroyView and are not
        // kept for a recreated view. LiveData delivers only once that lifecycle has started, after
        // the views exist.
        observeViewModel();
        return layoutInflater.inflate(R.layout.fragment_crew, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views that belong to the destroyed layout.
        _$_clearFindViewByIdCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Both share items lead to the same action; unknown items go to the superclass.
        switch (menuItem.getItemId()) {
            case R.id.action_crew_create_new:
                openEditor(true);
                return true;
            case R.id.action_crew_delete:
                showDeleteDialog();
                return true;
            case R.id.action_crew_edit:
                openEditor(false);
                return true;
            case R.id.action_crew_faq:
                openFaq();
                return true;
            case R.id.action_crew_leave:
                showLeaveDialog();
                return true;
            case R.id.action_crew_share:
            case R.id.action_crew_share_menu:
                shareCrew();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Without a loaded crew or a role, the items keep the visibility set in the menu resource.
        GeneralResource value = (RestResource) getViewModel().getCrewLiveData().getValue();
        if (value != null) {
            Crew data = (Crew) value.getData();
            if (data != null) {
                Crew.Role role = data.getRole();
                if (role != null) {
                    MenuItem findItem = menu.findItem(R.id.action_crew_edit);
                    if (findItem != null) {
                        findItem.setVisible(role == Crew.Role.OWNER || role == Crew.Role.ADMIN);
                    }
                    MenuItem findItem2 = menu.findItem(R.id.action_crew_create_new);
                    if (findItem2 != null) {
                        // Create-new shows only to users who are not owners and have no active
                        // subscription.
                        findItem2.setVisible(!SubscriptionHelper.INSTANCE.hasActiveSubscription() && role != Crew.Role.OWNER);
                    }
                    MenuItem findItem3 = menu.findItem(R.id.action_crew_delete);
                    if (findItem3 != null) {
                        findItem3.setVisible(role == Crew.Role.OWNER);
                    }
                    MenuItem findItem4 = menu.findItem(R.id.action_crew_leave);
                    if (findItem4 != null) {
                        // Leave is offered only to admins and members; owners get delete instead.
                        findItem4.setVisible(role == Crew.Role.ADMIN || role == Crew.Role.MEMBER);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Views are wired before the first reload, so the crew data that the reload delivers finds
        // its listeners and adapters in place.
        setupViews();
        getViewModel().reload();
    }

    public final void showDeleteDialog() {
        DialogHelper.showConfirmDialog(getLifecycleActivity(), R.string.crew_delete_warning_body, R.string.delete,
                R.string.cancel, new ConfirmCallback() {
            @Override
            public void onConfirm(boolean z) {
                CrewFragment.access$getViewModel(CrewFragment.this).deleteCrew();
            }
        });
    }

    /**
     * Returns the first child fragment whose exact class equals kClass, or null if none does;
     * subclasses do not match.
     */
    public final <T extends Fragment> Fragment findChildFragment(KClass<T> kClass) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        Iterable fragments = childFragmentManager.getFragments();
        Iterator iterator = fragments.iterator();
        while (true) {
            Object fragment;
            if (iterator.hasNext()) {
                fragment = iterator.next();
                if (!Intrinsics.areEqual(Reflection.getOrCreateKotlinClass(((Fragment) fragment).getClass()), kClass)) {
                    continue;
                }
            } else {
                fragment = null;
            }
            return (Fragment) fragment;
        }
    }

    public final CrewAchievementsAdapter getAchievementsAdapter() {
        return (CrewAchievementsAdapter) this.achievementsAdapterDelegate.getValue();
    }

    /**
     * Can return null when the toolbar has no TextView child, and the offset listener checks for
     * that.
     */
    public final TextView getToolbarTitle() {
        return findToolbarTitle((Toolbar) _$_findCachedViewById(R.id.toolbarCrew));
    }

    public final CrewViewModel getViewModel() {
        return (CrewViewModel) this.viewModelDelegate.getValue();
    }

    /**
     * Takes the first TextView child of the toolbar as its title. It is looked up on each call, so
     * it always belongs to the current view.
     */
    public final TextView findToolbarTitle(Toolbar toolbar) {
        int childCount = toolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = toolbar.getChildAt(i);
            if (!(childAt instanceof TextView)) {
                childAt = null;
            }
            TextView textView = (TextView) childAt;
            if (textView != null) {
                return textView;
            }
        }
        return null;
    }

    public final void setupViews() {
        FragmentActivity activity = getLifecycleActivity();
        // The action bar is set up only when the host is a BaseActivity, and the toolbar is looked
        // up through that activity's own view cache.
        BaseActivity baseActivity = (BaseActivity) (!(activity instanceof BaseActivity) ? null : activity);
        if (baseActivity != null) {
            baseActivity.setSupportActionBar((Toolbar) baseActivity.findViewCached(R.id.toolbarCrew));
            ActionBar supportActionBar = baseActivity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        ((AppBarLayout) _$_findCachedViewById(R.id.appBarLayout)).addOnOffsetChangedListener(this.offsetChangedListener);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.rvAchievements);
        // 0 means horizontal orientation, not reversed, so the achievements scroll sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), 0, false));
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.rvAchievements);
        // The lazy adapter is the same instance across view recreations, so its items remain until
        // the next bind replaces them.
        recyclerView2.setAdapter(getAchievementsAdapter());
        ((RecyclerView) _$_findCachedViewById(R.id.rvAchievements))
                .addItemDecoration(new MarginItemDecoration(R.dimen.margin_medium, R.dimen.margin_small));
        ((Button) _$_findCachedViewById(R.id.btnAction)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrewFragment.access$handlePrimaryAction(CrewFragment.this);
            }
        });
        ((Button) _$_findCachedViewById(R.id.btnActionSecond)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrewFragment.access$handleSecondaryAction(CrewFragment.this);
            }
        });
        ((CircleImageView) _$_findCachedViewById(R.id.ivAvatar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GeneralResource value = (RestResource) CrewFragment.access$getViewModel(CrewFragment.this)
                        .getCrewLiveData().getValue();
                if (value != null) {
                    Crew data = (Crew) value.getData();
                    if (data != null) {
                        // When owners and admins tap the avatar, the editor opens the same way as
                        // from the edit menu item. Everyone else sees the icon enlarged through
                        // AvatarViewer.
                        if (data.getRole() != Crew.Role.OWNER && data.getRole() != Crew.Role.ADMIN) {
                            String iconUrl = ImageLoader.INSTANCE.getIconUrl(data.getIcon(), ImageSection.RADIO);
                            AvatarViewer avatarViewer = AvatarViewer.INSTANCE;
                            FragmentActivity activity = CrewFragment.this.getLifecycleActivity();
                            CircleImageView avatarView = (CircleImageView) CrewFragment.this._$_findCachedViewById(R.id.ivAvatar);
                            avatarViewer.show(activity, avatarView, iconUrl, false);
                        } else {
                            CrewFragment.access$openEditor(CrewFragment.this, false);
                        }
                    }
                }
            }
        });
        TextView textView = (TextView) _$_findCachedViewById(R.id.tvDescription);
        // Lets the links in the spannable description respond to taps.
        textView.setMovementMethod(new ClickableLinkMovementMethod(new ClickableLinkMovementMethod.Builder()));
        ((LinearLayout) _$_findCachedViewById(R.id.containerPower)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogHelper.showInfoDialog(CrewFragment.this.getLifecycleActivity(),
                        R.string.crew_power_dialog_description, android.R.string.ok);
            }
        });
    }

    /**
     * Must be called once per view creation, from onCreateView, because the observers are tied to
     * that view's lifecycle.
     */
    public final void observeViewModel() {
        CrewViewModel viewModel = getViewModel();
        viewModel.getCrewLiveData().observe(getViewLifecycleOwner(), new Observer() {
            public final void onCrewChanged(RestResource<? extends Crew> restResource) {
                // A resource that holds a crew is bound. Any other state, including a null
                // resource, shows its error, and that error may be null.
                if (restResource != null) {
                    Crew crew = restResource.getData();
                    if (crew != null) {
                        CrewFragment.access$bindCrew(CrewFragment.this, crew);
                        return;
                    }
                }
                ErrorUtils.showError$default(restResource != null ? restResource.getError() : null, 0, 2, null);
            }

            @Override
            public void onChanged(Object value) {
                onCrewChanged((RestResource) value);
            }
        });
        viewModel.getLoading().observe(getViewLifecycleOwner(), new Observer() {
            public final void onLoadingChanged(Boolean bool) {
                // areEqual treats null as not true, so a null value hides the progress indicator.
                if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                    CrewFragment.this.showProgress();
                } else {
                    CrewFragment.this.hideProgress();
                }
            }

            @Override
            public void onChanged(Object value) {
                onLoadingChanged((Boolean) value);
            }
        });
        viewModel.getShowPaywall().observe(getViewLifecycleOwner(), new Observer() {
            public final void onShowPaywallChanged(Boolean bool) {
                if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                    PaywallHelper.showPaywall$default(PaywallHelper.INSTANCE, CrewFragment.this.getLifecycleActivity(),
                            null, 0, 6, null);
                }
            }

            @Override
            public void onChanged(Object value) {
                onShowPaywallChanged((Boolean) value);
            }
        });
        viewModel.getResetTabs().observe(getViewLifecycleOwner(), new Observer() {
            public final void onResetTabsChanged(Boolean bool) {
                // Emptying the sections makes the adapter count zero, so the next setupSections
                // call builds the tabs again.
                if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                    ViewPager viewPager = (CustomViewPager) CrewFragment.this._$_findCachedViewById(R.id.viewPagerCrewSections);
                    PagerAdapter adapter = viewPager.getAdapter();
                    CrewSectionsAdapter crewSectionsAdapter = (CrewSectionsAdapter) (!(adapter instanceof CrewSectionsAdapter) ? null : adapter);
                    if (crewSectionsAdapter != null) {
                        crewSectionsAdapter.setSections(CollectionsKt.emptyList());
                    }
                }
            }

            @Override
            public void onChanged(Object value) {
                onResetTabsChanged((Boolean) value);
            }
        });
    }

    public final void showLeaveDialog() {
        DialogHelper.showConfirmDialog(getLifecycleActivity(), R.string.crew_leave_warning_body,
                R.string.crew_leave_warning_action_leave, R.string.cancel, new ConfirmCallback() {
            @Override
            public void onConfirm(boolean z) {
                // Leaving goes through the same view-model membership call as joining, but only
                // after the user confirms.
                CrewViewModel.performMembershipAction$default(
                        CrewFragment.access$getViewModel(CrewFragment.this), false, false, true, 3, null);
            }
        });
    }

    /**
     * Reads the role from the loaded crew and does nothing without one. The first case cancels a
     * pending request after confirmation, the second joins, and every other role opens the chat.
     */
    public final void handlePrimaryAction() {
        GeneralResource value = (RestResource) getViewModel().getCrewLiveData().getValue();
        Crew data;
        Crew.Role role;
        if (value != null && (data = (Crew) value.getData()) != null) {
            role = data.getRole();
        } else {
            role = null;
        }
        if (role == null) {
            return;
        }
        switch (WhenMappings.$SwitchMap$com$zenratra$battleme$v2$model$Crew$Role$[role.ordinal()]) {
            case 1:
                performMembershipAction$default(this, false, true, 1, null);
                break;
            case 2:
                performMembershipAction$default(this, true, false, 2, null);
                break;
            default:
                openChat();
                break;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Packs the crew uid and the tab to open under the keys that the view model initializer
         * and bindCrew read. A section that is not Parcelable is stored as null.
         */
        public final Bundle createArguments(String str, CrewSection crewSection) {
            return BundleKt.bundleOf(TuplesKt.to("ARG_CREW_UID", str),
                    TuplesKt.to("ARG_TAB_TO_OPEN", !(crewSection instanceof Parcelable) ? null : crewSection));
        }

        /**
         * The arguments must be set here, before the fragment is used, because the lazy view model
         * reads the crew uid from them.
         */
        public final CrewFragment newInstance(Bundle bundle) {
            CrewFragment crewFragment = new CrewFragment();
            crewFragment.setArguments(bundle);
            return crewFragment;
        }
    }
}
