/*
 * Hosts the profile editing fragment, built with the fragment args stored in the launching intent,
 * and guards back against losing unsaved edits. The companion builds either a plain intent or one
 * whose args tell the fragment whether to start with avatar editing.
 */
package com.zenratra.battleme.v2.ui.activity.section;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenratra.battleme.section.profile.edit.EditProfileFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import unnamed.ConfirmCallback;
import unnamed.ContentSetup;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;

public final class ProfileEditActivity extends BaseSecondLevelActivity {

    public static final Companion COMPANION = new Companion(null);
    public HashMap viewCache;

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
    public BaseFragment createFragment() {
        // createIntentWithArgs is the factory that puts these args in the intent; createIntent
        // adds none.
        return BaseFragment.Companion.newInstance(this, EditProfileFragment.class, this.getFragmentArgs());
    }

    /**
     * Unsaved edits trigger a discard dialog; confirming it finishes the screen without saving. With
     * no edits, back behaves normally.
     */
    @Override
    public void onBackPressed() {
        BaseFragment fragment = this.findFragment(EditProfileFragment.class);
        EditProfileFragment editFragment = (EditProfileFragment) (fragment instanceof EditProfileFragment ? fragment : null);
        if (editFragment != null && editFragment.hasChanges()) {
            // Cancelling keeps the user on the screen with the edits intact.
            DialogHelper.showTitledConfirmDialog(this, ResourceHelper.getString(com.zenratra.battleme.R.string.dialog_unsaved_changes), ResourceHelper.getString(com.zenratra.battleme.R.string.dialog_profile_edit_body), com.zenratra.battleme.R.string.action_discard_changed, 0, com.zenratra.battleme.R.string.cancel, new ConfirmCallback() {
                @Override
                public void onResult(boolean confirmed) {
                    if (confirmed) {
                        ProfileEditActivity.this.finish();
                    }
                }
            });
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(com.zenratra.battleme.R.string.profile_edit_fragment_title);
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // Unlike NotepadActivity, default setup runs after the base class's onContentReady.
        ContentSetup.DefaultImpls.setupDefault(this, false, 1, null);
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return new Intent(context, ProfileEditActivity.class);
        }

        /**
         * Extends createIntent with EditProfileFragment's args carrying the avatar flag, stored
         * through BaseSecondLevelActivity.
         */
        public final Intent createIntentWithArgs(Context context, boolean shouldEditAvatar) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = createIntent(context);
            BaseSecondLevelActivity.Companion.putFragmentArgs(intent, EditProfileFragment.createArgs(shouldEditAvatar));
            return intent;
        }

    }
}
