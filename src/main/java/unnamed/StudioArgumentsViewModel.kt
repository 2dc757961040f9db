/*
 * A ViewModel that holds a Bundle of arguments; its Factory passes the bundle it was built with
 * into the model, so every screen sharing the same ViewModel store reads the same arguments.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Written for the recovered code, whose copy was lost: what the studio is opened for, kept for the screens between. */
class StudioArgumentsViewModel(val arguments: Bundle?) : ViewModel() {
    /**
     * Ignores modelClass and always builds StudioArgumentsViewModel, so it gives the right type
     * only when that class is asked for.
     */
    class Factory(private val arguments: Bundle?) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = StudioArgumentsViewModel(arguments) as T
    }
}
