/*
 * Lets the studio tests read beat and track records from the StubServer's state, locking on that
 * state object for each read.
 */
package stubserver

/** What the studio's tests read of the stand-in server's state, which is package-private. */
object StudioStateAccess {
    /**
     * !! fails the test when the server has no beat with this id.
     */
    @JvmStatic
    fun micCount(server: StubServer, beatId: Int) = synchronized(server.state()) { server.state().beats[beatId]!!.micCount }

    /** The tracks named [name]: (user id, beat id, bytes of the uploaded media). */
    @JvmStatic
    fun tracksNamed(server: StubServer, name: String) = synchronized(server.state()) {
        server.state().tracks.values.filter { it.name == name }.map { Triple(it.userId, it.beatId, it.mediaBytes) }
    }
}
