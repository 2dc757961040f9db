/*
 * Subclass that adds nothing to SpacingItemDecoration; both constructors pass their arguments
 * straight to the matching super constructor.
 */
package unnamed;

import android.content.Context;

/** Another name of the list spacing of the app: hands on to SpacingItemDecoration (same arguments). */
public class ItemSpacingDecoration extends SpacingItemDecoration {

    public ItemSpacingDecoration(Context context, int edgeRes, int spacingRes, int sideRes, boolean horizontal, int skipCount) {
        super(context, edgeRes, spacingRes, sideRes, horizontal, skipCount);
    }

    /**
     * Takes the parent's mask and marker arguments and passes them on unchanged.
     */
    public ItemSpacingDecoration(Context context, int edgeRes, int spacingRes, int sideRes, boolean horizontal, int skipCount, int mask, Object marker) {
        super(context, edgeRes, spacingRes, sideRes, horizontal, skipCount, mask, marker);
    }
}
