/*
 * Gives each grid cell left and right offsets that add up to equal gaps between columns and at
 * both edges, a top gap on the first row only, and a bottom gap on every row.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the items of a grid of [spanCount] columns and around it: the gap is the
 * dimension resource given, in pixels.
 */
public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacingRes;
    private int spacing = -1;

    public GridSpacingItemDecoration(int spanCount, int spacingRes) {
        this.spanCount = Math.max(1, spanCount);
        this.spacingRes = spacingRes;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The pixel size is read once, at the first item, and then cached; -1 marks it as not yet
        // read.
        if (spacing < 0) {
            spacing = view.getResources().getDimensionPixelSize(spacingRes);
        }
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Counts every item as one column wide. With 3 columns and a 30 px gap, columns 0, 1 and 2
        // get left/right offsets of 30/10, 20/20 and 10/30, so every gap is 30 px.
        int column = position % spanCount;
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        if (position < spanCount) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
