/*
 * Shows a splash image and launches the next screen once four readiness flags are all set: Branch
 * session, database, intro/config and permission. Each readiness path sets its flag and calls
 * tryFinishSplash, which launches only when every flag is true and nextScreenLaunched is still
 * false, so the last signal to arrive triggers the launch. Database readiness can come from
 * DatabaseInitTask finishing, from a local broadcast, or from a 10 second timeout. A tapped push
 * notification with a start intent, or a launcher start on a non-root instance, finishes the
 * activity before any waiting begins.
 */
package com.zenratra.battleme

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.zenratra.battleme.firebase.messaging.BattleMeFirebaseMessagingService
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.onboarding.video.OnboardingDemosActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.service.TrackUploadService
import io.branch.referral.Branch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import unnamed.AnalyticsEvents
import unnamed.AppSettings2
import unnamed.AuthHelper
import unnamed.BranchSession
import unnamed.DraftRepository
import unnamed.FeatureFlags
import unnamed.FlagType
import unnamed.Logger
import unnamed.PermissionManager
import unnamed.PermissionStatus
import unnamed.PreferenceUtils
import unnamed.PushHelper
import unnamed.ServerConfig
import unnamed.SubscriptionManager
import unnamed.Tracking

class PreloadActivity : Activity() {

    private val databaseReceiver = DatabaseOpenedReceiver()
    private var splashBitmapJob: Job? = null
    private var delayHandler: Handler? = null

    // Statuses
    private var branchReady = false
    private var databaseReady = false
    private var introReady = false
    private var permissionReady = false
    /**
     * Set once in tryFinishSplash so that late or duplicate readiness signals cannot launch a
     * second screen; none of these flags is ever reset.
     */
    private var nextScreenLaunched = false

    override fun onDestroy() {
        // Cancel splash Bitmap loading
        splashBitmapJob?.cancel()
        splashBitmapJob = null
        super.onDestroy()
        // Unregisters the database receiver and drops the pending timeout so neither calls back
        // into a destroyed activity.
        cancelWaiting()
    }

    override fun onNewIntent(intent: Intent) {
        // Stores the new intent so the Branch session started in onStart reads this intent's data,
        // not the one the activity was created with.
        setIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize Branch only on fresh start
        if (savedInstanceState == null) {
            Branch.getAutoInstance(BattleMeApplication.getInstance())
            AnalyticsEvents.onAppLaunch()
        }

        // If push notification with deep link was opened -> handle it and finish
        if (handleNotificationIntent()) {
            finish()
            return
        }

        // Only the root activity of the task should start other activities
        val intent = intent
        // When the app already has a task and the launcher starts it again, this extra instance
        // finishes, and the existing task's screens stay in front.
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.action == Intent.ACTION_MAIN) {
            finish()
            return
        }

        setContentView(R.layout.activity_preload)
        val ivIcon = findViewById<View>(R.id.ivIcon) as ImageView
        loadSplashBitmap(ivIcon, R.drawable.splash_new)

        delayHandler = Handler()

        // Stop waiting for the database after 10 seconds
        delayHandler!!.postDelayed({
            databaseReady = true
            tryFinishSplash()
        }, 10000)

        // Listen database opened action
        LocalBroadcastManager.getInstance(this).registerReceiver(databaseReceiver,
                IntentFilter("com.zenratra.battleme.action.DATABASE_OPENED"))

        // Open database
        DatabaseInitTask(this).execute()

        // Reset flags
        updateFlags()

        // Continue uploading tracks
        TrackUploadService.uploadPendingFiles()

        // Check online information
        runStartupChecks()

