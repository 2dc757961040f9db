/*
 * Holds typed references to the track description dialog's views, each looked up once by id under
 * the root passed to bind.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/judge_4_judge_track_description_dialog_fragment (Judge4JudgeTrackDescriptionDialogFragment). */
public final class Judge4JudgeTrackDescriptionDialogFragmentBinding implements ViewBinding {
    private final View rootView;
    public final LayoutDialogCloseBinding ivClose;
    public final TextView tvTrackName;
    public final View scrollDescription;
    public final TextView tvTrackDescription;

    private Judge4JudgeTrackDescriptionDialogFragmentBinding(View rootView) {
        this.rootView = rootView;
        // The close button's included layout is wrapped in its own binding.
        ivClose = LayoutDialogCloseBinding.bind(rootView.findViewById(R.id.ivClose));
        tvTrackName = rootView.findViewById(R.id.tvTrackName);
        scrollDescription = rootView.findViewById(R.id.scrollDescription);
        tvTrackDescription = rootView.findViewById(R.id.tvTrackDescription);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * The only way to build one, since the constructor is private; the root is kept for getRoot.
     */
    public static Judge4JudgeTrackDescriptionDialogFragmentBinding bind(View rootView) {
        return new Judge4JudgeTrackDescriptionDialogFragmentBinding(rootView);
    }
}
