/*
 * A single shared player object whose stop call goes straight to AppConfig.stopPlayback.
 */
package unnamed

/** Another name of the app's player: hands on to [AppConfig]. */
object AudioPlayer {

    @JvmStatic
    fun getInstance(): AudioPlayer = this

    /** Stops what is playing. */
    fun stop() = AppConfig.stopPlayback()
}
