/*
 * Tracks foreground state and time spent in the background from activity start and stop callbacks,
 * which are registered lazily on the application the first time isForeground is asked. Each start
 * raises a counter and clears the background timestamp; the last stop stamps the time that
 * getTimeInBackgroundMs measures from. Activities started before registration were never counted,
 * so the tracker's current activity also counts as foreground. All state is guarded by the
 * tracker's own lock.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Whether the app is in the foreground, and for how long it has been in the background: counts the
 * started activities through the application's activity callbacks (registered on first use; an
 * activity resumed before that is seen through ActivityTracker).
 */
public final class AppLifecycle {
    public static final LifecycleTracker INSTANCE = new LifecycleTracker();

    private AppLifecycle() {
    }

    public static final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
        private int startedCount;
        private boolean registered;
        /** When the last activity stopped (elapsed realtime); 0 while one is started. */
        private long backgroundSince;

        LifecycleTracker() {
        }

        /**
         * Retries on each call until an Application context is available. The flag matters because
         * registering twice would deliver every callback twice and double-count starts.
         */
        private synchronized void ensureRegistered() {
            if (registered) {
                return;
            }
            Context context = ResourceHelper.getContext();
            Context app = context != null ? context.getApplicationContext() : null;
            if (app instanceof Application) {
                ((Application) app).registerActivityLifecycleCallbacks(this);
                registered = true;
                // With no current activity at registration, the app is taken to be in the
                // background from this moment, so the background time counts from here instead of
                // reading 0.
                if (ActivityTracker.INSTANCE.current() == null) {
                    backgroundSince = SystemClock.elapsedRealtime();
                }
            }
        }

        public synchronized boolean isForeground() {
            ensureRegistered();
            return startedCount > 0 || ActivityTracker.INSTANCE.current() != null;
        }

        /** 0 while in the foreground. */
        public synchronized long getTimeInBackgroundMs() {
            if (isForeground() || backgroundSince == 0L) {
                return 0L;
            }
            return SystemClock.elapsedRealtime() - backgroundSince;
        }

        @Override
        public synchronized void onActivityStarted(Activity activity) {
            startedCount++;
            backgroundSince = 0L;
        }

        @Override
        public synchronized void onActivityStopped(Activity activity) {
            // Clamped because an activity started before registration can stop after it; for
            // example, a count of 0 followed by a stop gives 0, not -1, and still stamps the
            // background time.
            startedCount = Math.max(0, startedCount - 1);
            if (startedCount == 0) {
                backgroundSince = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