        // Permissions
        checkPermissions()
    }

    override fun onStart() {
        super.onStart()

        val intent = intent
        val uri = intent.data
        Logger.info("onStart uri: $uri")

        // Branch
        val branch = Branch.getAutoInstance(BattleMeApplication.getInstance())
        branch.setRetryCount(1)
        // branchReady is set even when error is non-null, so a failed Branch init does not block
        // the splash. If PushHelper.handleSession returns true, tryFinishSplash is not called here
        // and the launch waits for another signal, such as the result handled in onActivityResult.
        branch.initSession(Branch.BranchReferralInitListener { referringParams, error ->
            branchReady = true

            branch
                .firstReferringParams
                .apply {
                    BranchSession.setSession(this, referringParams)
                    Logger.debug("branch initSession: $referringParams")
                    Logger.debug("branch initSession first params: $this")
                }

            // Init ran with a retry count of 1 to keep the splash short; later requests get 3
            // again.
            Branch.getAutoInstance(BattleMeApplication.getInstance()).setRetryCount(3)

            if (error == null) {
                Logger.info("Branch - init No Errors")
            } else {
                Logger.info("Branch init Error " + error.errorCode + " - " + error)
            }

            // Launch next screen unless the session was handled here
            if (!PushHelper.handleSession(this@PreloadActivity, BranchSession.getSession())) {
                onBranchReady()
            }
        }, this@PreloadActivity.intent.data, this)

        Tracking.getInstance().start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Returning from the deep-linking screen rechecks the flags, since the Branch callback
            // skipped onBranchReady in that case.
            resources.getInteger(R.integer.auto_deep_linking_request_code) ->
                // retry launching the next screen
                tryFinishSplash()
        }
    }

    /**
     * Checks online info and initializes subscription manager
     */
    private fun runStartupChecks() {
        // Worked path: config not loaded and not a direct launch, so after 700 ms the config
        // loads. With flag 0 on and splashDelay() returning 2, onIntroReady runs 2000 ms after
        // loading. Otherwise it runs right away.
        if (!ServerConfig.isLoaded() && !AppSettings2.isDirectLaunch()) {
            Handler(Looper.getMainLooper()).postDelayed({
                // Obtaining online configuration
                ServerConfig.load {
                    FeatureFlags.load(0)

                    if (FeatureFlags.isEnabled(0)) {
                        val launchDelay = ServerConfig.Settings.splashDelay()
                        if (launchDelay > 0) {
                            // Keep showing the splash for at least [launchDelay] secs
                            return@load Handler(Looper.getMainLooper()).postDelayed({
                                onIntroReady()
                            }, launchDelay * 1000L)
                        }
                    }
                    onIntroReady()
                }
            }, 700)

            // Initialize subscriptions
            SubscriptionManager.initialize()
        } else {
            // Cached config is enough on this path, so intro counts as ready at once.
            introReady = true
            ServerConfig.applyCachedConfig()
            FeatureFlags.load(1)
        }
        // On the first path introReady is still false here, so this call can launch only on the
        // cached path.
        tryFinishSplash()
    }

    private fun onBranchReady() {
        tryFinishSplash()
    }

    private fun onDatabaseReady() {
        // Database is open, no need to wait for it
        delayHandler?.removeCallbacksAndMessages(null)

        databaseReady = true
        tryFinishSplash()
    }

    private fun onIntroReady() {
        introReady = true
        tryFinishSplash()
    }

    private fun checkPermissions() {
        // The permission prompt is shown only for a direct launch; every other case counts as
        // granted immediately.
        if (AppSettings2.isDirectLaunch()) {
            if (PermissionStatus.isGranted()) {
                onPermissionGranted()
            } else {
                PermissionManager.request {
                    onPermissionGranted()
                }
            }
        } else {
            onPermissionGranted()
        }
    }

    private fun onPermissionGranted() {
        permissionReady = true
        tryFinishSplash()
    }

    private fun tryFinishSplash() {
        if (!nextScreenLaunched && branchReady && databaseReady && introReady && permissionReady) {
            nextScreenLaunched = true

            // Cancel all waiting events
            cancelWaiting()

            // Clear Glide cache
            Glide.get(BattleMeApplication.getInstance()).clearMemory()

            // All initializations have finished, launch next screen
            launchNextScreen()
        }
    }

    private fun cancelWaiting() {
        delayHandler?.removeCallbacksAndMessages(null)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(databaseReceiver)
    }

    private fun launchNextScreen() {
        val targetActivityIntent: Intent =
                if (AppSettings2.isDirectLaunch()) {
                    MainTabActivity.buildIntent(this)
                } else {
                    createTargetIntent()
                }

        // The target starts in a new task and the splash finishes, so back navigation does not
        // return to it.
        BattleMeIntent.startNewTask(this, targetActivityIntent)
        finish()
    }

    /**
     * Routes to onboarding or to the main screen
     */
    private fun createTargetIntent(): Intent {
        // Obtain correct target activity's intent
        return if (!AuthHelper.isAuthorized()) {
            OnboardingDemosActivity.buildIntent(this)
        } else {
            MainTabActivity.buildIntent(this)
        }
    }

    /**
     * When user clicks a Firebase notification
     */
    fun handleNotificationIntent(): Boolean {
        val intent = intent
        val extras = intent.extras
        // Only String extras are copied into pushData; extras of any other type are dropped before
        // parsing.
        if (BattleMeFirebaseMessagingService.isFcmMessage(extras)) {
            val pushData = HashMap<String, String>()
            extras?.keySet()?.forEach { key ->
                val value = extras.get(key)
                if (value is String) {
                    pushData[key] = value
                }
            }
            val deepLinkData: BattleMeFirebaseMessagingService.NotificationWrapper? =
                    BattleMeFirebaseMessagingService.parseNotification(this, pushData)
            // Returns true only when the parsed notification has a start intent. With no intent,
            // or with a non-FCM intent, it returns false and the normal splash flow continues.
            deepLinkData?.startIntent?.let {
                BattleMeIntent.startIntent(this, it)
                return true
            }
        }

        return false
    }

    /**
     * Keeps only bit 2 of every stored flag value.
     */
    private fun updateFlags() {
        // Keeps only bit 2 of each stored value: a stored 7 (binary 111) becomes 2, a stored 5
        // (101) becomes 0, and a missing key reads as 0 and stays 0.
        for (flag in FlagType.values()) {
            val id = PreferenceUtils.getInstance().getInt(flag.key, 0)
            PreferenceUtils.getInstance().putInt(flag.key, id and 2)
        }
    }

    private fun loadSplashBitmap(ivIcon: ImageView, @DrawableRes drawableResId: Int) {
        splashBitmapJob?.cancel()
        // A fresh scope on the IO dispatcher decodes the bitmap off the main thread; its job is
        // cancelled in onDestroy and on any repeated call.
        splashBitmapJob = CoroutineScope(Job() + Dispatchers.IO).launch {
            // The view's tag marks the image as already loaded, so a second call with the same
            // view decodes nothing.
            if (ivIcon.tag == null) {
                ivIcon.tag = true
                val bitmap = BitmapFactory.decodeResource(resources, drawableResId)
                withContext(Dispatchers.Main) {
                    ivIcon.setImageBitmap(bitmap)
                }
            }
        }
    }

    private class DatabaseInitTask internal constructor(activity: PreloadActivity) : AsyncTask<Any, Any, Any>() {

        /**
         * A weak reference keeps the background task from holding the activity alive; if the
         * activity has been collected, onPostExecute does nothing.
         */
        private val activityRef: WeakReference<PreloadActivity> = WeakReference(activity)

        override fun doInBackground(vararg params: Any): Any? {
            // Runs on the AsyncTask worker thread, and onPostExecute then reports readiness on the
            // main thread.
            DraftRepository.openDatabase()
            return null
        }

        override fun onPostExecute(result: Any?) {
            activityRef.get()?.onDatabaseReady()
        }
    }

    private inner class DatabaseOpenedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // The action must match the filter registered in onCreate; an inner class is used so
            // the receiver can call the activity's onDatabaseReady.
            if ("com.zenratra.battleme.action.DATABASE_OPENED" == intent?.action) {
                onDatabaseReady()
            }
        }
    }

}
