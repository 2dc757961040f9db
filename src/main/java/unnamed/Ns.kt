package unnamed

import androidx.appcompat.widget.SearchView
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Turns the query text of an appcompat SearchView into a flow. */
object Ns {

    /**
     * Emits the current query at once, then every change and every submit, while collected; the
     * query listener is removed when collection stops.
     */
    @JvmStatic
    fun a(queryView: SearchView): Flow<rS> = callbackFlow {
        trySend(rS(queryView.query?.toString()))
        queryView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                trySend(rS(query))
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                trySend(rS(newText))
                return true
            }
        })
        awaitClose { queryView.setOnQueryTextListener(null) }
    }
}
