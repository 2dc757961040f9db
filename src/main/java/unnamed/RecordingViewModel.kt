/*
 * Tracks the beat check as a small state machine: IDLE until a beat arrives, PREPARING while the
 * single background thread checks it, then PREPARED or FAILED. Whether the session is restored is
 * fixed once, when the view model is created, and a restored session never leaves IDLE.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quanolin.superpowered.AudioEngine
import java.io.File
import java.util.concurrent.Executors

/**
 * Written for the recovered code, whose copy was lost: the studio recorder's preparation. When
 * the activity has the beat file, the recorder checks it in the background (it must be readable
 * audio); closeEvent then gives the beat file, and a start that was asked for meanwhile can go on.
 * A session that already has a take when the screen opens counts as restored: it is not prepared,
 * so it waits paused, and the studio checks its beat file when it records on.
 */
class RecordingViewModel : ViewModel() {

    private enum class State { IDLE, PREPARING, PREPARED, FAILED }

    private val executor = Executors.newSingleThreadExecutor()
    private val closeEventData = MutableLiveData<File>()
    private var state = State.IDLE
    private val restored = Session.hasRecordedTrack()

    var beatFile: File? = null
        private set

    /** The beat file, once its preparation is over. */
    val closeEvent: LiveData<File>
        get() = closeEventData

    fun setBeatFile(file: File) {
        beatFile = file
        if (restored) return
        state = State.PREPARING
        executor.execute {
            // The state is set before the post, so an observer of closeEvent already sees PREPARED
            // or FAILED; the file is posted either way, so only isPrepared tells the outcomes
            // apart.
            val ok = file.isFile && AudioEngine.durationOf(file) > 0
            state = if (ok) State.PREPARED else State.FAILED
            if (!ok) Logger.error("Beat file cannot be read: ${file.absolutePath}")
            closeEventData.postValue(file)
        }
    }

    fun isPreparing(): Boolean = state == State.PREPARING

    fun isPrepared(): Boolean = state == State.PREPARED

    fun isRestored(): Boolean = restored

    override fun onCleared() {
        // Stops the thread with the screen; checks still queued are dropped and a running one is
        // interrupted.
        executor.shutdownNow()
        super.onCleared()
    }
}
