/*
 * Each call reads ServerConfig afresh; nothing is cached here, so the answers follow
 * ServerConfig's.
 */
package unnamed

/** The main screen's switches of the online config; hands on to [ServerConfig]. */
object RemoteSettings {
    @JvmStatic fun isChatEnabled(): Boolean = ServerConfig.isChatEnabled()
    @JvmStatic fun isExpertSessionDisabled(): Boolean = ServerConfig.isExpertSessionDisabled()
    @JvmStatic fun getMainScreenVariant(): Int = ServerConfig.getMainScreenVariant()
}
