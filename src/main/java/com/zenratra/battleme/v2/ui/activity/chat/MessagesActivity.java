/*
 * Shows a MessagesFragment as a second-level screen whose toolbar title comes from the comments
 * string resource. Companion builds the launch Intent with three extras: the parent uid, a
 * specific message uid and an initial message. createFragment reads those extras back by the same
 * keys to create the fragment, and it turns a missing parent uid into an empty string. The two
 * shorter Companion methods leave the unused extras as null.
 */
package com.zenratra.battleme.v2.ui.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenratra.battleme.section.chat.MessagesFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import unnamed.AndroidUtils;
import com.zenratra.battleme.util.StringUtil;

public final class MessagesActivity extends BaseSecondLevelActivity {

    public boolean interactive;
    public HashMap _$_findViewCache;

    @Override
    public View findViewCached(int i) {
        // The cache is created on the first lookup. After that, each id maps to its findViewById
        // result, so repeat calls for the same id skip the view search. A null result is stored
        // too, but it reads back as a miss, so that id is searched again on the next call.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

    public boolean isInteractive() {
        return interactive;
    }

    @Override
    public BaseFragment createFragment() {
        String intent = getIntent().getStringExtra("ARGUMENT_PARENT_UID");
        String parentUid = intent == null ? "" : intent;
        String specificMessageUid = getIntent().getStringExtra("ARGUMENT_SPECIFIC_MESSAGE_UID");
        String initMessage = getIntent().getStringExtra("ARGUMENT_INIT_MESSAGE");
        return MessagesFragment.Companion.newInstanceWithDefaults(MessagesFragment.Companion, parentUid, specificMessageUid, initMessage, false, false, 24, null);
    }

    @Override
    public String getToolbarTitle() {
        return StringUtil.getString(com.zenratra.battleme.R.string.comments);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to consume the back press. The activity closes
        // normally only when no MessagesFragment is found or closeMentions returns false.
        BaseFragment fragment = findFragment(MessagesFragment.class);
        if (fragment instanceof MessagesFragment) {
            if (((MessagesFragment) fragment).closeMentions()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window is configured after super.onCreate, so the base activity's own setup has
        // already run.
        AndroidUtils.configureWindow(this, false);
    }

    public static final class Companion {
        public Companion() {
        }

        public final Intent createIntent(Context context, String str) {
            return buildIntent(context, str, null, null);
        }

        public final Intent createMessageIntent(Context context, String str, String str2) {
            return buildIntent(context, str, str2, null);
        }

        /**
         * These keys must match the ones createFragment reads. A null argument is stored as a null
         * extra, and getStringExtra later returns null for it.
         */
        public final Intent buildIntent(Context context, String str, String str2, String str3) {
            Intent intent = new Intent(context, MessagesActivity.class);
            intent.putExtra("ARGUMENT_PARENT_UID", str);
            intent.putExtra("ARGUMENT_SPECIFIC_MESSAGE_UID", str2);
            intent.putExtra("ARGUMENT_INIT_MESSAGE", str3);
            return intent;
        }
    }

    public static final Companion Companion = new Companion();
}
