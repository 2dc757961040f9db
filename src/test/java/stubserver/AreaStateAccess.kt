package stubserver

/** What the tests of the settings screens read of SettingsRoutes' state, which is package-private. */
object SettingsRoutesAccess {
    @JvmStatic
    fun deletionRequested(server: StubServer, userId: Int) = SettingsRoutes.of(server.state()).deletionRequested.contains(userId)

    @JvmStatic
    fun isBlocked(server: StubServer, userId: Int, otherId: Int) =
        SettingsRoutes.of(server.state()).blocked[userId]?.contains(otherId) == true

    @JvmStatic
    fun lastTicketMessage(server: StubServer) = SettingsRoutes.of(server.state()).tickets.lastOrNull()?.message()
}
