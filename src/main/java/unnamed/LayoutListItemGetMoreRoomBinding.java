/*
 * Inflates the row and looks up tvGetMore once, keeping both for the caller.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/layout_list_item_get_more_room (the "more chats" row of the public chats). */
public final class LayoutListItemGetMoreRoomBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvGetMore;

    private LayoutListItemGetMoreRoomBinding(View rootView) {
        this.rootView = rootView;
        tvGetMore = rootView.findViewById(R.id.tvGetMore);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutListItemGetMoreRoomBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so the parent still turns the XML's layout_ attributes into
        // layout params. It is added by hand only when attaching is asked for and a parent exists.
        View root = inflater.inflate(R.layout.layout_list_item_get_more_room, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new LayoutListItemGetMoreRoomBinding(root);
    }
}
