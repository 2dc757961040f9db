/*
 * Static holder, never instantiated because of the private constructor, that lets Java fragments
 * write ViewBindingExtensions.viewBinding(this, bind), where bind maps a View to the binding T.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.base.binding.FragmentViewBindingDelegate;

import kotlin.jvm.functions.Function1;

/** Another name of the fragment view binding factory; hands on to FragmentViewBindingDelegate.viewBinding. */
public final class ViewBindingExtensions {
    private ViewBindingExtensions() {
    }

    public static <T extends ViewBinding> FragmentViewBindingDelegate<T> viewBinding(Fragment fragment, Function1<View, T> bind) {
        // The arguments pass through unchanged; the delegate itself does the work.
        return FragmentViewBindingDelegate.viewBinding(fragment, bind);
    }
}
