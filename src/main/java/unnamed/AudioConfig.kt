/*
 * Forwards the recording-settings queries to MediaUtils unchanged, with static entry points for
 * Java callers; nothing is cached here.
 */
package unnamed

/**
 * Another name of the app's recording settings: each member hands on to MediaUtils.
 */
object AudioConfig {
    @JvmStatic
    fun getAudioParams(): Pair<Int, Int> = MediaUtils.getAudioParams()

    @JvmStatic
    fun getPreset(): Int = MediaUtils.getPreset()

    @JvmStatic
    fun isStereo(): Boolean = MediaUtils.isStereo()

    @JvmStatic
    fun getBitrate(): Int = MediaUtils.getBitrate()

    @JvmStatic
    fun isSuperpowered(): Boolean = MediaUtils.isSuperpowered()
}
