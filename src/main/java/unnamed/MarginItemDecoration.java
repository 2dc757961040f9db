/*
 * Keeps the SpacingItemDecoration behaviour under another name; both constructors only pass their
 * arguments on to the parent.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.DimenRes;

/** Another name of the list spacing: the same as {@link SpacingItemDecoration}. */
public class MarginItemDecoration extends SpacingItemDecoration {

    public MarginItemDecoration(Context context, @DimenRes int edgeRes, @DimenRes int spacingRes,
                                @DimenRes int sideRes, boolean horizontal, int skipCount, int mask, Object marker) {
        super(context, edgeRes, spacingRes, sideRes, horizontal, skipCount, mask, marker);
    }

    /** Edge and spacing of the given size, and the side size, in a vertical list. */
    public MarginItemDecoration(@DimenRes int spacingRes, @DimenRes int sideRes) {
        // No Context is passed, the one resource serves as both edge and spacing, and no items are
        // skipped.
        super(null, spacingRes, spacingRes, sideRes, false, 0);
    }
}
