package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.zenratra.battleme.base.binding.FragmentViewBindingDelegate

/** `val binding by viewBinding(XBinding::bind)`: the binding of the fragment's current view. */
fun <T : ViewBinding> Fragment.viewBinding(bind: (View) -> T): FragmentViewBindingDelegate<T> =
    FragmentViewBindingDelegate(this, bind)
