package unnamed

import java.io.IOException

/** A request made while the backend session is inactive (see v2.rest.ApiSession); it is not sent. */
class InactiveSessionException : IOException("The session with the server is not active")
