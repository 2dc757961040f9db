/*
 * Looks up the dialog's toolbar, the two name-display radio buttons and the sort-order group with
 * its four choices once, at construction, so callers reach them as fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/comments_settings_dialog_fragment: name display and sort order choices. */
public final class CommentsSettingsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final RadioButton username;
    public final RadioButton displayname;
    public final RadioGroup radioGroupSortBy;
    public final RadioButton mostPopular;
    public final RadioButton smart;
    public final RadioButton newestFirst;
    public final RadioButton oldestFirst;

    private CommentsSettingsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.username = rootView.findViewById(R.id.username);
        this.displayname = rootView.findViewById(R.id.displayname);
        this.radioGroupSortBy = rootView.findViewById(R.id.radioGroupSortBy);
        this.mostPopular = rootView.findViewById(R.id.most_popular);
        this.smart = rootView.findViewById(R.id.smart);
        this.newestFirst = rootView.findViewById(R.id.newest_first);
        this.oldestFirst = rootView.findViewById(R.id.oldest_first);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CommentsSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding the view by hand keeps the binding's root the
        // inflated view; inflating attached would return the parent instead.
        View root = inflater.inflate(R.layout.comments_settings_dialog_fragment, parent, false);
        // A null parent with attachToParent true just leaves the view unattached.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommentsSettingsBinding bind(View rootView) {
        // The root must be a LinearLayout; any other view fails the cast with ClassCastException.
        return new CommentsSettingsBinding((LinearLayout) rootView);
    }
}
