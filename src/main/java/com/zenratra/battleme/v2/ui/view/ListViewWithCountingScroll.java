/*
 * ListView whose only change is widening computeVerticalScrollOffset from protected to public, so
 * code outside the view can read the list's vertical scroll offset.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewWithCountingScroll extends ListView {
    public ListViewWithCountingScroll(Context context) {
        super(context);
    }

    public ListViewWithCountingScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewWithCountingScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }
}
