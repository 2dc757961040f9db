/*
 * Looks up the dialog's confirm and close buttons by id once and binds the included progress
 * overlay through LayoutProgressBinding.
 */
package unnamed;

import android.view.View;

import com.zenratra.battleme.R;

/** View binding of layout/judging_one_to_one_coming_soon_dialog_fragment, with its included progress overlay. */
public final class JudgingOneToOneComingSoonDialogFragmentBinding {
    public final View root;
    public final View buttonConfirm;
    public final View buttonClose;
    public final LayoutProgressBinding layoutProgress;

    private JudgingOneToOneComingSoonDialogFragmentBinding(View root) {
        this.root = root;
        buttonConfirm = root.findViewById(R.id.buttonConfirm);
        buttonClose = root.findViewById(R.id.buttonClose);
        // LayoutProgressBinding casts the found view to FrameLayout, so an include with another
        // root type throws ClassCastException here, at bind time.
        layoutProgress = LayoutProgressBinding.bind(root.findViewById(R.id.layoutProgress));
    }

    public static JudgingOneToOneComingSoonDialogFragmentBinding bind(View root) {
        return new JudgingOneToOneComingSoonDialogFragmentBinding(root);
    }
}
