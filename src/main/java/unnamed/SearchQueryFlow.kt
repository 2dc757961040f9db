/*
 * Bridges the SearchView's query listener to a callbackFlow. Each collection installs its own
 * listener, replacing any listener set before, and sends every text as a SearchQuery, blanks
 * included. Collectors filter the queries with isValid. When collection stops, awaitClose clears
 * the listener again.
 */
package unnamed

import androidx.appcompat.widget.SearchView
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Turns the query text of an appcompat SearchView into a flow. */
object SearchQueryFlow {

    /**
     * Emits the current query at once, then every change and every submit, while collected; the
     * query listener is removed when collection stops.
     */
    @JvmStatic
    fun of(queryView: SearchView): Flow<SearchQuery> = callbackFlow {
        trySend(SearchQuery(queryView.query?.toString()))
        queryView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                trySend(SearchQuery(query))
                // Returning false lets the SearchView go on with its default submit action.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                trySend(SearchQuery(newText))
                return true
            }
        })
        awaitClose { queryView.setOnQueryTextListener(null) }
    }
}
