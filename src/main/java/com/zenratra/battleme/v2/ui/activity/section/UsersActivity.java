/*
 * Opens one of several user-list screens, chosen by the page type stored in the launch intent. The
 * companion builds intents for a battle competitors list (from an invite or from a track), for
 * inviting crew members and for username search. Battle and track intents nest their options in a
 * bundle under EXTRA_FRAGMENT_TOP_ARGS. createFragment reads the page type back, creates the
 * matching fragment and merges the activity's fragment arguments into it. Back presses are blocked
 * while the competitors list has an action running, and the battle page reports a shown event on
 * first creation.
 */
package com.zenratra.battleme.v2.ui.activity.section;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zenratra.battleme.fragment.chat.CreateChatSearchFragment;
import com.zenratra.battleme.fragment.users.list.CompetitorsFragment;
import com.zenratra.battleme.fragment.users.list.SearchableUsersListFragment;
import com.zenratra.battleme.section.crew.invite.InviteCrewUsersFragment;
import com.zenratra.battleme.section.profile.search.ui.SearchUsernameFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.model.Crew;
import com.zenratra.battleme.v2.model.DraftItem;
import com.zenratra.battleme.v2.model.UserPageType;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.AnalyticsEvents;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.Logger;
import unnamed.RecordMode;
import unnamed.ResourceHelper;
import com.zenratra.battleme.v2.model.TabSection;
import kotlin.Unit;

public final class UsersActivity extends BaseSecondLevelActivity {

    public static final Companion Companion = new Companion(null);
    public HashMap cachedViews;
    /**
     * Filled on first access from EXTRA_USER_PAGE_TYPE; null when that extra is missing or not a
     * UserPageType.
     */
    public final Lazy pageType$delegate;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createBattleIntent(Context context, UserPageType userPageType, int inviteId, boolean isFeat, boolean isVideo, RecordMode recordedOrCustom, TabSection fromSection, DraftItem draftItem, Integer withEffect, Boolean withNotes, String meta) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(userPageType, "userPageType");
            Intent intent = new Intent(context, UsersActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_FEAT", isFeat);
            bundle.putBoolean("ARG_VIDEO", isVideo);
            // The passed page type matters only here: it drops the invite id for CLAN_MEMBERS.
            if (userPageType != UserPageType.CLAN_MEMBERS) {
                bundle.putInt("EXTRA_INVITE_ID", inviteId);
            }
            // Null mode, section and draft are put as null entries, while the nullable effect,
            // notes and meta are left out entirely when null.
            bundle.putSerializable("ARG_RECORDED_OR_CUSTOM", recordedOrCustom);
            bundle.putSerializable("ARG_FROM_SECTION", fromSection);
            bundle.putParcelable("ARG_DRAFT_ITEM", draftItem);
            if (withEffect != null) {
                bundle.putInt("ARG_WITH_EFFECT", withEffect);
            }
            if (withNotes != null) {
                bundle.putBoolean("ARG_WITH_NOTES", withNotes);
            }
            if (meta != null) {
                bundle.putString("ARG_META", meta);
            }
            intent.putExtra("EXTRA_FRAGMENT_TOP_ARGS", bundle);
            // Example: a call with CLAN_MEMBERS and invite id 5 yields a bundle without
            // EXTRA_INVITE_ID and an intent whose page type is BATTLE.
            intent.putExtra("EXTRA_USER_PAGE_TYPE", UserPageType.BATTLE);
            return intent;
        }

