package unnamed

import java.io.File

/** Folders of the app's own files. */
object AppPaths {

    /** Recordings that wait to be uploaded in the background (TrackUploadService). */
    @JvmField
    val recordingsDir: String = File(AppUtil.recordsDir, "pending").path
}
