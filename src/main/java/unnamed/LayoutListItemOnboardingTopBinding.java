/*
 * Resolves the four row views by id in the constructor. Both inflate forms end in bind, so an
 * inflated row and an existing view get the same lookups.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.zenratra.battleme.R;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * View binding of res/layout/layout_list_item_onboarding_top.xml, written for the recovered code:
 * the views of a row of the onboarding top tooltip, by id.
 */
public final class LayoutListItemOnboardingTopBinding implements ViewBinding {

    private final View root;
    public final CircleImageView ivAvatar;
    public final TextView tvRank;
    public final TextView tvTitle;
    public final TextView tvDiamonds;

    private LayoutListItemOnboardingTopBinding(View root) {
        this.root = root;
        // findViewById gives null for an id absent from the layout, and that null is stored as is.
        this.ivAvatar = root.findViewById(R.id.ivAvatar);
        this.tvRank = root.findViewById(R.id.tvRank);
        this.tvTitle = root.findViewById(R.id.tvTitle);
        this.tvDiamonds = root.findViewById(R.id.tvDiamonds);
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    public static LayoutListItemOnboardingTopBinding bind(View view) {
        return new LayoutListItemOnboardingTopBinding(view);
    }

    public static LayoutListItemOnboardingTopBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is false during inflation so layout params still come from the parent. The view
        // is added afterwards only when requested and a parent is given.
        View root = inflater.inflate(R.layout.layout_list_item_onboarding_top, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With no parent, the root's layout_ attributes are not turned into layout params, so the
     * caller supplies them when adding the view.
     */
    public static LayoutListItemOnboardingTopBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}
