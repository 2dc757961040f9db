package unnamed

import com.zenratra.battleme.v2.model.Beat

/** The beat's file name: the last path segment of its url, or null when it has no url. */
val Beat.fileName: String?
    get() = url?.substringAfterLast('/')
