/*
 * Only builds paths: nothing here creates the folder or fetches the files, and an empty file
 * counts as not downloaded. The extension properties at the end give the same beat and demo paths
 * straight from a Masterclass.
 */
package unnamed

import com.zenratra.battleme.v2.model.masterclass.Masterclass
import java.io.File

/**
 * Written for the recovered code, whose copy was lost: where a masterclass's files live on the
 * device, in its own folder of the beats folder: the beat and the demo track.
 */
object MasterclassFiles {

    /**
     * One folder per uid: uid 42 gives masterclass_42 under AppInfo.BEATS_DIR.
     */
    @JvmStatic
    fun getDir(masterclass: Masterclass): File = File(AppInfo.BEATS_DIR, "masterclass_" + masterclass.uid)

    @JvmStatic
    fun getBeatFile(masterclass: Masterclass): File = File(getDir(masterclass), "beat.mp3")

    @JvmStatic
    fun getDemoFile(masterclass: Masterclass): File = File(getDir(masterclass), "demo.mp3")

    /** Both files are on the device and not empty. */
    @JvmStatic
    fun isDownloaded(masterclass: Masterclass): Boolean =
        getBeatFile(masterclass).let { it.isFile && it.length() > 0 } &&
            getDemoFile(masterclass).let { it.isFile && it.length() > 0 }
}

/** The masterclass's beat on the device. */
val Masterclass.localBeatFile: File
    get() = MasterclassFiles.getBeatFile(this)

/** The masterclass's demo track on the device. */
val Masterclass.localDemoFile: File
    get() = MasterclassFiles.getDemoFile(this)
