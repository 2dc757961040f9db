/*
 * Scales and shifts ViewPager pages by their distance from the centre page. The host sets the two
 * factors, and each transformPage call reads them.
 */
package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The judge session's track pager: the page in the middle is shown full size, its neighbours
 * shrink towards {@link #scaleFactor} and are pulled in by {@link #offsetFactor} of their width.
 */
public final class TrackPageTransformer implements ViewPager.PageTransformer {
    private float scaleFactor = 1f;
    private float offsetFactor;

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public float getOffsetFactor() {
        return offsetFactor;
    }

    public void setOffsetFactor(float offsetFactor) {
        this.offsetFactor = offsetFactor;
    }

    /** [position] is -1 for the page on the left, 0 in the middle, 1 on the right. */
    @Override
    public void transformPage(View page, float position) {
        // The distance is capped at 1, so pages further out keep the smallest scale. With
        // scaleFactor 0.8 and position 0.5: distance 0.5, scale 1 - 0.2 * 0.5 = 0.9.
        float distance = Math.min(1f, Math.abs(position));
        // A scaleFactor above 1 is treated as 1, so no page ever grows.
        float scale = 1f - (1f - Math.min(1f, scaleFactor)) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        // The shift is not capped: a page at position 2 moves twice as far towards the centre as
        // one at position 1.
        page.setTranslationX(-position * page.getWidth() * offsetFactor);
    }
}
