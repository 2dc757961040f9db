/*
 * Binds one hashtag row layout to its single CheckedTextView, looked up once by id when the
 * binding is made. inflate builds the view and then hands it to bind, and getRoot returns the
 * row's own view, never the parent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.zenratra.battleme.R;

/**
 * View binding of res/layout/layout_list_item_beat_hashtag.xml, written for the recovered code: the views its screen uses,
 * by id.
 */
public final class BeatHashtagListItemBinding implements ViewBinding {

    private final View root;
    public final CheckedTextView tvTitle;

    private BeatHashtagListItemBinding(View root) {
        this.root = root;
        this.tvTitle = root.findViewById(R.id.tvTitle);
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    public static BeatHashtagListItemBinding bind(View view) {
        return new BeatHashtagListItemBinding(view);
    }

    public static BeatHashtagListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is given only for layout params, with attach false, so the inflater returns
        // the row itself rather than the parent; the row is then added by hand when asked.
        View root = inflater.inflate(R.layout.layout_list_item_beat_hashtag, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BeatHashtagListItemBinding inflate(LayoutInflater inflater) {
        // Without a parent the row gets no layout params from a container and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }
}
