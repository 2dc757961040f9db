/*
 * Logs the throwable, then shows the server's message or the general error text.
 */
package unnamed

/** Reports a failure to the user: hands on to ErrorUtils.handleError. */
object ErrorReporter {
    @JvmStatic
    fun report(e: Throwable) = ErrorUtils.handleError(e)
}
