package unnamed

import com.zenratra.battleme.v2.model.rest.RestResourceState

/** Written for the recovered code, whose copy was lost: a list loaded from the server and how its loading went. */
data class ListResource<T>(val state: RestResourceState, val data: List<T> = emptyList())
