/*
 * A single getter; an implementer returns the one pool its pages' lists share.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** A screen that shares one RecycledViewPool among the lists of its pages. */
public interface RecycledViewPoolProvider {

    RecyclerView.RecycledViewPool getRecycledViewPool();
}
