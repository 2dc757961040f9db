/*
 * Looks up the one-to-one judging dialog's views once from an already inflated root and keeps them
 * in final fields. Callers then reach the avatar, the track and user texts and the three buttons
 * without looking them up again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratra.battleme.R;

/** View binding of layout/judging_one_to_one_dialog_fragment (the one-to-one judging offer). */
public final class OneToOneJudgingDialogBinding {
    public final View root;
    public final ImageView ivAvatarFirst;
    public final TextView tvTrackNameFirst;
    public final TextView tvUserNameFirst;
    public final ImageView ivTrackFirst;
    /**
     * Declared as plain View, so the layout may use any view class for these buttons; callers can
     * attach clicks but set no text.
     */
    public final View btnComingSoon;
    public final View btnCancel;
    public final View btnClose;

    /**
     * findViewById returns null when the layout lacks an id, and nothing here checks for it, so a
     * missing view only shows when a caller touches its field.
     */
    private OneToOneJudgingDialogBinding(View root) {
        this.root = root;
        ivAvatarFirst = root.findViewById(R.id.ivAvatarFirst);
        tvTrackNameFirst = root.findViewById(R.id.tvTrackNameFirst);
        tvUserNameFirst = root.findViewById(R.id.tvUserNameFirst);
        ivTrackFirst = root.findViewById(R.id.ivTrackFirst);
        btnComingSoon = root.findViewById(R.id.btnComingSoon);
        btnCancel = root.findViewById(R.id.btnCancel);
        btnClose = root.findViewById(R.id.btnClose);
    }

    public static OneToOneJudgingDialogBinding bind(View root) {
        return new OneToOneJudgingDialogBinding(root);
    }
}
