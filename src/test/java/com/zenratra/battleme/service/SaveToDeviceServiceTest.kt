/*
 * Robolectric tests run SaveToDeviceService and TrackDownloader.saveToMediaStore against
 * StubServer. The download test has two steps: enqueue must leave a pending job, and then the test
 * calls onHandleWork itself with an args intent built from a SavingItem. The outcome is read from
 * the last notification the service posted. The saved bytes must equal the bytes served at the
 * track's URL, and an address the server lacks must give the error title. A media store that
 * inserts nothing must make saveToMediaStore return null.
 */
package com.zenratra.battleme.service

import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.rest.TrackDownloader
import com.zenratra.battleme.v2.rest.WebApiManager
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import stubserver.StubServer
import java.io.File
import java.net.URL

/** Save to device: a published track is downloaded from the server and written to the downloads. */
@RunWith(RobolectricTestRunner::class)
class SaveToDeviceServiceTest {

    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aTrackIsDownloadedAndSaved() {
        // The track is fetched from the server, so its url, name and uid match what the server
        // serves.
        val track = WebApiManager.getApi().getFeedByUidSync("tr:1") as Track
        SaveToDeviceService.enqueue(track, false)
        // enqueue must leave a pending job with id 1000 in the JobScheduler; the scheduler doesn't
        // run that job here.
        assertNotNull((app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).getPendingJob(1000))

        // the system hands the queued work to the service
        val item = SaveToDeviceService.SavingItem(track.url, track.name, track.uid, false, false)
        Robolectric.buildService(SaveToDeviceService::class.java).create().get()
            .onHandleWork(SaveToDeviceService.Companion(null).createArgsIntent(item))

        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.last()
        assertEquals(track.name + " saved", shadowOf(notification).contentTitle)
        // The saved file's path is taken from the notification text after the "Saved to " prefix.
        val saved = File(shadowOf(notification).contentText.toString().removePrefix("Saved to "))
        val served = URL(track.url).readBytes()
        // Requiring more than 1000 bytes keeps an empty response from passing the byte comparison
        // against an empty file.
        assertTrue(served.size > 1000)
        assertArrayEquals(served, saved.readBytes())
    }

    @Test
    fun aTrackTheServerDoesNotHaveIsReportedAsNotSaved() {
        // The address points at a media file for uid tr:999, which the test expects the server not
        // to have.
        val item = SaveToDeviceService.SavingItem(server.url() + "media/tr999.mp3", "Gone", "tr:999", false, false)
        Robolectric.buildService(SaveToDeviceService::class.java).create().get()
            .onHandleWork(SaveToDeviceService.Companion(null).createArgsIntent(item))
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.last()
        assertEquals(app.getString(R.string.save_track_error, "Gone"), shadowOf(notification).contentTitle)
    }

    @Test
    fun aTrackTheMediaStoreRefusesGivesNull() {
        // a media store that gives no entry for the new file
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        })
        // A 100-byte temp file serves as the source, so the null result comes from the refused
        // insert alone.
        val source = File.createTempFile("track", ".mp3").apply { writeBytes(ByteArray(100)) }
        assertNull(TrackDownloader.saveToMediaStore(source.path, app.contentResolver, "Refused.mp3", null, false, null))
    }
}
