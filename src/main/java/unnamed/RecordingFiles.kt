/*
 * Gives every file of the onboarding a fixed path in one folder under the app's files directory.
 * Each getter builds its File anew, and reaching the folder creates it if it is missing, so any
 * path can be written to at once; the files themselves are never created here. videoFile is
 * decided at each call.
 */
package unnamed

import java.io.File

/**
 * The files of the easymix onboarding, in the app's files folder "easymix": the demo beat, adlib
 * and movie (copied from the raw resources), the looped movie made from them, the two voice
 * takes, the preview mix and the shareable result.
 */
object RecordingFiles {
    /**
     * Lets Java callers reach the object as a plain static field instead of INSTANCE.
     */
    @JvmField
    val instance: RecordingFiles = this

    private val dir: File
        get() = File(ResourceHelper.context.filesDir, "easymix").apply { mkdirs() }

    val beatFile: File get() = File(dir, "beat.mp4")
    val adlibFile: File get() = File(dir, "adlib.mp4")
    val movieFile: File get() = File(dir, "movie.mp4")
    val loopedMovieFile: File get() = File(dir, "movie_looped.mp4")
    /** The take of the phrase (16-bit PCM WAV). */
    val phraseFile: File get() = File(dir, "phrase.wav")
    /** The take of the nick (16-bit PCM WAV). */
    val nickFile: File get() = File(dir, "nick.wav")
    /** The two takes one after the other (16-bit PCM WAV), played on the preview screen. */
    val previewAudioFile: File get() = File(dir, "preview.wav")
    /** The video of the preview: the looped movie once it is made, the movie until then. */
    val videoFile: File get() = if (loopedMovieFile.exists()) loopedMovieFile else movieFile
    /** The video with the mix, made by ffmpeg, to share. */
    val resultFile: File get() = File(dir, "result.mp4")
}
