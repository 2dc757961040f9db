package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a list. The sizes are dimension resources (0 = none), read with the list's
 * context: edge before the first and after the last item, spacing between items (by default the
 * edge size), and side on both sides across the list. horizontal lays the spacing along x;
 * skipCount items at the start get no spacing (headers).
 * The constructors taking (mask, marker) are the default-argument forms: mask bit 2 = spacing,
 * bit 4 = horizontal (false), bit 5 = skipCount (0) take their defaults.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int edgeRes;
    private final int spacingRes;
    private final int sideRes;
    private final boolean horizontal;
    private final int skipCount;

    public SpacingItemDecoration(Context context, @DimenRes int edgeRes, @DimenRes int spacingRes,
                                 @DimenRes int sideRes, boolean horizontal, int skipCount) {
        this.edgeRes = edgeRes;
        this.spacingRes = spacingRes;
        this.sideRes = sideRes;
        this.horizontal = horizontal;
        this.skipCount = skipCount;
    }

    public SpacingItemDecoration(Context context, @DimenRes int edgeRes, @DimenRes int spacingRes,
                                 @DimenRes int sideRes, boolean horizontal) {
        this(context, edgeRes, spacingRes, sideRes, horizontal, 0);
    }

    public SpacingItemDecoration(Context context, @DimenRes int edgeRes, @DimenRes int spacingRes,
                                 @DimenRes int sideRes, boolean horizontal, int skipCount, int mask, Object marker) {
        this(context, edgeRes, (mask & 4) != 0 ? edgeRes : spacingRes, sideRes,
                (mask & 16) == 0 && horizontal, (mask & 32) != 0 ? 0 : skipCount);
    }

    private static int size(View view, int res) {
        return res == 0 ? 0 : view.getResources().getDimensionPixelSize(res);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position < skipCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int count = state.getItemCount();
        int edge = size(parent, edgeRes);
        int before = position == skipCount ? edge : size(parent, spacingRes);
        int after = position == count - 1 ? edge : 0;
        int side = size(parent, sideRes);
        if (horizontal) {
            outRect.set(before, side, after, side);
        } else {
            outRect.set(side, before, side, after);
        }
    }
}
