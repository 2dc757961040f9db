/*
 * Reuses the chat user search to let the user pick a username. Tapping a result, with or without a
 * transition, opens a confirmation dialog showing that username. Confirming sets the activity
 * result with the username under "EXTRA_SELECTED_USERNAME" and finishes the activity, while
 * cancelling leaves the search open. The soft keyboard is forced visible once the activity is
 * created.
 */
package com.zenratra.battleme.section.profile.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenratra.battleme.fragment.chat.CreateChatSearchFragment;
import com.zenratra.battleme.v2.model.User;

import java.util.HashMap;

import unnamed.ConfirmCallback;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;

public final class SearchUsernameFragment extends CreateChatSearchFragment {

    public HashMap viewCache;

    @Override
    public void clearCachedViews() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }
    public static final SearchUsernameFragment.Companion companion = new SearchUsernameFragment.Companion((DefaultConstructorMarker) null);
    /**
     * Both flags are constants set to true. isGroupChat returns clearEnabled and isExactMatch
     * returns selectionEnabled.
     */
    public final boolean clearEnabled = true;
    public final boolean selectionEnabled = true;


    @Override
    public void openUserProfile(User user) {
        Intrinsics.checkNotNullParameter(user, "user");
        // The dialog needs a host activity, so taps that arrive after the fragment is detached are
        // ignored.
        if (this.isAdded()) {
            this.confirmUsername(user);
        }
    }

    @Override
    public void openUserProfileWithTransition(User user, View textView) {
        Intrinsics.checkNotNullParameter(user, "user");
        if (this.isAdded()) {
            this.confirmUsername(user);
        }
    }

    @Override
    public boolean isExactMatch() {
        return this.selectionEnabled;
    }

    @Override
    public boolean isGroupChat() {
        return this.clearEnabled;
    }

    /**
     * -1 is Activity.RESULT_OK, so the caller receives the username as a successful result.
     * Without an activity, neither the result nor the finish happens.
     */
    public final void returnResult(String username) {
        Intent intent;
        (intent = new Intent()).putExtra("EXTRA_SELECTED_USERNAME", username);
        Activity activity = this.getLifecycleActivity();
        if (activity != null) {
            activity.setResult(-1, intent);
        }

        Activity finishingActivity = this.getLifecycleActivity();
        if (finishingActivity != null) {
            finishingActivity.finish();
        }

    }

    /**
     * The username is captured before the dialog opens, so the callback sends the same value that
     * the message shows.
     */
    public final void confirmUsername(User user) {
        final String userName = user.getUserName();
        // The callback returns the username and closes the screen only when the dialog is
        // confirmed.
        DialogHelper.showDialog(this.getLifecycleActivity(), ResourceHelper.getFormattedString(com.zenratra.battleme.R.string.dialog_user_has_username_template, userName), com.zenratra.battleme.R.string.use, 0, com.zenratra.battleme.R.string.cancel, (ConfirmCallback) (new ConfirmCallback() {
            @Override
            public void onResult(boolean confirmed) {
                if (confirmed) {
                    selectUsername(SearchUsernameFragment.this, userName);
                }
            }
        }));
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                // Returns null and caches nothing while the fragment has no view.
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        Window window;
        super.onActivityCreated(savedInstanceState);
        Activity activity = this.getLifecycleActivity();
        // Forcing the keyboard visible lets typing start at once. The step is skipped when there
        // is no activity or window.
        if (activity != null && (window = activity.getWindow()) != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }


    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates the fragment with no arguments.
         */
        public final SearchUsernameFragment createInstance() {
            return new SearchUsernameFragment();
        }
    }

    /**
     * Static bridge that the dialog callback uses to reach returnResult on the given fragment.
     */
    public static final void selectUsername(SearchUsernameFragment fragment, String userName) {
        fragment.returnResult(userName);
    }


}
