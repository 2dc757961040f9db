/*
 * Reserves space below each item of a RecyclerView and draws one drawable line inside it.
 * getItemOffsets and onDraw both decide through hasDivider, so the space and the line always
 * appear on the same items. The line's top sits spaceAbove below the child's bottom margin, inside
 * the reserved band.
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
 * The line between two items of a feed list: the drawable (its height) drawn under each item,
 * inset at both sides by the margin resource, with extra space above and below the line; with
 * skipLast, the last item gets none.
 */
public class FeedDivider extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int sideMargin;
    private final int spaceAbove;
    private final int spaceBelow;
    private final boolean skipLast;

    public FeedDivider(Context context, int sideMarginRes, int spaceAbove, int spaceBelow, boolean skipLast, int drawableRes) {
        // A zero resource or a null context gives no drawable: items still get spaceAbove plus
        // spaceBelow as space, but nothing is drawn.
        this.divider = drawableRes != 0 && context != null ? ContextCompat.getDrawable(context, drawableRes) : null;
        // The side margin comes from a dimension resource converted to pixels, while the two
        // spaces are used as given and are added to pixel values.
        this.sideMargin = sideMarginRes != 0 && context != null ? context.getResources().getDimensionPixelSize(sideMarginRes) : 0;
        this.spaceAbove = spaceAbove;
        this.spaceBelow = spaceBelow;
        this.skipLast = skipLast;
    }

    private int dividerHeight() {
        // At least 1 pixel, so a drawable with no intrinsic height, which reports -1, still gets a
        // line.
        return divider != null ? Math.max(divider.getIntrinsicHeight(), 1) : 0;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed, or has no adapter position yet, gets neither space nor
        // line.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;
        // The count covers every row the adapter reports, so when FeedAdapter's footer is shown,
        // skipLast spares the footer and not the last feed item.
        return !(skipLast && position == count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(view, parent)) {
            // For example, spaceAbove 8, a 2-pixel drawable and spaceBelow 8 reserve 18 pixels
            // under the item.
            outRect.set(0, 0, 0, spaceAbove + dividerHeight() + spaceBelow);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // Both ends of the line are inset by the list's padding and by the side margin.
        int left = parent.getPaddingLeft() + sideMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - sideMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin + spaceAbove;
            divider.setBounds(left, top, right, top + dividerHeight());
            divider.draw(canvas);
        }
    }
}
