/*
 * Pairs two values; equality, hashing and copying use start and end, which first and second only
 * read.
 */
package unnamed

/**
 * A range of two values, start and end (also readable as first and second), as the mixing screen
 * passes effect ranges around.
 */
data class LongPair<A, B>(val start: A, val end: B) {
    val first: A
        get() = start

    val second: B
        get() = end
}
