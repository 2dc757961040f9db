/*
 * On each start, the application records itself in the companion, so the static getters and both
 * Java-facing fields return it. It also points ResourceHelper and ServerConfig at itself,
 * registers ActivityTracker and creates the notification channels. It then compares the stored
 * studio choice with MediaUtils.isNewStudioEnabled() and stores the new value for the next start.
 * The result is read through isStudioChanged, which hands back the flag and replaces it.
 */
package com.zenratra.battleme

import android.app.Application
import android.content.Context
import com.zenratra.battleme.firebase.messaging.BattleMeFirebaseMessagingService
import unnamed.ActivityTracker
import unnamed.MediaUtils
import unnamed.ResourceHelper
import unnamed.ServerConfig
import unnamed.SubscriptionManager

/**
 * The application. Koin is started by androidx.startup (shared/startup/KoinInitializer), not here.
 * Here: the app-wide instance and context (ResourceHelper's too), the online settings loader of
 * ServerConfig, the notification channels, the activity tracker that the push service reads, and
 * the "studio changed" flag (the studio choice differs from the last start).
 */
class BattleMeApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Robolectric makes a new Application for each test: the latest one is the instance.
        app = this
        ResourceHelper.context = this
        ServerConfig.loader = ServerConfig.Loader { onResult -> SubscriptionManager.loadSettings(onResult) }
        // Reset on each start, because the companion outlives a single Application in one process.
        studioChanged = false
        registerActivityLifecycleCallbacks(ActivityTracker)
        BattleMeFirebaseMessagingService.createNotificationChannels(this)
        val prefs = getSharedPreferences("battleme_app", Context.MODE_PRIVATE)
        val newStudio = MediaUtils.isNewStudioEnabled()
        // On the first start nothing is stored, so no flag is set. Stored false and now true sets
        // the flag; stored true and now false leaves it false.
        if (prefs.contains(PREF_NEW_STUDIO) && prefs.getBoolean(PREF_NEW_STUDIO, false) != newStudio) {
            studioChanged = newStudio
        }
        // apply writes to disk in the background; the preferences object holds the value at once.
        prefs.edit().putBoolean(PREF_NEW_STUDIO, newStudio).apply()
    }

    companion object {
        private const val PREF_NEW_STUDIO = "new_studio_enabled"
        /**
         * Set in onCreate. The getters throw UninitializedPropertyAccessException if used before
         * that.
         */
        private lateinit var app: BattleMeApplication

        @Volatile
        private var studioChanged = false

        /** Java's static field `BattleMeApplication.instance` (of type Companion). */
        @JvmField
        val instance: Companion = this

        /** Java's static field `BattleMeApplication.companion`. */
        @JvmField
        val companion: Companion = this

        @JvmStatic
        fun getInstance(): BattleMeApplication = app

        @JvmStatic
        fun instance(): BattleMeApplication = app

        @JvmStatic
        val context: Context
            get() = app.applicationContext

        @JvmStatic
        val appContext: Context
            get() = app.applicationContext

        /** True once after the studio was switched to the new one; [newValue] is kept from then on. */
        @JvmStatic
        fun isStudioChanged(newValue: Boolean): Boolean {
            // Example: after a switch to the new studio, isStudioChanged(false) returns true once,
            // then false on every later call.
            val changed = studioChanged
            studioChanged = newValue
            return changed
        }
    }
}
