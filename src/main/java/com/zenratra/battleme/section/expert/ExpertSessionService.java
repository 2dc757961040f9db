/*
 * Keeps an expert session's state current by polling the server on one background thread while the
 * session is waiting or in progress, and ends the session on request. Callers go through
 * Companion, which sends a start or stop intent to this service. A start intent submits one
 * immediate poll, and each poll then either schedules the next one or stops the service. The
 * session lives in the shared SessionStatusHolder singleton, which each successful poll overwrites
 * and a finish request clears. The fields submittedPoll and scheduledPoll record pending work, so
 * a start intent that arrives while a poll is queued or scheduled adds nothing, and onDestroy
 * cancels both.
 */
package com.zenratra.battleme.section.expert;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenratra.battleme.BattleMeApplication;
import com.zenratra.battleme.section.expert.session.ExpertSessionActivity;
import com.zenratra.battleme.util.SessionStatusHolder;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.expert.ExpertSessionConfig;
import com.zenratra.battleme.v2.model.expert.ExpertSessionState;
import com.zenratra.battleme.v2.model.rest.response.ExpertSessionInfo;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.AnalyticsEvents;
import retrofit2.HttpException;
import unnamed.AppLifecycle;
import unnamed.ConnectivityUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ExpertSection;
import unnamed.Logger;
import unnamed.PlaybackCoordinator;
import unnamed.SubscriptionManager;

public final class ExpertSessionService extends Service {
    private static final String ACTION_START_POLLING = "ACTION_START_POLLING";
    private static final String ACTION_STOP_POLLING = "ACTION_STOP_POLLING";

    private static final String EXTRA_FINISH_SESSION = "EXTRA_FINISH_SESSION";
    private static final String EXTRA_START_ACTIVITY_IF_NEEDED = "EXTRA_START_ACTIVITY_IF_NEEDED";

    public static final Companion Companion = new Companion(null);

    /**
     * Single-thread executor created in onCreate. Every poll runs on it, so polls never run at the
     * same time.
     */
    public ScheduledExecutorService executor;
    /**
     * Future of the immediate poll submitted by a start intent. scheduleNextPoll clears it once
     * that poll is done, and cancelSubmittedPoll clears it on cancel.
     */
    public Future<?> submittedPoll;
    /**
     * Future of the next delayed poll, or null when none is pending. A null value at the end of
     * scheduleNextPoll stops the service.
     */
    public ScheduledFuture<?> scheduledPoll;

    /**
     * Cancels with interruption, so a poll blocked on the network is woken. Returns whether a poll
     * was recorded.
     */
    public final boolean cancelSubmittedPoll() {
        if (submittedPoll != null) {
            Future<?> future = submittedPoll;
            if (future != null) {
                future.cancel(true);
            }
            submittedPoll = null;
            return true;
        }
        return false;
    }

