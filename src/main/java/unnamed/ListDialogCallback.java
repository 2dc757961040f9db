/*
 * A no-op default, so an unhandled pick is simply ignored.
 */
package unnamed;

/** The answer to a list dialog with icons: onItemClick gets the picked position and item. */
public class ListDialogCallback<T> {

    public void onItemClick(int position, T item) {
    }
}
