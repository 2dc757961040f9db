/*
 * Shows one user's profile, chosen by the id in the launching intent, with a different fragment
 * for the signed-in user than for others. readIntentArgs reads the id only while it is still -1.
 * createFragment, the options menu and its handlers then compare it with CurrentUser's id: the
 * actions menu is inflated only for a logged-in user viewing someone else, and its items are sent
 * to the loaded profile fragment. The activity also lends one RecycledViewPool to its children and
 * clears it in onDestroy.
 */
package com.zenratra.battleme.v2.ui.activity.section;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.profile.profile.BaseProfileFragment;
import com.zenratra.battleme.section.profile.profile.ProfileOtherFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.model.User;

import java.util.HashMap;

import unnamed.CurrentUser;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogActionListener;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ProfileTrackEvent;
import unnamed.RecycledViewPoolProvider;
import unnamed.ShareHelper;

public final class ProfileActivity extends BaseSecondLevelActivity implements RecycledViewPoolProvider {

    public static final Companion COMPANION = new Companion(null);
    /** The same, under the name Java callers use (it hides BaseSecondLevelActivity.Companion). */
    public static final Companion Companion = COMPANION;
    public HashMap viewCache;
    /**
     * Handed to child lists through getRecycledViewPool so their item views can be reused across
     * lists; cleared in onDestroy.
     */
    public final RecyclerView.RecycledViewPool recyclerPool = new RecyclerView.RecycledViewPool();
    /**
     * -1 means not yet read; readIntentArgs keeps any value already set.
     */
    public int profileUserId = -1;

    @Override
    public View findViewCached(int id) {
        // Created on first use; a null lookup result is stored but treated as a miss next time.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        return this.recyclerPool;
    }