        public final Intent createTrackIntent(Context context, UserPageType userPageType, String trackUrl, String trackName, boolean isFeat, boolean isVideo, RecordMode recordedOrCustom, TabSection fromSection, DraftItem draftItem, Integer withEffect, Boolean withNotes, String meta) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(userPageType, "userPageType");
            Intrinsics.checkNotNullParameter(trackUrl, "trackUrl");
            Intrinsics.checkNotNullParameter(trackName, "trackName");
            Intent intent = new Intent(context, UsersActivity.class);
            Bundle bundle = new Bundle();
            // The track path and name ride in the same nested bundle as the battle options, and no
            // invite id is put here.
            bundle.putString("track_local_path", trackUrl);
            bundle.putString("track_local_name", trackName);
            bundle.putBoolean("EXTRA_FEAT", isFeat);
            bundle.putBoolean("ARG_VIDEO", isVideo);
            bundle.putSerializable("ARG_RECORDED_OR_CUSTOM", recordedOrCustom);
            bundle.putSerializable("ARG_FROM_SECTION", fromSection);
            bundle.putParcelable("ARG_DRAFT_ITEM", draftItem);
            if (withEffect != null) {
                bundle.putInt("ARG_WITH_EFFECT", withEffect);
            }
            if (withNotes != null) {
                bundle.putBoolean("ARG_WITH_NOTES", withNotes);
            }
            if (meta != null) {
                bundle.putString("ARG_META", meta);
            }
            intent.putExtra("EXTRA_FRAGMENT_TOP_ARGS", bundle);
            // As with createBattleIntent, the stored page type is always BATTLE, so createFragment
            // shows the competitors list.
            intent.putExtra("EXTRA_USER_PAGE_TYPE", UserPageType.BATTLE);
            return intent;
        }

        public final Intent createInviteCrewIntent(Context context, Crew crew) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(crew, "crew");
            Intent intent = new Intent(context, UsersActivity.class);
            intent.putExtra("EXTRA_USER_PAGE_TYPE", UserPageType.INVITE_CREW_MEMBER);
            // Stored as a direct extra rather than in a nested bundle; createFragment reads it
            // back with getParcelableExtra.
            intent.putExtra("EXTRA_INVITE_MEMBER_CREW", crew);
            return intent;
        }

        public final Intent createSearchIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, UsersActivity.class);
            // Search needs no arguments; only the page type is set.
            intent.putExtra("EXTRA_USER_PAGE_TYPE", UserPageType.SEARCH_USERNAME);
            return intent;
        }
    }

    /**
     * The page type is read lazily because the activity's intent is not yet available while it is
     * being constructed.
     */
    public UsersActivity() {
        final class PageTypeInitializer extends Lambda<UserPageType> implements Function0<UserPageType> {
            public PageTypeInitializer() {
                super(0);
            }

            @Override
            public final UserPageType invoke() {
                Serializable serializableExtra = UsersActivity.this.getIntent().getSerializableExtra("EXTRA_USER_PAGE_TYPE");
                return (UserPageType) (!(serializableExtra instanceof UserPageType) ? null : serializableExtra);
            }
        }
        this.pageType$delegate = LazyKt.lazy(new PageTypeInitializer());
    }

    /**
     * Static forms of the companion builders, delegating unchanged.
     */
    public static final Intent buildBattleIntent(Context context, UserPageType userPageType, int inviteId, boolean isFeat, boolean isVideo, RecordMode recordedOrCustom, TabSection fromSection, DraftItem draftItem, Integer withEffect, Boolean withNotes, String meta) {
        return Companion.createBattleIntent(context, userPageType, inviteId, isFeat, isVideo, recordedOrCustom, fromSection, draftItem, withEffect, withNotes, meta);
    }

    public static final Intent buildTrackIntent(Context context, UserPageType userPageType, String trackUrl, String trackName, boolean isFeat, boolean isVideo, RecordMode recordedOrCustom, TabSection fromSection, DraftItem draftItem, Integer withEffect, Boolean withNotes, String meta) {
        return Companion.createTrackIntent(context, userPageType, trackUrl, trackName, isFeat, isVideo, recordedOrCustom, fromSection, draftItem, withEffect, withNotes, meta);
    }

    public final UserPageType getPageType() {
        return (UserPageType)this.pageType$delegate.getValue();
    }

    @Override
    public View findViewCached(int i) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View)this.cachedViews.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.cachedViews.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public BaseFragment createFragment() {
        Logger.log("createContentFragment()");
        UserPageType userPageType = getPageType();
        createdFragment: {
            if (userPageType != null) {
                SearchableUsersListFragment fragment;
                // Only these four page types have a fragment; any other type, or a null page type,
                // ends in the IllegalArgumentException below.
                switch (userPageType) {
                    case BATTLE:
                        fragment = CompetitorsFragment.Companion.newInstance$default(CompetitorsFragment.Companion, null, 1, null);
                        break;
                    case SEARCH_USERNAME:
                        fragment = SearchUsernameFragment.companion.createInstance();
                        break;
                    case SELECT_CHAT_USER:
                        fragment = CreateChatSearchFragment.FACTORY.createFragment();
                        break;
                    case INVITE_CREW_MEMBER: {
                        InviteCrewUsersFragment.Companion companion = InviteCrewUsersFragment.Companion;
                        Crew crew = (Crew) getIntent().getParcelableExtra("EXTRA_INVITE_MEMBER_CREW");
                        // A missing crew extra falls back to a new empty Crew so the invite screen
                        // still opens.
                        fragment = companion.newInstance(crew == null ? new Crew() : crew);
                        break;
                    }
                    default:
                        break createdFragment;
                }
                // Arguments the fragment already set are kept, and putAll then overwrites any of
                // the same keys with the activity's fragment arguments.
                Bundle arguments = fragment.getArguments();
                if (arguments == null) {
                    arguments = new Bundle();
                }
                arguments.putAll(getFragmentArgs());
                Unit unit = Unit.INSTANCE;
                fragment.setArguments(arguments);
                return fragment;
            }
        }
        // The message reads the page type again, so it shows null when the extra was missing.
        throw new IllegalArgumentException("Unable to create Users Fragment with type: " + getPageType());
    }

    @Override
    public void onBackPressed() {
        // While a competitors fragment is added and reports an action in progress, the back press
        // only shows an alert and the activity stays open.
        Fragment fragment = findFragment(CompetitorsFragment.class);
        if (fragment != null && fragment.isAdded() && ((CompetitorsFragment) fragment).getActionInProgress()) {
            DialogHelper.showAlert(this, com.zenratra.battleme.R.string.track_upload_in_progress, android.R.string.ok, null);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only a first creation of the battle page reports; a recreation from saved state or any
        // other page type sends nothing.
        if (bundle == null && getPageType() == UserPageType.BATTLE) {
            // ARG_VIDEO, read from the fragment arguments with default false, picks the video
            // battle event over the plain one.
            if (getFragmentArgs().getBoolean("ARG_VIDEO", false)) {
                AnalyticsEvents.onVideoBattleUsersShown$default(AnalyticsEvents.INSTANCE, null, 1, null);
            } else {
                AnalyticsEvents.onBattleUsersShown$default(AnalyticsEvents.INSTANCE, null, 1, null);
            }
        }
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(com.zenratra.battleme.R.string.title_users);
    }
}
