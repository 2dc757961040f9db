/*
 * Hosts one BaseFragment in a fixed container under an optional action bar, and drives a progress
 * overlay and a media player view found in the activity layout. onCreate first reads the intent's
 * fragment arguments into fragmentArgs. It then sets up the action bar from the showHomeUp,
 * getNavigationIconRes and getToolbarTitle hooks, and only then adds the fragment from
 * createFragment, so createFragment can read fragmentArgs. The fragment is tagged with its class
 * name, and findFragment looks it up by that tag so a second copy is not added. Views are looked
 * up through findViewCached, and the progress callbacks move to the main thread before they touch
 * them.
 */
package com.zenratra.battleme.v2.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.ui.view.media.MediaPlayerView;

import java.util.HashMap;

import unnamed.AndroidUtils;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ScreenHost;
import kotlin.Unit;

public abstract class BaseSecondLevelActivity extends BaseActivity implements ScreenHost {

    /**
     * Holds putFragmentArgs, which writes the bundle under the key that readIntentArgs reads back.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Arguments for the hosted fragment. readIntentArgs replaces this field in onCreate, so a
     * value set before onCreate is lost.
     */
    public Bundle fragmentArgs = new Bundle();
    /**
     * Cache from view id to view for findViewCached; it is created on the first lookup and is not
     * cleared in this class.
     */
    public HashMap views;

    public void stopMediaPlayer() {
        MediaPlayerView mediaPlayerView = (MediaPlayerView) findViewCached(R.id.viewMediaPlayer);
        if (mediaPlayerView != null) {
            mediaPlayerView.showPanel();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void putFragmentArgs(@NonNull final Intent intent, @Nullable final Bundle fragmentArgs) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            // The key must match the one read in readIntentArgs. A null bundle is stored as a null
            // extra, which reads back as null and so leads to an empty bundle.
            intent.putExtra("EXTRA_FRAGMENT_TOP_ARGS", fragmentArgs);
        }

        /** Another name of putFragmentArgs. */
        public final void putFragment(@NonNull final Intent intent, @Nullable final Bundle fragmentArgs) {
            putFragmentArgs(intent, fragmentArgs);
        }
    }

    // The static forms of Companion.putFragmentArgs that the Kotlin subclasses call, under their
    // names, and the arguments read back under theirs.
    public static void putFragmentArgs(@NonNull final Intent intent, @Nullable final Bundle fragmentArgs) {
        Companion.putFragmentArgs(intent, fragmentArgs);
    }

    public static void putArgumentsBundle(@NonNull final Intent intent, @Nullable final Bundle fragmentArgs) {
        Companion.putFragmentArgs(intent, fragmentArgs);
    }

    @NonNull
    public final Bundle getArgumentsBundle() {
        // Returns the field itself, not a copy, so changes made through it are seen by every
        // holder of the bundle.
        return fragmentArgs;
    }

    @NonNull
    public final Bundle fragmentArguments() {
        return fragmentArgs;
    }

