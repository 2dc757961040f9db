/*
 * Keeps release callbacks in a list guarded by its own lock; release empties the list and runs
 * what it held in registration order.
 */
package unnamed

/**
 * Resources that the screens of the main tabs keep while the main screen lives (caches, pools,
 * listeners): each registers how to let go of what it holds, and MainTabActivity.onDestroy calls
 * [release], which runs those actions once and forgets them.
 */
object MainScreenResources {

    private val releaseActions = mutableListOf<() -> Unit>()

    @JvmStatic
    fun register(action: () -> Unit) {
        synchronized(releaseActions) { releaseActions.add(action) }
    }

    @JvmStatic
    fun release() {
        // The snapshot is taken under the lock, but the actions run outside it, so an action may
        // call register without blocking; an action added that way waits for the next release.
        val actions = synchronized(releaseActions) {
            releaseActions.toList().also { releaseActions.clear() }
        }
        actions.forEach { action ->
            try {
                action()
            } catch (e: Exception) {
                Logger.error(e, "MainScreenResources: a release action failed")
            }
        }
    }
}
