package unnamed

/** The position of the comment with [uid] in the adapter's list, -1 when it is not there. */
fun CommentsAdapter.indexOfUid(uid: String): Int = currentList.indexOfFirst { it.uid == uid }
