/*
 * Finds the dialog's close, expert and become-judge buttons once, at bind time, and keeps them as
 * public fields; the given view is the root.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/**
 * View binding of res/layout/profile_diaminds_dialog_fragment.xml, written for the recovered code:
 * the views of DiamondsDialogFragment, by id.
 */
public final class ProfileDiamondsDialogFragmentBinding implements ViewBinding {

    private final View root;
    public final View btnClose;
    public final View btnExpert;
    public final View btnBecomeJudge;

    private ProfileDiamondsDialogFragmentBinding(View root) {
        this.root = root;
        this.btnClose = root.findViewById(R.id.btnClose);
        this.btnExpert = root.findViewById(R.id.btnExpert);
        this.btnBecomeJudge = root.findViewById(R.id.btnBecomeJudge);
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    /**
     * Each call builds a new binding from ids under the given view, so it must be the inflated
     * dialog layout or contain it.
     */
    public static ProfileDiamondsDialogFragmentBinding bind(View view) {
        return new ProfileDiamondsDialogFragmentBinding(view);
    }
}
