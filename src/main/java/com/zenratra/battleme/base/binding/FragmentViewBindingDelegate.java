/*
 * Lazily creates and caches a fragment's view binding. getValue has the (thisRef, property) shape
 * that lets Kotlin use it as a property delegate; it returns the cached binding or binds the
 * fragment's current view. An observer on the view lifecycle clears the cache, so a recreated view
 * never receives the old binding.
 */
package com.zenratra.battleme.base.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;

/**
 * A fragment's view binding, made on first use from the fragment's view by the given bind
 * function and dropped when that view is destroyed, so the next view gets a new one.
 */
public final class FragmentViewBindingDelegate<T extends ViewBinding> {
    private final Fragment fragment;
    private final Function1<View, T> bind;
    private T binding;

    public FragmentViewBindingDelegate(Fragment fragment, Function1<View, T> bind) {
        this.fragment = fragment;
        this.bind = bind;
    }

    /**
     * Must be called while the fragment has a view; requireView throws IllegalStateException
     * otherwise.
     */
    public T getValue(Object thisRef, KProperty<?> property) {
        T current = binding;
        if (current != null) {
            return current;
        }
        View view = fragment.requireView();
        T created = bind.invoke(view);
        try {
            // The binding is cached only when the view lifecycle can be observed. Each newly
            // cached binding adds one observer to that lifecycle.
            LifecycleOwner owner = fragment.getViewLifecycleOwner();
            owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
                    binding = null;
                }
            });
            binding = created;
        } catch (IllegalStateException noViewOwner) {
            // No view lifecycle (the view is set outside onCreateView): not kept, made again next time.
        }
        return created;
    }

    /** The delegate of a fragment's binding; the factory functions of the callers hand on to this. */
    public static <T extends ViewBinding> FragmentViewBindingDelegate<T> viewBinding(Fragment fragment, Function1<View, T> bind) {
        return new FragmentViewBindingDelegate<>(fragment, bind);
    }
}
