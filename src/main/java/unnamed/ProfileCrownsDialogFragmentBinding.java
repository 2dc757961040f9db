/*
 * Finds the dialog's close and OK buttons and four text views once, at bind time, and keeps them
 * as public fields for the dialog to read directly; the given view is the root.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/**
 * View binding of res/layout/profile_corwns_dialog_fragment.xml, written for the recovered code:
 * the views of CrownsDialogFragment, by id.
 */
public final class ProfileCrownsDialogFragmentBinding implements ViewBinding {

    private final View root;
    public final View btnClose;
    public final View btnOk;
    public final TextView text1;
    public final TextView text2;
    public final TextView text3;
    public final TextView text4;

    private ProfileCrownsDialogFragmentBinding(View root) {
        this.root = root;
        this.btnClose = root.findViewById(R.id.btnClose);
        this.btnOk = root.findViewById(R.id.btnOk);
        this.text1 = root.findViewById(R.id.text1);
        this.text2 = root.findViewById(R.id.text2);
        this.text3 = root.findViewById(R.id.text3);
        this.text4 = root.findViewById(R.id.text4);
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    /**
     * Each call builds a new binding; ids are looked up under the given view, so it must be the
     * inflated dialog layout or contain it, and findViewById gives null for an id it lacks.
     */
    public static ProfileCrownsDialogFragmentBinding bind(View view) {
        return new ProfileCrownsDialogFragmentBinding(view);
    }
}
