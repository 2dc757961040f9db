/*
 * Fetches masterclasses and brings a masterclass's beat and demo into local files before handing
 * it on, with all work run one task at a time on a single background thread. refresh fills the
 * list page and its loading state. requestMasterclass and loadMasterclass both resolve the
 * masterclass (the passed object first, else a fetch by uid), run download, and post the
 * masterclass or null; loadMasterclass also stores a success in the current session. download
 * posts byte progress to two LiveData, each holding the same numbers in opposite order. onCleared
 * stops the thread, after which queued work no longer runs.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenratra.battleme.v2.model.rest.RestResourceState
import com.zenratra.battleme.v2.model.masterclass.Masterclass
import com.zenratra.battleme.v2.rest.WebApiManager
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Written for the recovered code, whose copy was lost: brings a masterclass to the device for the
 * studio. The masterclass is fetched from the server when only its uid is known, then its beat and
 * demo are downloaded (progressData gives bytes done and bytes in all), and masterclassData gives
 * the masterclass, or null when that failed. The studio session gets the masterclass.
 */
class MasterclassViewModel : ViewModel() {

    /**
     * Because there is one thread, a refresh queued behind a long download waits for it, and two
     * downloads never write files at the same time.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val masterclassLiveData = MutableLiveData<Masterclass?>()
    private val progressLiveData = MutableLiveData<Pair<Int, Int>>()

    fun getMasterclassData(): LiveData<Masterclass?> = masterclassLiveData

    fun getProgressData(): LiveData<Pair<Int, Int>> = progressLiveData

    // region the masterclasses list (MasterclassesFragment)

    private val pagesData = MutableLiveData<PagedItems<Masterclass>>()
    private val loadingState = MutableLiveData<RestResourceState>()
    private val openedData = MutableLiveData<Masterclass?>()
    private val progressPairData = MutableLiveData<ProgressPair<Int, Int>>()

    /**
     * The first caller triggers the initial load: refresh runs only while no page has been posted
     * and no load has started, so later calls just return the same LiveData.
     */
    fun getPages(): LiveData<PagedItems<Masterclass>> = pagesData.also { if (it.value == null && loadingState.value == null) refresh() }

    fun getLoadingState(): LiveData<RestResourceState> = loadingState

    /** The masterclass ready to record on, or null when it could not be brought. */
    fun getOpenedMasterclass(): LiveData<Masterclass?> = openedData

    /** (bytes in all, bytes done) of the masterclass being downloaded. */
    fun getProgress(): LiveData<ProgressPair<Int, Int>> = progressPairData

    /**
     * The state is set with setValue, so this must be called on the main thread; the page (offset
     * 0, 50 items) is then loaded on the executor.
     */
    fun refresh() {
        loadingState.value = RestResourceState.LOADING
        executor.execute {
            // A failure yields null rather than an empty list, so an empty answer still posts an
            // empty page with success, while an error keeps the old page and reports failure.
            val items = try {
                WebApiManager.getApi().getMasterclassesSync(0, 50).items.orEmpty()
            } catch (e: Exception) {
                Logger.logException(e)
                null
            }
            if (items != null) pagesData.postValue(PagedItems(items))
            loadingState.postValue(RestResourceState.finish(items != null))
        }
    }

    /** Brings the masterclass's files to the device, then hands it on through getOpenedMasterclass. */
    fun requestMasterclass(uid: String?, masterclass: Masterclass?) {
        executor.execute {
            val result = try {
                // A passed masterclass wins, and the uid is fetched only without one; with
                // neither, the result is null.
                val item = masterclass ?: uid?.let { WebApiManager.getApi().getMasterclassByUidSync(it) }
                // A masterclass whose files could not be brought is reported as null, the same as
                // one that could not be found.
                if (item != null && download(item)) item else null
            } catch (e: Exception) {
                Logger.logException(e)
                null
            }
            // The result is posted every time, so the observer learns the outcome of every
            // request, failures included.
            openedData.postValue(result)
        }
    }

    // endregion

    fun loadMasterclass(uid: String?, masterclass: Masterclass?) {
        executor.execute {
            val result = try {
                val item = masterclass ?: uid?.let { WebApiManager.getApi().getMasterclassByUidSync(it) }
                if (item != null && download(item)) item else null
            } catch (e: Exception) {
                Logger.logException(e)
                null
            }
            // The session changes only on success; after a null result it keeps its previous
            // masterclass.
            if (result != null) Session.currentItem().masterclass = result
            masterclassLiveData.postValue(result)
        }
    }

    /**
     * Returns true only when both files end up on disk, and skips the network entirely when they
     * already are.
     */
    private fun download(masterclass: Masterclass): Boolean {
        if (MasterclassFiles.isDownloaded(masterclass)) return true
        val files = listOf(masterclass.beatUrl to MasterclassFiles.getBeatFile(masterclass),
            masterclass.trackUrl to MasterclassFiles.getDemoFile(masterclass))
        // Both connections are created up front, so the total size can be summed before any byte
        // is read.
        val connections = files.map { (url, _) -> URL(url).openConnection() as HttpURLConnection }
        try {
            // A length the server does not report (-1) counts as 0: lengths 3000 and -1 give a
            // total of 3000.
            val total = connections.sumOf { maxOf(it.contentLength, 0) }
            var done = 0
            // Files are fetched in order, beat then demo, and done keeps counting across both, so
            // progress runs up to the combined total.
            files.forEachIndexed { index, (_, target) ->
                val connection = connections[index]
                // A status outside 2xx ends the whole download with false, even when the beat is
                // already saved.
                if (connection.responseCode !in 200..299) return false
                target.parentFile?.mkdirs()
                // Bytes go to a sibling .part file first, so the target name appears only after
                // its copy has finished.
                val part = File(target.path + ".part")
                connection.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(16 * 1024)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            // This is posted after every buffer, and postValue keeps only the
                            // newest value until the main thread reads it, so observers can skip
                            // steps.
                            progressLiveData.postValue(done to total)
                            // These are the same numbers with the pair reversed: total first, then
                            // done.
                            progressPairData.postValue(ProgressPair(total, done))
                        }
                    }
                }
                // A failed rename fails the whole download.
                if (!part.renameTo(target)) return false
            }
            // The result comes from this final check of the files, not from the copy loop having
            // finished.
            return MasterclassFiles.isDownloaded(masterclass)
        } finally {
            // This runs on every exit, including the early returns and exceptions, so both
            // connections are always disconnected.
            connections.forEach { it.disconnect() }
        }
    }

    override fun onCleared() {
        // shutdownNow interrupts the running task and drops queued ones, so requests still waiting
        // never run and never post.
        executor.shutdownNow()
        super.onCleared()
    }
}
