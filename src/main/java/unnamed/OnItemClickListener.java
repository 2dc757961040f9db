/*
 * A generic callback that receives the tapped view together with its typed item.
 */
package unnamed;

import android.view.View;

/** A tap on one of the items that a view shows: the tapped view and its item. */
public interface OnItemClickListener<T> {
    void onItemClick(View view, T item);
}
