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

    @JvmStatic
    fun lastTicketType(server: StubServer) = SettingsRoutes.of(server.state()).tickets.lastOrNull()?.type()
}

/** What the tests of the judging screens read and set of ExpertRoutes' state, which is package-private. */
object ExpertRoutesAccess {
    /** The user's ticket is spent: the next one farms for ExpertRoutes.FARMING_MS. */
    @JvmStatic
    fun spendTicket(server: StubServer, userId: Int) {
        ExpertRoutes.of(server.state()).ticketReadyAt[userId] = server.state().now() + ExpertRoutes.FARMING_MS
    }

    @JvmStatic
    fun runningSessions(server: StubServer) = ExpertRoutes.of(server.state()).sessions.values.count { ExpertRoutes.running(server.state(), it) }

    @JvmStatic
    fun judgements(server: StubServer) = ExpertRoutes.of(server.state()).judgements.map { "${it.trackId()}:${it.bars()}:${it.text()}" }

    @JvmStatic
    fun moderatorActions(server: StubServer) = ExpertRoutes.of(server.state()).moderatorActions.map { "${it.trackUid()}:${it.actionId()}" }

    /** Moves the server's clock on until the running session has [ms] left. */
    @JvmStatic
    fun leaveSessionTime(server: StubServer, ms: Long) {
        val session = ExpertRoutes.of(server.state()).sessions.values.first { ExpertRoutes.running(server.state(), it) }
        server.state().shiftClock(session.startedAt() + ExpertRoutes.SESSION_MS - ms - server.state().now())
    }
}