    /**
     * Works like cancelSubmittedPoll, but for the delayed poll. Returns false when nothing was
     * scheduled.
     */
    public final boolean cancelScheduledPoll() {
        if (scheduledPoll != null) {
            ScheduledFuture<?> scheduledFuture = scheduledPoll;
            if (scheduledFuture != null) {
                scheduledFuture.cancel(true);
            }
            scheduledPoll = null;
            return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding gets null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both polls are cancelled first, then shutdownNow also interrupts any task still running
        // on the executor.
        cancelScheduledPoll();
        cancelSubmittedPoll();
        ScheduledExecutorService scheduledExecutorService = executor;
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Logger.log("onStartCommand " + (intent != null ? intent.getAction() : null));
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case ACTION_START_POLLING:
                    // Ignoring the start while a poll is queued or scheduled stops repeated
                    // startPolling calls from running parallel polling loops.
                    if (submittedPoll == null && scheduledPoll == null) {
                        ScheduledExecutorService scheduledExecutorService = executor;
                        submittedPoll = scheduledExecutorService != null ? scheduledExecutorService.submit(new Runnable() {
                            @Override
                            public final void run() {
                                // Only this first poll gets the start intent, so only it can open
                                // the session screen. Later scheduled polls pass null.
                                ExpertSessionService.this.pollSessionState(intent);
                            }
                        }) : null;
                    }
                    break;
                case ACTION_STOP_POLLING:
                    handleStopPolling(intent);
                    break;
            }
        }
        // Not sticky: if the system kills the service it is not restarted, and polling resumes
        // only on the next startPolling.
        return START_NOT_STICKY;
    }

    public final void handleStopPolling(Intent intent) {
        // The local session is cleared whether or not the server is told. The finish call goes out
        // only when there was a session id and the device is online, and its result is only
        // logged.
        if (intent.getBooleanExtra(EXTRA_FINISH_SESSION, false)) {
            SessionStatusHolder sessionStatusHolder = SessionStatusHolder.INSTANCE;
            ExpertSessionInfo sessionInfo = sessionStatusHolder.getSessionInfo();
            Integer sessionId = sessionInfo != null ? sessionInfo.getId() : null;
            sessionStatusHolder.setSessionInfo(null);
            if (sessionId != null && ConnectivityUtils.isConnected$default(false, 1, null)) {
                WebApiManager.getInstance().finishExpertSession(sessionId).enqueue(new FinishSessionCallback());
            }
        }
        // Stopping runs onDestroy, which cancels any queued or scheduled poll.
        stopSelf();
    }

    /**
     * Runs on the executor thread. When there is a session and a connection, it replaces the
     * holder's session info with the server's copy. In every case except interruption it ends by
     * calling scheduleNextPoll.
     */
    public final void pollSessionState(Intent intent) {
        SessionStatusHolder sessionStatusHolder = SessionStatusHolder.INSTANCE;
        ExpertSessionInfo sessionInfo = sessionStatusHolder.getSessionInfo();
        if (sessionInfo != null && ConnectivityUtils.isConnected$default(false, 1, null)) {
            try {
                sessionStatusHolder.setSessionInfo(WebApiManager.getInstance().getSessionStateSync(sessionInfo.getId()));

                // The session screen opens only when the start intent asked for it, the refreshed
                // status is active and the app is in the foreground.
                if (intent != null && intent.getBooleanExtra(EXTRA_START_ACTIVITY_IF_NEEDED, false)
                        && sessionStatusHolder.getSessionStatus() == SessionStatusHolder.SessionStatus.SESSION_ACTIVE
                        && AppLifecycle.INSTANCE.isForeground()) {
                    ExpertSessionActivity.Companion companion = ExpertSessionActivity.Companion;
                    ExpertSection currentSection = PlaybackCoordinator.INSTANCE.getCurrentSection();
                    // When the coordinator reports no current section, the feed navbar section is
                    // used.
                    if (currentSection == null) {
                        currentSection = ExpertSection.FEED_NAVBAR;
                    }
                    Intent expertSessionIntent = ExpertSessionActivity.Companion.createIntentWithDefaults$default(companion, this, currentSection, false, 4, null);
                    // Starting an activity from a service context requires a new task.
                    expertSessionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BattleMeIntent.startIntent(this, expertSessionIntent);
                }
            } catch (Exception e) {
                // Polling was cancelled while waiting for the response
                if (e instanceof InterruptedException) {
                    return;
                }
                // An HTTP error drops the session, so scheduleNextPoll then finds no state and
                // stops. An I/O error keeps the session, so the next poll retries. Both are
                // logged; any other exception is dropped without logging and polling continues.
                if (e instanceof HttpException || e instanceof IOException) {
                    if (e instanceof HttpException) {
                        SessionStatusHolder.INSTANCE.setSessionInfo(null);
                    }
                    AnalyticsEvents.logError$default(AnalyticsEvents.INSTANCE, null, e, null, 4, null);
                }
            }
        }
        scheduleNextPoll();
    }

    /**
     * Schedules the next poll only while the session is WAITING or IN_PROGRESS, the app has been
     * in the background under 5000 ms and a session config exists. Otherwise scheduledPoll stays
     * null and the service stops itself.
     */
    public final void scheduleNextPoll() {
        // The scheduled poll that led here has already run, so its future is dropped before a new
        // one is chosen.
        scheduledPoll = null;
        ExpertSessionInfo sessionInfo = SessionStatusHolder.INSTANCE.getSessionInfo();
        ExpertSessionState state = sessionInfo != null ? sessionInfo.getSessionState() : null;
        if (state == ExpertSessionState.WAITING || state == ExpertSessionState.IN_PROGRESS) {
            AppLifecycle.LifecycleTracker tracker = AppLifecycle.INSTANCE;
            Logger.log("schedule next polling, time in background = " + tracker.getTimeInBackgroundMs());
            if (tracker.getTimeInBackgroundMs() < 5000) {
                ExpertSessionConfig config = SubscriptionManager.INSTANCE.getExpertSessionConfig();
                if (config != null) {
                    config.getSessionUpdatesIntervalMs();
                    ScheduledExecutorService scheduledExecutorService = executor;
                    scheduledPoll = scheduledExecutorService != null ? scheduledExecutorService.schedule(new Runnable() {
                        @Override
                        public final void run() {
                            ExpertSessionService.pollSessionState$default(ExpertSessionService.this, null, 1, null);
                        }
                    }, getNextPollDelayMs(), TimeUnit.MILLISECONDS) : null;
                }
            }
        }
        // The immediate poll, if this run was it, is finished too, so the record of it is dropped.
        submittedPoll = null;
        if (scheduledPoll == null) {
            stopSelf();
        }
    }

    /**
     * The next delay is the config interval, cut to the session's remaining time plus 300 ms when
     * time remains, with a floor of 2000 ms. With a 10000 ms interval and 4000 ms left: min(10000,
     * 4300) = 4300. With no time left it is 10000. With a 500 ms interval and 1000 ms left:
     * max(500, 2000) = 2000.
     */
    public final long getNextPollDelayMs() {
        long timeLeftMs;
        ExpertSessionInfo sessionInfo = SessionStatusHolder.INSTANCE.getSessionInfo();
        if (sessionInfo != null) {
            timeLeftMs = sessionInfo.getTimeLeftMs();
        } else {
            timeLeftMs = 0;
        }
        ExpertSessionConfig config = SubscriptionManager.INSTANCE.getExpertSessionConfig();
        long configUpdateDelay = config != null ? config.getSessionUpdatesIntervalMs() : Long.MAX_VALUE;
        long nextDelay = Math.max(Math.min(configUpdateDelay, timeLeftMs > 0 ? timeLeftMs + 300 : Long.MAX_VALUE), 2000);
        Logger.log("session next polling " + nextDelay);
        return nextDelay;
    }

    /**
     * Entry points for the rest of the app. Each only builds an intent for the service and starts
     * it with the application context.
     */
    public static final class Companion {
        /**
         * Default-argument bridge: bit 1 of i set means startActivityIfNeeded was omitted, and it
         * becomes false.
         */
        public static void startPolling$default(Companion companion, boolean startActivityIfNeeded, int i, Object obj) {
            if ((i & 1) != 0) {
                startActivityIfNeeded = false;
            }
            companion.startPolling(startActivityIfNeeded);
        }

        public final void startPolling(boolean startActivityIfNeeded) {
            SessionStatusHolder sessionStatusHolder = SessionStatusHolder.INSTANCE;
            ExpertSessionInfo sessionInfo = sessionStatusHolder.getSessionInfo();
            // Polling starts only for a session that is WAITING or IN_PROGRESS. With no session,
            // or any other state, the call does nothing.
            if ((sessionInfo != null ? sessionInfo.getSessionState() : null) != ExpertSessionState.WAITING) {
                ExpertSessionInfo sessionInfo2 = sessionStatusHolder.getSessionInfo();
                if ((sessionInfo2 != null ? sessionInfo2.getSessionState() : null) != ExpertSessionState.IN_PROGRESS) {
                    return;
                }
            }
            BattleMeApplication.Companion companion = BattleMeApplication.instance;
            Intent intent = new Intent(companion.getContext(), ExpertSessionService.class);
            intent.setAction(ExpertSessionService.ACTION_START_POLLING);
            intent.putExtra(ExpertSessionService.EXTRA_START_ACTIVITY_IF_NEEDED, startActivityIfNeeded);
            // Any failure to start the service is swallowed, and then nothing polls. startService
            // can throw, for instance, when the app may not start a background service.
            try {
                companion.getContext().startService(intent);
            } catch (Exception e) {
            }
        }

        /**
         * The stop intent is sent even if the service is not running. Starting it just to stop
         * still runs handleStopPolling, so a requested finish still reaches the server.
         */
        public final void stopPolling(boolean finishSession) {
            Intent intent = new Intent(BattleMeApplication.instance.getContext(), ExpertSessionService.class);
            intent.setAction(ExpertSessionService.ACTION_STOP_POLLING);
            intent.putExtra(ExpertSessionService.EXTRA_FINISH_SESSION, finishSession);
            try {
                BattleMeApplication.instance.getContext().startService(intent);
            } catch (Exception e) {
            }
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Default-argument bridge used by scheduled polls: with bit 1 set the intent is null, so those
     * polls never open the session screen.
     */
    public static void pollSessionState$default(ExpertSessionService expertSessionService, Intent intent, int i, Object obj) {
        if ((i & 1) != 0) {
            intent = null;
        }
        expertSessionService.pollSessionState(intent);
    }

    public static final void access$pollSessionState(ExpertSessionService expertSessionService, Intent intent) {
        expertSessionService.pollSessionState(intent);
    }

    /** For Kotlin callers (the main screen): stops polling the judge session, finishing it if asked. */
    public static final void stopSession(boolean finishSession) {
        Companion.stopPolling(finishSession);
    }

    /** For Kotlin callers (the main screen): polls again a session that is waiting or in progress. */
    public static final void startSessionIfNeeded() {
        Companion.startPolling(false);
    }
}
