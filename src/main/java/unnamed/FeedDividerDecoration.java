/*
 * Reserves a gap under feed list cells and paints a divider centred in it. The constructor
 * resolves the dimension resources to pixels once through dimen, so a missing Context or a 0 id
 * gives 0. getItemOffsets and onDraw both ask hasGapBelow, so a cell gets room exactly where a
 * divider is drawn. onDraw draws nothing when there is no drawable or the gap is 0 pixels.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The gap between the cells of a feed list: each cell gets spacingRes of room below it (the last
 * one only with includeLast), with the divider drawable drawn across the middle of the gap, inset
 * by the start and end margins (dimension resources, 0 for none).
 */
public class FeedDividerDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int marginStart;
    private final int marginEnd;
    private final boolean includeLast;
    private final Drawable divider;

    public FeedDividerDecoration(Context context, int spacingRes, int marginStartRes, int marginEndRes, boolean includeLast, int dividerRes) {
        this.spacing = dimen(context, spacingRes);
        this.marginStart = dimen(context, marginStartRes);
        this.marginEnd = dimen(context, marginEndRes);
        this.includeLast = includeLast;
        this.divider = context != null && dividerRes != 0 ? ContextCompat.getDrawable(context, dividerRes) : null;
    }

    /** Kotlin's default-argument form: bits 4, 8 and 16 leave the margins at 0 and includeLast false. */
    public FeedDividerDecoration(Context context, int spacingRes, int marginStartRes, int marginEndRes, boolean includeLast, int dividerRes, int mask, Object marker) {
        // Each set mask bit replaces its argument with the default. For example, mask 12 zeroes
        // both margins but keeps includeLast as passed. marker is never read.
        this(context, spacingRes, (mask & 4) != 0 ? 0 : marginStartRes, (mask & 8) != 0 ? 0 : marginEndRes,
                (mask & 16) != 0 ? false : includeLast, dividerRes);
    }

    private static int dimen(Context context, int res) {
        return context != null && res != 0 ? context.getResources().getDimensionPixelSize(res) : 0;
    }

    /**
     * False for a child with no adapter position (NO_POSITION) or when no adapter is set.
     * Otherwise, with 5 items, positions 0 to 3 get a gap and position 4 gets one only when
     * includeLast is true.
     */
    private boolean hasGapBelow(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        return includeLast || position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasGapBelow(view, parent) ? spacing : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || spacing == 0) {
            return;
        }
        int left = parent.getPaddingLeft() + marginStart;
        int right = parent.getWidth() - parent.getPaddingRight() - marginEnd;
        // Clamped to at least 1 pixel, since a drawable with no intrinsic height reports -1, and
        // to at most spacing. With spacing 16, an intrinsic height of 2 gives 2 and an intrinsic
        // height of 40 gives 16.
        int height = Math.min(Math.max(divider.getIntrinsicHeight(), 1), spacing);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasGapBelow(child, parent)) {
                continue;
            }
            // Adds the child's translation so the divider follows animating cells. The offset (16
            // - 2) / 2 = 7 centres a 2 pixel line in a 16 pixel gap.
            int top = child.getBottom() + (int) child.getTranslationY() + (spacing - height) / 2;
            divider.setBounds(left, top, right, top + height);
            divider.draw(canvas);
        }
    }
}
