/*
 * Groups the checks on beat files with the saving of device files as user beats. isValid and md5
 * read the file on the calling thread. saveUserBeat copies and stores on one background thread and
 * posts the result to the main thread, and isBeatMetricsSent keeps a set of beat ids in
 * preferences.
 */
package unnamed

import com.zenratra.battleme.v2.model.Beat
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.Executors

/**
 * Written for the recovered code, whose copy was lost: checks on beat files. A beat's file is
 * valid when its MD5 matches the hash the server gave (beats without a hash, and the studio's own
 * placeholder hash, only need the file). Beats the user brought have negative ids and are kept in
 * the local store.
 */
object BeatValidator {

    private const val KEY_METRICS_SENT = "SP_KEY_BEAT_METRICS_SENT"
    /**
     * A single thread, so user beats are saved one after another, in call order.
     */
    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun isValid(hash: String?, file: File): Boolean {
        // Missing or empty files fail first, so even beats with no hash need a non-empty file.
        if (!file.isFile || file.length() == 0L) return false
        if (hash.isNullOrEmpty() || hash == Beat.CUSTOM_HASH) return true
        // A hash that is not 32 characters long, the length of an MD5 in hex, is accepted without
        // reading the file.
        if (hash.length != 32) return true
        return md5(file).equals(hash, ignoreCase = true)
    }

    @JvmStatic
    fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(16 * 1024)
            // The file is read in 16 KiB chunks, so a large beat never has to fit in memory.
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        // Each of the 16 digest bytes becomes two lowercase hex digits, e.g. byte -1 gives ff, so
        // the result is 32 characters long.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /** Whether the microphone metrics of the beat were sent already; the first ask counts as sending. */
    @JvmStatic
    fun isBeatMetricsSent(beatId: Int): Boolean {
        val sent = Prefs.getStringSet(KEY_METRICS_SENT)
        if (sent.contains(beatId.toString())) return true
        // The id is stored as a string, so the first ask for an id returns false and every later
        // one returns true.
        Prefs.putStringSet(KEY_METRICS_SENT, sent + beatId.toString())
        return false
    }

    @JvmStatic
    fun getBeatFilePath(beatId: Int, beatName: String?): String = BeatHashHelper.getBeatFilePath(beatId, beatName)

    /** Beats the user brought from the device have no server id: theirs are negative. */
    @JvmStatic
    fun isLocalBeat(beatId: Int): Boolean = beatId < 0

    /**
     * Keeps a file from the device as the user's own beat: copied next to the other beats under a
     * new negative id and saved in the local store. The beat, or null on failure, comes back on the
     * main thread.
     */
    @JvmStatic
    fun saveUserBeat(path: String, callback: (Beat?) -> Unit) {
        executor.execute {
            val beat = try {
                val source = File(path)
                // The current seconds modulo Int.MAX_VALUE, negated, so the id is negative like
                // every local beat's; if the clock reads 5000 seconds, the id is -5000.
                val id = -(System.currentTimeMillis() / 1000 % Int.MAX_VALUE).toInt()
                val beat = Beat(id, source.nameWithoutExtension, null, null, true).apply {
                    isCustom = true
                    // The placeholder hash makes isValid accept the file without hashing it.
                    md5 = Beat.CUSTOM_HASH
                }
                val target = File(BeatHashHelper.getLocalPath(beat))
                target.parentFile?.mkdirs()
                // Any file already at the target path is overwritten.
                source.copyTo(target, true)
                DraftRepository.getInstance().saveBeat(beat)
                beat
            } catch (e: Exception) {
                Logger.logException(e)
                null
            }
            // Posted after success or failure alike, so the caller always gets exactly one
            // callback on the main thread.
            android.os.Handler(android.os.Looper.getMainLooper()).post { callback(beat) }
        }
    }
}
