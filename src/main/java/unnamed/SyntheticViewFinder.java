/*
 * Typed view lookups for a fragment, an activity or a view. The result is cast to the caller's
 * type without a check, so asking for the wrong type fails where the caller uses the result, not
 * here.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Looks up the views that the kotlin-android-extensions plugin (gone since Kotlin 1.8) gave the
 * studio screens as properties. As with the plugin, a screen whose view is not there yet gets
 * null: the properties built on these methods have the platform type, so both plain and
 * null-safe uses compile.
 */
public final class SyntheticViewFinder {

    private SyntheticViewFinder() {
    }

    /**
     * The type T comes from the assignment, so callers write no cast.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Fragment fragment, int id) {
        // A fragment's view is null before onCreateView and after onDestroyView, so null comes
        // back then instead of an exception.
        View root = fragment.getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        // No root check: the activity searches its own window.
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        // Searches the view and its children only.
        return (T) view.findViewById(id);
    }
}
