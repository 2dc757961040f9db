/*
 * ViewPager whose height follows its tallest current child page instead of the height it is given.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class ViewPagerWrapVertically extends ViewPager {
    public ViewPagerWrapVertically(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;
        int height = 0;
        int count = getChildCount();
        // Each child is measured with an UNSPECIFIED height so it reports its natural height; only
        // pages currently added as children count.
        for (int index = 0; index < count; index++) {
            View view = getChildAt(index);
            view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, 0));
            int h = view.getMeasuredHeight();
            if (h > height) {
                height = h;
            }
        }
        // The pager is then measured EXACTLY at the tallest height, or at its minimum height when
        // no child reported any height, as when there are no pages.
        if (height != 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(height, 1073741824);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(getMinimumHeight(), 1073741824);
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    public ViewPagerWrapVertically(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
