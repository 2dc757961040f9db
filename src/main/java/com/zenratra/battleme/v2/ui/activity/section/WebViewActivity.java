/*
 * Hosts WebviewFragment to show one web page, chosen either by a numbered tab or by a plain
 * address. Callers build the intent through Companion.createIntent, which uses createArgs to turn
 * a tab id and an optional url into a bundle with ARG_TITLE and ARG_URL, then attaches it with
 * putFragmentArgs. When the activity starts with empty fragment args, createFragment reads a tab
 * number from the last path segment of the intent's data URI and builds the same bundle. Once
 * content is ready it also stops the media player.
 */
package com.zenratra.battleme.v2.ui.activity.section;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.fragment.settings.WebviewFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import androidx.core.os.BundleKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Pair;
import unnamed.ResourceHelper;
import unnamed.SubscriptionManager;
import kotlin.TuplesKt;

/**
 * Activity for displaying web pages and settings info (tabs, etc...).
 *
 * @see WebviewFragment
 */
public final class WebViewActivity extends BaseSecondLevelActivity {

    /**
     * Shared factory instance; the static createIntent overloads forward to it.
     */
    public static final Companion Companion = new Companion(null);

    public HashMap viewCache;

    @Override
    public BaseFragment createFragment() {
        // Empty args mean no prepared bundle arrived, so the tab has to come from the intent's
        // data URI.
        if (getFragmentArgs().isEmpty()) {
            Bundle fragmentArgs = getFragmentArgs();
            Companion companion = Companion;
            Intent intent = getIntent();
            Intrinsics.checkNotNullExpressionValue(intent, "intent");
            Uri data = intent.getData();
            Integer parsed;
            // -1 matches no tab case. With no URI, or a segment that isn't a number, createArgs
            // takes its default branch with a null url, so title and address are both null.
            int tabId = -1;
            if (data != null) {
                String lastPathSegment = data.getLastPathSegment();
                // Example: a last segment of "2" parses to tab 2, the privacy tab. A segment such
                // as "abc" gives null from toIntOrNull, so tabId keeps -1.
                if (lastPathSegment != null && (parsed = StringsKt.toIntOrNull(lastPathSegment)) != null) {
                    tabId = parsed;
                }
            }
            // Mask 2 makes createArgsDefault replace url with null.
            fragmentArgs.putAll(Companion.createArgsDefault(companion, tabId, null, 2, null));
        }
        return BaseFragment.Companion.newInstance(this, WebviewFragment.class, getFragmentArgs());
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(R.string.settings);
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // Playback stops only after the base class has finished its own content-ready handling.
        stopMediaPlayer();
    }

    @Override
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }


    /** The screen on one of its tabs (1 to 5), without an address: the Kotlin callers' form. */
    public static Intent createIntent(Context context, int tabId) {
        return Companion.createIntent(context, tabId, null);
    }

    /** The screen on a tab, or (tab -1) on the address [url]. */
    public static Intent createIntent(Context context, int tabId, String url) {
        return Companion.createIntent(context, tabId, url);
    }

    public static final class Companion {

        /**
         * When bit 2 of i is set, url is reset to null before the call reaches createArgs.
         */
        public static /* synthetic */ Bundle createArgsDefault(Companion companion, int tabId, String url, int i, Object obj) {
            if ((i & 2) != 0) {
                url = null;
            }
            return companion.createArgs(tabId, url);
        }

        /**
         * Maps a tab id to a title and address pair, then packs them under ARG_TITLE and ARG_URL.
         * Ids 1 to 5 each take their title from a string resource and ignore url.
         */
        public final Bundle createArgs(int tabId, String url) {
            String string;
            Pair pair = null;
            switch (tabId) {
                case 1:
                    string = ResourceHelper.getString(R.string.terms_tab);
                    pair = TuplesKt.to(string, "https://www.vendor.example/terms-of-use");
                    break;
                case 2:
                    string = ResourceHelper.getString(R.string.privacy_tab);
                    pair = TuplesKt.to(string, "https://www.vendor.example/privacy-policy");
                    break;
                case 3:
                    string = ResourceHelper.getString(R.string.thanks_tab);
                    pair = TuplesKt.to(string, "http://app.example/thanks.html");
                    break;
                case 4:
                    string = ResourceHelper.getString(R.string.faq);
                    // FAQ and rules (tabs 4 and 5) prefer an address from SubscriptionManager and
                    // fall back to a built-in page only when that address is null.
                    String faqUrl = SubscriptionManager.INSTANCE.getFaqUrl();
                    pair = TuplesKt.to(string, faqUrl == null ? "http://app.example/faq.html" : faqUrl);
                    break;
                case 5:
                    string = ResourceHelper.getString(R.string.settings_rules);
                    String rulesUrl = SubscriptionManager.INSTANCE.getRulesUrl();
                    pair = TuplesKt.to(string, rulesUrl == null ? "http://app.example/rules/community_rules.html" : rulesUrl);
                    break;
                default:
                    // Any other id uses url as both title and address, so tab -1 with a url shows
                    // the url as its title. With a null url, both entries are null.
                    pair = TuplesKt.to(url, url);
                    break;
            }
            String str3 = (String) pair.component1();
            String str4 = (String) pair.component2();
            Pair pair3 = TuplesKt.to("ARG_TITLE", str3);
            Pair pair4 = TuplesKt.to("ARG_URL", str4);
            return BundleKt.bundleOf(pair3, pair4);
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * When bit 4 of i2 is set, the url becomes null, giving a tab-only intent.
         */
        public static /* synthetic */ Intent createIntent$default(Companion companion, Context context, int i, String str, int i2, Object obj) {
            if ((i2 & 4) != 0) {
                str = null;
            }
            return companion.createIntent(context, i, str);
        }

        public final Intent createIntent(Context context, int tabId, String url) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, WebViewActivity.class);
            // Args go through the base class helper; createFragment parses the data URI only when
            // getFragmentArgs comes back empty.
            BaseSecondLevelActivity.Companion.putFragmentArgs(intent, Companion.createArgs(tabId, url));
            return intent;
        }

    }
}
