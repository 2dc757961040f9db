/*
 * Only onItemClick is abstract, so this stays a single-method type that Java or Kotlin lambdas can
 * fill. A class that also overrides onClick or onItemAction takes that call away from onItemClick.
 */
package unnamed;

import android.view.View;

/**
 * A click on an item of a list (a user, a track, a beat...): the clicked view and its item. Lists
 * call onItemClick; onClick and onItemAction are other names callers give the same click and hand
 * on to it. Kotlin can write one as a lambda (BeatItemListener<T> { view, item -> }).
 */
public interface BeatItemListener<T> {
    void onItemClick(View view, T item);

    default void onClick(View view, T item) {
        onItemClick(view, item);
    }

    default void onItemAction(View view, T item) {
        onItemClick(view, item);
    }
}
