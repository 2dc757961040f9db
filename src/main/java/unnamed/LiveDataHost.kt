/*
 * Gives implementers an observe extension that chooses the lifecycle owner itself.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** A lifecycle owner that observes live data for as long as it (a fragment: its view) lives. */
interface LiveDataHost {

    fun <T> LiveData<T>.observe(observer: (T) -> Unit) {
        // A fragment uses its view's lifecycle, so observing ends at onDestroyView, and
        // viewLifecycleOwner throws before a view exists. Any other host must be a LifecycleOwner,
        // or the cast throws ClassCastException.
        val owner = (this@LiveDataHost as? Fragment)?.viewLifecycleOwner ?: this@LiveDataHost as LifecycleOwner
        observe(owner, Observer { observer(it) })
    }

    /** Another name of [observe]. */
    fun <T> LiveData<T>.observeData(observer: (T) -> Unit) = observe(observer)
}
