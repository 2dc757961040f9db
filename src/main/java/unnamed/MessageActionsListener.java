/*
 * Callbacks for taps on a message in a list: on its author, or on the message itself.
 */
package unnamed;

import android.view.View;

/** The taps on a message of a list: on its author, and on the message itself. */
public interface MessageActionsListener<T> {
    void onUserClick(T item);

    void onItemClick(View view, T item);
}
