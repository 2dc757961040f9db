/*
 * Reserves space below each item in getItemOffsets and paints the divider into that space in
 * onDraw; both use hasDividerAfter, so the gap and the line always agree. A resource id of 0 means
 * no margin or no drawable, and without a drawable the gap is still reserved but nothing is drawn.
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
 * A vertical list's divider: the drawable [dividerRes] drawn between the items, inset by the left
 * and right margins, with [verticalRes] of space around it; after the last item only when
 * [showLast].
 */
public final class MarginDividerDecoration extends RecyclerView.ItemDecoration {
    private final int leftMargin;
    private final int rightMargin;
    private final int verticalMargin;
    private final boolean showLast;
    private final Drawable divider;

    public MarginDividerDecoration(Context context, int leftRes, int rightRes, int verticalRes, boolean showLast, int dividerRes) {
        this.leftMargin = leftRes != 0 ? context.getResources().getDimensionPixelSize(leftRes) : 0;
        this.rightMargin = rightRes != 0 ? context.getResources().getDimensionPixelSize(rightRes) : 0;
        this.verticalMargin = verticalRes != 0 ? context.getResources().getDimensionPixelSize(verticalRes) : 0;
        this.showLast = showLast;
        this.divider = dividerRes != 0 ? ContextCompat.getDrawable(context, dividerRes) : null;
    }

    /** Java's default-argument form: bit 16 of [mask] leaves out [showLast] (false). */
    public MarginDividerDecoration(Context context, int leftRes, int rightRes, int verticalRes, boolean showLast, int dividerRes, int mask,
            Object marker) {
        this(context, leftRes, rightRes, verticalRes, (mask & 16) != 0 ? false : showLast, dividerRes);
    }

    private boolean hasDividerAfter(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // NO_POSITION covers views that are being removed or are not yet bound; without an adapter
        // there is no item count to compare against.
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        // With 5 items, positions 0 to 3 get a divider, and position 4 gets one only when showLast
        // is set.
        return showLast || position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDividerAfter(view, parent)) {
            int height = divider != null ? divider.getIntrinsicHeight() : 0;
            // The gap is the margin above and below plus the divider: an 8 px vertical margin and
            // a 2 px drawable give 18 px. A drawable with no intrinsic height reports -1 and adds
            // nothing.
            outRect.bottom = verticalMargin * 2 + Math.max(0, height);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // At least one pixel tall, so a drawable without an intrinsic height, such as a plain
        // color, still shows as a line.
        int height = Math.max(1, divider.getIntrinsicHeight());
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDividerAfter(child, parent)) {
                continue;
            }
            // Starts one margin below the item and is inset by the list's own padding plus the
            // side margins.
            int top = child.getBottom() + verticalMargin;
            divider.setBounds(parent.getPaddingLeft() + leftMargin, top, parent.getWidth() - parent.getPaddingRight() - rightMargin, top + height);
            divider.draw(canvas);
        }
    }
}
