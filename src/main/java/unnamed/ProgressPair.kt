package unnamed

/** Written for the recovered code, whose copy was lost: a download's progress as (bytes in all, bytes done). */
data class ProgressPair<A, B>(val first: A, val second: B)
