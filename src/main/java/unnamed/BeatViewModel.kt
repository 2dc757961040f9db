/*
 * Runs each requested download on one background thread, one after another, and publishes the
 * outcome through an EventLiveData. A beat whose download succeeded is saved to DraftRepository
 * before it is published. onCleared stops the thread, dropping queued downloads and interrupting
 * the running one.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenratra.battleme.v2.model.Beat
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Downloads a beat's file to the device (DownloadTask) for a screen that records on it; the beat,
 * or null when the download failed, comes through getDownloadedBeat.
 */
class BeatViewModel : ViewModel() {
    private val downloadedBeat = EventLiveData<Beat?>()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun getDownloadedBeat(): LiveData<Beat?> = downloadedBeat

    fun downloadBeat(beat: Beat) {
        executor.execute(object : DownloadTask(beat) {
            override fun onComplete(success: Boolean) {
                if (success) DraftRepository.getInstance().saveBeat(beat)
                downloadedBeat.value = if (success) beat else null
            }
        })
    }

    override fun onCleared() {
        executor.shutdownNow()
    }
}
