/*
 * Holds the daily reward dialog's views, each found once by id in the constructor. inflate creates
 * the layout and then binds it, while bind wraps a layout that already exists. The progress
 * include is bound through ProgressLayoutBinding from the included root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/dialog_daily_reward (the daily reward dialog). */
public final class DialogDailyRewardBinding implements ViewBinding {
    private final View rootView;
    public final ConstraintLayout containerCurrentBenjis;
    public final ImageView ivCurrentBenjis;
    public final TextView tvCurrentBenjis;
    public final TextView tvDescription2;
    public final Button btnClaim;
    public final Button tvTimer;
    public final TextView tvClose;
    public final ImageView ivClose;
    public final RecyclerView rvDailyRewards;
    public final ProgressLayoutBinding includedProgress;

    private DialogDailyRewardBinding(View rootView) {
        this.rootView = rootView;
        containerCurrentBenjis = rootView.findViewById(R.id.containerCurrentBenjis);
        ivCurrentBenjis = rootView.findViewById(R.id.ivCurrentBenjis);
        tvCurrentBenjis = rootView.findViewById(R.id.tvCurrentBenjis);
        tvDescription2 = rootView.findViewById(R.id.tvDescription2);
        btnClaim = rootView.findViewById(R.id.btnClaim);
        tvTimer = rootView.findViewById(R.id.tvTimer);
        tvClose = rootView.findViewById(R.id.tvClose);
        ivClose = rootView.findViewById(R.id.ivClose);
        rvDailyRewards = rootView.findViewById(R.id.rvDailyRewards);
        // The include's id is looked up on the root, so the include tag in the layout must carry
        // that id.
        includedProgress = ProgressLayoutBinding.bind(rootView.findViewById(R.id.includedProgress));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogDailyRewardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so that the root itself is returned, then adds it by
        // hand when asked; the parent still supplies layout params during inflation.
        View root = inflater.inflate(R.layout.dialog_daily_reward, parent, false);
        // With a null parent, attachToParent is ignored and the view stays detached.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Adds nothing to the view tree; it only collects references.
     */
    public static DialogDailyRewardBinding bind(View rootView) {
        return new DialogDailyRewardBinding(rootView);
    }
}
