/*
 * One-method callback for long presses, which a Kotlin or Java lambda can fill.
 */
package unnamed;

import android.view.View;

/** A long press on an item of a list: the pressed view and its item; true when it was handled. */
public interface BeatLongItemListener<T> {
    boolean onItemLongClick(View view, T item);
}