    public final void setToolbarTitle(@Nullable final String title) {
        final ActionBar supportActionBar;
        supportActionBar = getSupportActionBar();
        // Without an action bar the title is silently dropped.
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        }
    }

    /**
     * Returning false makes onCreate hide the action bar.
     */
    public boolean showHomeUp() {
        return true;
    }

    /**
     * A result of 0 turns off the up arrow in onCreate.
     */
    public int getNavigationIconRes() {
        return R.drawable.ic_menu_back;
    }

    @NonNull
    public final Bundle getFragmentArgs() {
        return fragmentArgs;
    }

    /**
     * Hook run at the end of onCreate, after the fragment transaction has been committed.
     */
    public void onContentReady() {
    }

    public void ensureFragment() {
        // A new fragment is created on every call, even when one with its class tag already exists
        // and this one goes unused.
        final BaseFragment fragment = createFragment();
        if (findFragment(fragment.getClass()) == null) {
            // Any exception from building or committing the transaction is dropped, so the call
            // returns normally with no fragment added.
            try {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layoutSecondLevelActivityFragmentContainer, fragment, fragment.getClass().getName())
                        .commit();
            } catch (final Exception e) {
            }

        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base_second_level);
        // Must run before createFragment below, since subclasses may build the fragment from
        // fragmentArgs.
        readIntentArgs();
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Hiding the bar does not skip the setup below; the title and up icon are still set on
            // the hidden bar.
            if (!showHomeUp()) {
                supportActionBar.hide();
            }
            int navigationIconRes = getNavigationIconRes();
            boolean showHomeAsUp = false;
            // Example: the default ic_menu_back resource is non-zero, so the up arrow is shown; a
            // subclass returning 0 turns it off.
            if (navigationIconRes != 0) {
                showHomeAsUp = true;
            }
            supportActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
            supportActionBar.setTitle(getToolbarTitle());
            supportActionBar.setHomeAsUpIndicator(getNavigationIconRes());
        }
        if (shouldAttachFragment()) {
            final BaseFragment fragment = createFragment();
            // On a fresh start the fragment is always added. After a restore, the fragment manager
            // may already hold the tagged fragment, so a new one is added only when the tag lookup
            // fails.
            if (savedInstanceState == null || findFragment(fragment.getClass()) == null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layoutSecondLevelActivityFragmentContainer, fragment, fragment.getClass().getName())
                        .commit();
            }
        }
        onContentReady();
    }

    @Override
    public void onLoadingHidden() {
        final BaseActivity activity = (BaseActivity) this;
        // Skipped once the activity is finishing or destroyed, so no view work is queued on an
        // activity that is going away.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            Runnable block = (Runnable) (new Runnable() {
                public final void run() {
                    final View progressView = findViewCached(R.id.includedProgress);
                    // The overlay and its center text are hidden; the bottom text is left as it
                    // is.
                    if (progressView != null) {
                        final View includedProgress = progressView;
                        includedProgress.setVisibility(View.GONE);

                        final TextView tvProgressTextCenter = (TextView) includedProgress.findViewById(R.id.tvProgressTextCenter);
                        if (tvProgressTextCenter != null) {
                            tvProgressTextCenter.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // Callers may report from any thread, but view changes must run on the main thread, so
            // calls from other threads are posted with runOnUiThread.
            if (AndroidUtils.isMainThread()) {
                block.run();
            } else {
                ((BaseActivity) this).runOnUiThread(block);
            }
        }
    }

    @Override
    public void onTextsChanged(@NonNull final String... texts) {
        Intrinsics.checkNotNullParameter(texts, "texts");
        BaseActivity activity = (BaseActivity) this;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            Runnable block = (Runnable) (new Runnable() {
                public final void run() {
                    View progressView = findViewCached(R.id.includedProgress);
                    if (progressView != null) {
                        View includedProgress = progressView;
                        includedProgress.setVisibility(View.VISIBLE);
                        String[] allTexts = texts;
                        // Example: with no texts, both lines are hidden. With ("Saving"), the text
                        // is shown in the center and the bottom line is hidden. With ("Saving",
                        // "40%"), both lines are shown. Texts past the second are ignored.
                        boolean noTexts = allTexts.length == 0;
                        if (noTexts) {
                            TextView textView = (TextView) includedProgress.findViewById(R.id.tvProgressTextCenter);
                            if (textView != null) {
                                textView.setVisibility(View.GONE);
                            }

                            textView = (TextView) ((TextView) includedProgress.findViewById(R.id.tvProgressTextBottom));

                            if (textView != null) {
                                textView.setVisibility(View.GONE);
                            }
                        } else {
                            TextView textView = (TextView) includedProgress.findViewById(R.id.tvProgressTextCenter);
                            if (textView != null) {
                                TextView centerView = textView;
                                centerView.setVisibility(View.VISIBLE);
                                centerView.setText(texts[0]);
                            }

                            // getOrNull gives null when only one text was passed, which leads to
                            // the bottom line being hidden below.
                            String bottom = ArraysKt.getOrNull(texts, 1);
                            if (bottom != null) {
                                textView = (TextView) ((TextView) includedProgress.findViewById(R.id.tvProgressTextBottom));

                                TextView bottomView;
                                if (textView != null) {
                                    bottomView = textView;
                                    bottomView.setVisibility(View.VISIBLE);
                                    bottomView.setText(bottom);
                                } else {
                                    bottomView = null;
                                }

                                // Returns once the bottom text is shown. Reaching the lines below
                                // means there is no second text or no bottom view.
                                if (bottomView != null) {
                                    return;
                                }
                            }

                            textView = (TextView) ((TextView) includedProgress.findViewById(R.id.tvProgressTextBottom));
                            if (textView != null) {
                                textView.setVisibility(View.GONE);
                            }

                            Unit unit = Unit.INSTANCE;
                        }
                    }
                }
            });
            if (AndroidUtils.isMainThread()) {
                block.run();
            } else {
                ((BaseActivity) ((BaseActivity) this)).runOnUiThread(block);
            }

        }
    }

    @Override
    public void hidePanelOnDemand(final boolean hide) {
        final MediaPlayerView mediaPlayerView = (MediaPlayerView) findViewCached(R.id.viewMediaPlayer);
        if (mediaPlayerView != null) {
            mediaPlayerView.hidePanelOnDemand(hide);
        }
    }

    @Override
    public void onDestroy() {
        releaseMediaPlayer();
        super.onDestroy();
    }

    @Nullable
    public final BaseFragment findFragment(@NonNull final Class<? extends BaseFragment> fragmentClazz) {
        Intrinsics.checkNotNullParameter(fragmentClazz, "fragmentClazz");
        // The tag is the class name used in onCreate and ensureFragment, so one fragment per class
        // can be found. A tagged fragment that is not a BaseFragment yields null.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentClazz.getName());
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    /**
     * Returning false makes onCreate skip both createFragment and the transaction.
     */
    public boolean shouldAttachFragment() {
        return true;
    }

    /**
     * Builds the hosted fragment. It is called in onCreate when shouldAttachFragment is true, and
     * on every ensureFragment call.
     */
    public abstract BaseFragment createFragment();

    public void readIntentArgs() {
        final Intent intent = getIntent();
        Bundle bundle;
        if (intent != null) {
            // A missing intent and a missing extra both leave fragmentArgs as a new empty bundle,
            // never null.
            if ((bundle = intent.getBundleExtra("EXTRA_FRAGMENT_TOP_ARGS")) != null) {
                fragmentArgs = bundle;
                return;
            }
        }

        bundle = new Bundle();
        fragmentArgs = bundle;
    }

    public final void releaseMediaPlayer() {
        final MediaPlayerView mediaPlayerView = (MediaPlayerView) findViewCached(R.id.viewMediaPlayer);
        if (mediaPlayerView != null) {
            mediaPlayerView.release();
        }
    }

    public abstract String getToolbarTitle();

    @Override
    public View findViewCached(int i) {
        if (views == null) {
            views = new HashMap();
        }
        // Integer keys are boxed. A lookup that found nothing stores null, and since null reads as
        // a miss, such ids are searched again on each call.
        View view1 = (View) views.get(i);
        if (view1 == null) {
            view1 = findViewById(i);
            views.put(i, view1);
        }
        return view1;
    }
}
