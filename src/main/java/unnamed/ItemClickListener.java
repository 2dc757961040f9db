/*
 * Default methods chain onItemClick(view, item) to onItemClickWithView and then to
 * onItemClick(item), which does nothing, so overriding any one step receives the click.
 */
package unnamed;

import android.view.View;

/**
 * A click on a list item. Adapters call onItemClick(view, item); it hands on to
 * onItemClickWithView and then to onItemClick(item), so a listener overrides the form it needs.
 */
public interface ItemClickListener<T> extends BeatItemListener<T> {
    @Override
    default void onItemClick(View view, T item) {
        onItemClickWithView(view, item);
    }

    default void onItemClickWithView(View view, T item) {
        onItemClick(item);
    }

    default void onItemClick(T item) {
    }
}
