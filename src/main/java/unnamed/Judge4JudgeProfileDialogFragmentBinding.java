/*
 * Holds typed references to the profile dialog's views, each looked up once by id under the root
 * given to bind. The fields are public and final, so the dialog reads them directly.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/judge_4_judge_profile_dialog_fragment (Judge4JudgeOpponentInfoDialogFragment). */
public final class Judge4JudgeProfileDialogFragmentBinding implements ViewBinding {
    /**
     * The view passed to bind, returned by getRoot.
     */
    private final View rootView;
    public final LayoutDialogCloseBinding ivClose;
    public final ImageView ivAvatar;
    public final TextView tvDisplayName;
    public final TextView tvUsername;
    public final TextView tvPlaysCount;
    public final TextView tvFollowersCount;
    public final TextView tvCrownsCount;
    public final View btnFollow;
    public final View scrollDescription;
    public final TextView tvDescription;

    private Judge4JudgeProfileDialogFragmentBinding(View rootView) {
        this.rootView = rootView;
        // The close button's included layout gets its own binding, built from the view with id
        // ivClose.
        ivClose = LayoutDialogCloseBinding.bind(rootView.findViewById(R.id.ivClose));
        ivAvatar = rootView.findViewById(R.id.ivAvatar);
        tvDisplayName = rootView.findViewById(R.id.tvDisplayName);
        tvUsername = rootView.findViewById(R.id.tvUsername);
        tvPlaysCount = rootView.findViewById(R.id.tvPlaysCount);
        tvFollowersCount = rootView.findViewById(R.id.tvFollowersCount);
        tvCrownsCount = rootView.findViewById(R.id.tvCrownsCount);
        // btnFollow and scrollDescription are plain View fields, so their concrete types in the
        // layout do not matter here.
        btnFollow = rootView.findViewById(R.id.btnFollow);
        scrollDescription = rootView.findViewById(R.id.scrollDescription);
        // findViewById searches the root and its children; an id missing from the layout leaves
        // its field null.
        tvDescription = rootView.findViewById(R.id.tvDescription);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * The only way to build the binding, since the constructor is private.
     */
    public static Judge4JudgeProfileDialogFragmentBinding bind(View rootView) {
        return new Judge4JudgeProfileDialogFragmentBinding(rootView);
    }
}
