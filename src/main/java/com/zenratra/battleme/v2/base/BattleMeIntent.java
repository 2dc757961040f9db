/*
 * Gathers helpers for building and starting intents: opening URLs, store pages and notification
 * settings, and starting activities with or without a result. A URL goes through openUrl, then
 * resolveIntent, which tries buildMediaIntent for YouTube or http links and otherwise falls back
 * to buildViewIntent, then startIntent. Every start path ends in startActivitySafely, which turns
 * any exception into a logged error and a false result. The class is used through the single
 * INSTANCE and its static methods.
 */
package com.zenratra.battleme.v2.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenratra.battleme.BattleMeApplication;
import com.zenratra.battleme.section.discovery.section.rapfametv.FullscreenRapFameTvActivity;
import com.zenratra.battleme.v2.ui.activity.section.WebViewActivity;

import java.util.Arrays;
import java.util.regex.Matcher;

import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import unnamed.StringUtils;

public final class BattleMeIntent extends Intent {
    public static final BattleMeIntent INSTANCE = new BattleMeIntent();

    /*
    * Checks if the given intent can be resolved
    */
    public final boolean canResolve(Context context, Intent intent) {
        // A null context, a null package manager or no matching activity each give false.
        if (context != null) {
            PackageManager packageManager = null;

            packageManager = context.getPackageManager();
            if (packageManager != null) {
                if (intent.resolveActivity(packageManager) != null) {
                    return true;
                }
            }
        }

        return false;
    }

    public final boolean isPackageInstalled(final String packageId) {
        PackageInfo packageInfo = (PackageInfo) null;

        try {
            // getPackageInfo throws when the package is absent; that and any other exception give
            // false.
            packageInfo = BattleMeApplication.Companion.getInstance().getPackageManager().getPackageInfo(packageId, 0);
            return packageInfo != null;
        } catch (final Exception e) {
            return false;
        }
    }

    public final boolean isFacebookInstalled() {
        return isPackageInstalled("com.facebook.katana");
    }

    public final boolean isYoutubeUrl(final String url) {
        return url != null && new Regex("^(http(s)?://)?((w){3}\\.)?(youtu\\.be|youtube\\.com)/.+").matches(url);
    }

    @Nullable
    public final String extractYoutubeId(final String url) {
        final RegexOption option = RegexOption.IGNORE_CASE;
        // Group 2 is the text after the first marker, such as watch?v= or embed/, up to the first
        // #, & or ?. So a watch?v= value followed by &t=10 gives only the value. A marker with
        // nothing after it gives an empty string rather than null.
        final Matcher matcher = new Regex(".*?(youtu.be/|v/|u/\\w/|embed/|watch\\?v=)([^#&?]*).*", option).toPattern().matcher(url);
        if (matcher.matches() && matcher.groupCount() > 1) {
            return matcher.group(2);
        }

        return null;
    }

    public static boolean openUrlDefault(
            BattleMeIntent bmIntent,
            Context context,
            String url,
            String explicitPackageId,
            boolean isMediaFile,
            int mask,
            Object object
    ) {
        // Bit 4 of mask replaces explicitPackageId with null and bit 8 replaces isMediaFile with
        // false, so a mask of 12 uses both defaults. The last argument is not read.
        if ((mask & 4) != 0) {
            explicitPackageId = null;
        }

        if ((mask & 8) != 0) {
            isMediaFile = false;
        }

        return bmIntent.openUrl(context, url, explicitPackageId, isMediaFile);
    }

    /**
     * @param explicitPackageId If specified, the intent is restricted to the application with
     *                          given packageId
     * @param isMediaFile       If true, we'd try to open the url inside the app
     */
    public final boolean openUrl(
            Context context,
            final String url,
            final String explicitPackageId,
            final boolean isMediaFile
    ) {


        // An empty or missing URL, or a missing context, returns false before any intent is built.
        if (context == null || url == null || url.length() == 0) {
            return false;
        }

        Intent intent = this.resolveIntent(context, url, explicitPackageId, isMediaFile);
        // The result tells whether an activity was started, not whether it handled the URL.
        return startIntent(context, intent);
    }

