package unnamed

/** A place a file is written to: its address and the open stream into it. */
class UriOutputPair<U, S>(val uri: U, val stream: S)
