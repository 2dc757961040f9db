/*
 * Inflates a room user row and looks up its avatar and name views once; getRoot returns the
 * inflated row.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/list_item_room_user (a user row of a room's user list). */
public final class ListItemRoomUserBinding implements ViewBinding {
    private final View rootView;
    public final ImageView ivAvatar;
    public final TextView tvName;

    private ListItemRoomUserBinding(View rootView) {
        this.rootView = rootView;
        ivAvatar = rootView.findViewById(R.id.ivAvatar);
        tvName = rootView.findViewById(R.id.tvName);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ListItemRoomUserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is false here so the parent builds the layout params; the row is added by hand
        // only when asked and the parent is not null.
        View root = inflater.inflate(R.layout.list_item_room_user, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new ListItemRoomUserBinding(root);
    }
}
