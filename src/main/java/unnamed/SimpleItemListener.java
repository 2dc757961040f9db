package unnamed;

import android.view.View;

/** An item listener whose subclass handles only the taps it wants; a tap does nothing by default. */
public abstract class SimpleItemListener<T> implements BeatItemListener<T> {
    @Override
    public void onItemClick(View view, T item) {
    }
}