    @Override
    public BaseFragment createFragment() {
        BaseProfileFragment fragment;

        // The own profile gets the customization and current-user-actions flags from the intent.
        // Any other profile gets the User passed in the intent, if any, and the delayed-trial
        // flag.
        if (this.profileUserId == CurrentUser.INSTANCE.getUserId()) {
            boolean openCustomization = this.getIntent().getBooleanExtra("ARG_OPEN_CUSTOMIZATION", false);
            fragment = BaseProfileFragment.Companion.createFragment(BaseProfileFragment.COMPANION, this.profileUserId, null, null, openCustomization, this.getIntent().getBooleanExtra("ARG_APPLY_CURRENT_USER_ACTIONS", false), 6, null);
        } else {
            fragment = BaseProfileFragment.COMPANION.createDelayedTrialFragment(this.profileUserId, (User) this.getIntent().getParcelableExtra("ARG_USER_TRANSFERRED"), this.getIntent().getBooleanExtra("ARG_ASK_FOR_TRIAL_DELAYED", false));
        }

        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        CurrentUser currentUser = CurrentUser.INSTANCE;

        // The actions menu appears only when logged in and viewing someone else; otherwise the
        // base class decides.
        boolean shouldInflate = currentUser.isLoggedIn() && this.profileUserId != currentUser.getUserId();
        if (shouldInflate) {
            MenuInflater menuInflater = this.getMenuInflater();
            menuInflater.inflate(R.menu.profile_actions, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.recyclerPool.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Looks up ProfileOtherFragment; when none is found, every item goes to the base class.
        BaseFragment fragment = this.findFragment(ProfileOtherFragment.class);
        BaseProfileFragment profileFragment = (BaseProfileFragment) (fragment instanceof BaseProfileFragment ? fragment : null);
        boolean handled;
        if (profileFragment != null) {
            User loadedUser = profileFragment.getLoadedUser();
            // If the profile has not loaded yet, a User built from only the fragment's id is used
            // for the actions below.
            User user = loadedUser == null ? new User(profileFragment.getUserId()) : loadedUser;
            int itemId = item.getItemId();
            switch (itemId) {
                case R.id.block:
                    profileFragment.trackAction(ProfileTrackEvent.THREE_DOTS_BLOCK);

                    // Loading is shown when blocking starts and hidden when it finishes, whether
                    // or not it succeeded.
                    com.zenratra.battleme.util.UserDialogs.INSTANCE.showBlockDialog(this, user, new DialogActionListener() {
                        @Override
                        public void onStart() {
                            ProfileActivity.this.showLoading();
                        }

                        @Override
                        public void onFinish(boolean success, Bundle args) {
                            ProfileActivity.this.onLoadingHidden();
                        }

                    });
                    break;
                case R.id.action_share:
                    profileFragment.trackAction(ProfileTrackEvent.THREE_DOTS_SHARE);

                    ShareHelper.shareProfile(ShareHelper.INSTANCE, this, user.getUserId(), user.getUserName(), false, null, 24, null);

                    break;
                case R.id.action_report:
                    profileFragment.trackAction(ProfileTrackEvent.THREE_DOTS_REPORT);

                    com.zenratra.battleme.util.UserDialogs.INSTANCE.showReportDialog(this, user);
                    break;
                case R.id.action_statistics:
                    profileFragment.openStatistics();
                    break;
                case R.id.action_chat:
                    profileFragment.openChat();
                    break;
                default:
                    // Unknown items go to the base class and skip the handled = true below.
                    return super.onOptionsItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int userId = this.profileUserId;
        CurrentUser currentUser = CurrentUser.INSTANCE;
        // The own profile hides Block, and other profiles show Statistics only if the current user
        // may see statistics; a null menu skips both.
        if (userId == currentUser.getUserId()) {
            if (menu != null) {
                MenuItem item = menu.findItem(R.id.block);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        } else if (menu != null) {
            MenuItem item = menu.findItem(R.id.action_statistics);
            if (item != null) {
                item.setVisible(currentUser.canSeeStatistics());
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public String getToolbarTitle() {
        String title = this.getString(R.string.profile);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.profile)");
        return title;
    }

    @Override
    public void readIntentArgs() {
        // Reads the id only once, so a value already set is not overwritten; a missing extra
        // leaves -1.
        if (this.getIntent() != null && this.profileUserId == -1) {
            this.profileUserId = this.getIntent().getIntExtra("profile_user_data", -1);
        }
    }

    /**
     * Static shortcut to the companion's createIntent.
     */
    public static final Intent createIntent(Context context, int profileUserId, User user, boolean askForTrialDelayed, boolean applyCurrentUserActions) {
        return COMPANION.createIntent(context, profileUserId, user, askForTrialDelayed, applyCurrentUserActions);
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(Context context, int profileUserId, User user, boolean askForTrialDelayed, boolean applyCurrentUserActions) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("profile_user_data", profileUserId);
            // A user that is not Parcelable is sent as a null extra, so createFragment reads back
            // null.
            intent.putExtra("ARG_USER_TRANSFERRED", !(user instanceof Parcelable) ? (Parcelable) null : (Parcelable) user);
            intent.putExtra("ARG_ASK_FOR_TRIAL_DELAYED", askForTrialDelayed);
            intent.putExtra("ARG_APPLY_CURRENT_USER_ACTIONS", applyCurrentUserActions);
            return intent;
        }

        public final Intent createOpenCustomizationIntent(Context context, boolean openCustomization) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, ProfileActivity.class);
            // Always opens the signed-in user's profile, so createFragment picks the own-profile
            // fragment and reads ARG_OPEN_CUSTOMIZATION.
            intent.putExtra("profile_user_data", CurrentUser.INSTANCE.getUserId());
            intent.putExtra("ARG_OPEN_CUSTOMIZATION", openCustomization);
            return intent;
        }

        // Each set bit of mask replaces the matching argument with its default value.
        public static Intent createIntentDefault(Companion factory, Context context, int profileUserId, User user, boolean askForTrialDelayed, boolean applyCurrentUserActions, int mask, Object marker) {
            // Bits 4, 8 and 16 reset user, askForTrialDelayed and applyCurrentUserActions to null,
            // false and false; context and profileUserId always pass through, and marker is
            // ignored.
            if ((mask & 4) != 0) {
                user = null;
            }

            if ((mask & 8) != 0) {
                askForTrialDelayed = false;
            }

            if ((mask & 16) != 0) {
                applyCurrentUserActions = false;
            }

            return factory.createIntent(context, profileUserId, user, askForTrialDelayed, applyCurrentUserActions);
        }
    }
}