    /**
     * Resolves Intent for given parameters
     *
     * @param isMediaFile If true, we'd try to open the url inside the app
     */
    @NonNull
    public final Intent resolveIntent(
            @NonNull Context context,
            @NonNull String url,
            @Nullable String explicitPackageId,
            boolean isMediaFile
    ) {
        Intent retval;
        // Media handling is tried only when asked for; a URL that buildMediaIntent cannot handle
        // still opens through the plain view intent.
        if (isMediaFile) {
            Intent mediaIntent = buildMediaIntent(context, url);
            if (mediaIntent != null) {
                retval = mediaIntent;
            } else {
                retval = this.buildViewIntent(url, explicitPackageId);
            }
        } else {
            retval = this.buildViewIntent(url, explicitPackageId);
        }

        return retval;
    }

    /**
     * Creates an Intent to the Google store page for given packageId,
     * falling back to the web page if the store can't handle it
     */
    @NonNull
    public final Intent buildMarketIntent(
            @NonNull Context context,
            @NonNull String packageId
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Uri uri = Uri.parse("market://details?id=" + packageId);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // The market intent is checked with canResolve. When no app handles market: links, a plain
        // web store page is used instead, and that replacement carries none of the flags added
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(524288);
        boolean unresolvable = !canResolve(context, intent);
        if (unresolvable) {
            Uri webUri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageId);
            intent = new Intent("android.intent.action.VIEW", webUri);
        }
        return intent;
    }

    /**
     * Create an Intent to view or start given string URL
     *
     * @param url                Deeplink or Web page URL
     * @param explicitPackageId  ID for explicitly specifying package that should handle this intent
     */
    @NonNull
    public final Intent buildViewIntent(@NonNull String url, @Nullable String explicitPackageId) {
        Uri uriParsed = Uri.parse(url);
        Uri uri = uriParsed;
        if (explicitPackageId == null) {
            Intrinsics.checkNotNullExpressionValue(uriParsed, "uriParsed");
            String scheme = uriParsed.getScheme();
            boolean noScheme = scheme == null;
            if (noScheme) {
                Uri httpsUri = Uri.parse("https://" + url);
                uri = httpsUri;
            }
        }
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        if (explicitPackageId != null) {
            // Limits resolution to that package; if no activity there matches, the start fails and
            // startActivitySafely returns false.
            intent.setPackage(explicitPackageId);
        }
        return intent;
    }

    /**
     * Create an Intent to play given youtube URL in the fullscreen player or
     * to open given http URL in the in-app web view
     *
     * @return Intent or null if URL is neither
     */
    @Nullable
    public final Intent buildMediaIntent(@NonNull Context context, @NonNull String url) {
        Intent intent = null;
        // A YouTube URL whose id cannot be extracted fails this test and drops to the http check,
        // so it opens in the web view instead of the player.
        if (this.isYoutubeUrl(url) && this.extractYoutubeId(url) != null) {
            String youtubeId = this.extractYoutubeId(url);
            if (youtubeId != null) {
                intent = FullscreenRapFameTvActivity.Companion.createIntent(context, youtubeId, null);
                return intent;
            }
        } else if (StringUtils.startsWith(url, "http", true)) {
            intent = WebViewActivity.Companion.createIntent(context, -1, url);
            return intent;
        }
        return intent;
    }

    /**
     * Start existing activity for given Intent
     */
    public static final boolean startIntent(Context context, Intent intent, View... transitionViews) {
        Intrinsics.checkNotNullParameter(transitionViews, "transitionViews");
        // A null context or intent returns false without any attempt. Otherwise the start is made
        // with no fragment and no request code.
        if (context == null || intent == null) {
            return false;
        }
        return INSTANCE.startActivitySafely(context, (Fragment) null, intent, (Integer) null, Arrays.copyOf(transitionViews, transitionViews.length));
    }

    public static Intent startIntentDefault(
            BattleMeIntent bmIntent,
            Context context,
            String url,
            String explicitPackageId,
            boolean isMediaFile,
            int mask,
            Object object
    ) {
        // Uses the same mask bits as openUrlDefault, but returns the resolved intent without
        // starting it.
        if ((mask & 4) != 0) {
            explicitPackageId = null;
        }

        if ((mask & 8) != 0) {
            isMediaFile = false;
        }

        return bmIntent.resolveIntent(context, url, explicitPackageId, isMediaFile);
    }

    /**
     * Opens the notification settings of this app
     */
    public final void openNotificationSettings(@NonNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent settingsIntent;
        // From API 26, the app's notification settings page is opened, keyed by package name.
        // Older versions fall back to the app details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= 26) {
            settingsIntent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            settingsIntent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        } else {
            Uri packageUri = Uri.parse("package:" + context.getPackageName());
            settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
        }
        startIntent(context, settingsIntent);
    }

    /**
     * Start activity for given Intent in new task
     */
    public static void startNewTask(Context context, @NonNull Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The flags are added to the caller's own intent, so that intent keeps them if it is used
        // again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startIntent(context, intent);
    }

    // The names under which callers start an activity for an intent: each hands on to startIntent
    public static boolean start(Context context, Intent intent) {
        return startIntent(context, intent);
    }

    public static boolean startActivity(Context context, Intent intent) {
        return startIntent(context, intent);
    }

    public static boolean launch(Context context, Intent intent) {
        return startIntent(context, intent);
    }

    public static boolean next(Context context, Intent intent) {
        return startIntent(context, intent);
    }

    public static boolean open(Context context, Intent intent) {
        return startIntent(context, intent);
    }

    public static <T> boolean startWithTransition(Context context, Intent intent) {
        return startIntent(context, intent);
    }

    // ... and for a result (to the fragment when one is given, else to the activity)
    public static boolean startForResult(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        return INSTANCE.startActivitySafely(activity, fragment, intent, requestCode);
    }

    public static boolean startActivityForResult(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        return INSTANCE.startActivitySafely(activity, fragment, intent, requestCode);
    }

    public static boolean openUrl(Context context, String url) {
        // No explicit package and no media handling, so the URL always opens through a plain view
        // intent.
        return INSTANCE.openUrl(context, url, null, false);
    }

    public static void openAppNotificationSettings(@NonNull Context context) {
        INSTANCE.openNotificationSettings(context);
    }

    /**
     * Start activity for given Intent in clear top
     */
    public final void startClearTop(Context context, @NonNull Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The flag is added to the caller's intent, which keeps it afterwards.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent(context, intent);
    }

    /*
     * Tries to start an activity for given intent, returns bool indicating whether it was successful
     */
    public static boolean startFromFragment(Context context, Fragment fragment,
                                           @NonNull Intent intent, Integer requestCode, View... transitionViews) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(transitionViews, "transitionViews");
        return INSTANCE.startActivitySafely(context, fragment, intent, requestCode, Arrays.copyOf(transitionViews, transitionViews.length));
    }

    public final boolean startActivitySafely(Context context, Fragment fragment,
                                             Intent intent, Integer requestCode, View... transitionViews) {
        try {
            // With a fragment, the fragment starts the activity, so any result goes back to that
            // fragment; without one, the context starts it.
            if (fragment != null) {
                if (requestCode != null) {
                    fragment.startActivityForResult(intent, requestCode.intValue(), null);
                } else {
                    fragment.startActivity(intent, null);
                }
            } else {
                if (requestCode != null) {
                    // A request code with a context that is not an Activity throws
                    // ClassCastException here, and a null context fails the null checks. Both are
                    // caught below and give false, as does having no activity for the intent.
                    Activity activity = (Activity) context;
                    Intrinsics.checkNotNull(activity);
                    activity.startActivityForResult(intent, requestCode.intValue(), null);
                } else {
                    Intrinsics.checkNotNull(context);
                    context.startActivity(intent, null);
                }
            }
            return true;
        } catch (Exception e) {
            // Any failure is logged and reported as false rather than thrown.
            Logger.logError(e, "Unable to resolve activity");
            return false;
        }
    }
}
