/*
 * Binds the users list and the progress view of the fragment_activity_users layout by id. Only
 * bind exists, so the caller inflates the layout and passes its root. A view missing from that
 * root leaves its field null.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/fragment_activity_users (ActivityUsersFragment). */
public final class FragmentActivityUsersBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView users;
    public final View progress;

    private FragmentActivityUsersBinding(View rootView) {
        this.rootView = rootView;
        users = rootView.findViewById(R.id.users);
        progress = rootView.findViewById(R.id.progress);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentActivityUsersBinding bind(View rootView) {
        return new FragmentActivityUsersBinding(rootView);
    }
}
