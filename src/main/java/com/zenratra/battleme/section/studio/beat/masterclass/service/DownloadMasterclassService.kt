/*
 * Each start command runs one download on its own thread. The thread fetches a masterclass by uid,
 * or takes the first item of the server's list, then downloads its beat and demo files unless they
 * are already there. After a complete download the masterclass is stored as JSON in the
 * preferences. getCachedMasterclass reads that JSON back and returns the masterclass only while
 * MasterclassFiles still reports its files as downloaded. Each command stops the service by its
 * own startId when it ends, whether it succeeded or failed.
 */
package com.zenratra.battleme.section.studio.beat.masterclass.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.google.gson.Gson
import com.zenratra.battleme.v2.model.masterclass.Masterclass
import com.zenratra.battleme.v2.rest.FileDownloader
import com.zenratra.battleme.v2.rest.WebApiManager
import unnamed.Logger
import unnamed.MasterclassFiles
import unnamed.Prefs

/**
 * Written for the recovered code, whose copy was lost: brings a masterclass to the device ahead of
 * time (the first one the server lists, or the one whose uid the intent names), so that the try
 * masterclass screen of the onboarding can open it at once. The masterclass is kept in the
 * preferences; [Companion.getCachedMasterclass] gives it while its beat and demo are on the device.
 */
class DownloadMasterclassService : Service() {

    /**
     * Binding is refused, so the work runs only through start commands.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val uid = intent?.getStringExtra(EXTRA_MASTERCLASS_UID)
        // The API calls and file downloads are synchronous, so they run on this thread instead of
        // the main thread.
        Thread {
            try {
                val masterclass = if (uid != null) WebApiManager.getApi().getMasterclassByUidSync(uid)
                    else WebApiManager.getApi().getMasterclassesSync(0, 1).items.orEmpty().firstOrNull()
                if (masterclass != null && download(masterclass)) {
                    // Only a complete download is recorded, and it replaces any masterclass stored
                    // before.
                    Prefs.putString(KEY_CACHED_MASTERCLASS, Gson().toJson(masterclass))
                }
            } catch (e: Exception) {
                // Failures are only logged, and the stored masterclass stays as it was.
                Logger.logException(e)
            }
            // stopSelf with this startId stops the service only if no newer start command has
            // arrived meanwhile.
            stopSelf(startId)
        }.start()
        // The service is not restarted after the system kills it, so an interrupted download is
        // not retried.
        return START_NOT_STICKY
    }

    /** Downloads the beat and the demo (FileDownloader); true when both are on the device. */
    private fun download(masterclass: Masterclass): Boolean =
        MasterclassFiles.isDownloaded(masterclass) ||
            FileDownloader.download(masterclass.beatUrl, MasterclassFiles.getBeatFile(masterclass).path, null) &&
            FileDownloader.download(masterclass.trackUrl, MasterclassFiles.getDemoFile(masterclass).path, null) &&
            MasterclassFiles.isDownloaded(masterclass)

    companion object {
        private const val KEY_CACHED_MASTERCLASS = "SP_KEY_CACHED_MASTERCLASS"
        const val EXTRA_MASTERCLASS_UID = "EXTRA_MASTERCLASS_UID"

        /** Starts the download; with no [uid] the first masterclass the server lists is taken. */
        @JvmStatic
        fun start(context: Context, uid: String? = null) {
            // A null uid is put as a null extra, which onStartCommand reads as a request for the
            // first listed masterclass.
            context.startService(Intent(context, DownloadMasterclassService::class.java).putExtra(EXTRA_MASTERCLASS_UID, uid))
        }

        /** The downloaded masterclass, or null when none was kept or its files are gone. */
        @JvmStatic
        fun getCachedMasterclass(): Masterclass? {
            val json = Prefs.getString(KEY_CACHED_MASTERCLASS, null) ?: return null
            // JSON that cannot be parsed yields null instead of an exception.
            val masterclass = try {
                Gson().fromJson(json, Masterclass::class.java)
            } catch (e: Exception) {
                null
            }
            // A stored masterclass whose files were removed counts as absent, but it stays in the
            // preferences.
            return masterclass?.takeIf { MasterclassFiles.isDownloaded(it) }
        }
    }
}
