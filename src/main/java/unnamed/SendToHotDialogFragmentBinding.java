/*
 * Looks up every view of the dialog's layout once, by id, and keeps them in public final fields.
 * Instances come only from bind, for an existing view tree, or from inflate, which inflates the
 * layout and then binds it. getRoot returns the tree that was passed in. The included progress
 * layout gets its own FragmentAddBinding.IncludedProgress holder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

import de.hdodenhof.circleimageview.CircleImageView;

/** View binding of layout send_to_hot_dialog_fragment (the send-to-Hot dialog). */
public final class SendToHotDialogFragmentBinding implements ViewBinding {
    /**
     * The view every lookup starts from and the one getRoot returns.
     */
    private final View rootView;
    public final ImageView ivBackground;
    public final ViewGroup containerContent;
    public final ImageView ivClose;
    public final ViewGroup containerFeedCellRoot;
    public final ImageView ivTrack;
    public final CircleImageView ivAvatar;
    public final TextView tvUsername;
    public final TextView tvSecondTitle;
    /**
     * containerContentOld and containerContentAdvanced are held as plain Views, which is enough to
     * show or hide each as a whole.
     */
    public final View containerContentOld;
    public final TextView tvFeatureSecond;
    public final TextView tvFeatureThird;
    public final View containerContentAdvanced;
    /**
     * The three option containers pair by suffix with the description and price texts below: One
     * with One, Two with Two, Three with Three.
     */
    public final ViewGroup containerOptionOne;
    public final ViewGroup containerOptionTwo;
    public final ViewGroup containerOptionThree;
    public final TextView tvOptionDescriptionOne;
    public final TextView tvOptionDescriptionTwo;
    public final TextView tvOptionDescriptionThree;
    public final TextView tvOptionPriceOne;
    public final TextView tvOptionPriceTwo;
    public final TextView tvOptionPriceThree;
    public final TextView tvBestValue;
    public final TextView tvBuyForBenjis;
    public final View btnBuyForMoney;
    public final TextView tvBuyForMoney;
    public final FragmentAddBinding.IncludedProgress includedProgress;

    /**
     * findViewById returns null for an id the tree lacks, so such a field ends up null instead of
     * failing here.
     */
    private SendToHotDialogFragmentBinding(View rootView) {
        this.rootView = rootView;
        ivBackground = rootView.findViewById(R.id.ivBackground);
        containerContent = rootView.findViewById(R.id.containerContent);
        ivClose = rootView.findViewById(R.id.ivClose);
        containerFeedCellRoot = rootView.findViewById(R.id.containerFeedCellRoot);
        ivTrack = rootView.findViewById(R.id.ivTrack);
        ivAvatar = rootView.findViewById(R.id.ivAvatar);
        tvUsername = rootView.findViewById(R.id.tvUsername);
        tvSecondTitle = rootView.findViewById(R.id.tvSecondTitle);
        containerContentOld = rootView.findViewById(R.id.containerContentOld);
        tvFeatureSecond = rootView.findViewById(R.id.tvFeatureSecond);
        tvFeatureThird = rootView.findViewById(R.id.tvFeatureThird);
        containerContentAdvanced = rootView.findViewById(R.id.containerContentAdvanced);
        containerOptionOne = rootView.findViewById(R.id.containerOptionOne);
        containerOptionTwo = rootView.findViewById(R.id.containerOptionTwo);
        containerOptionThree = rootView.findViewById(R.id.containerOptionThree);
        tvOptionDescriptionOne = rootView.findViewById(R.id.tvOptionDescriptionOne);
        tvOptionDescriptionTwo = rootView.findViewById(R.id.tvOptionDescriptionTwo);
        tvOptionDescriptionThree = rootView.findViewById(R.id.tvOptionDescriptionThree);
        tvOptionPriceOne = rootView.findViewById(R.id.tvOptionPriceOne);
        tvOptionPriceTwo = rootView.findViewById(R.id.tvOptionPriceTwo);
        tvOptionPriceThree = rootView.findViewById(R.id.tvOptionPriceThree);
        tvBestValue = rootView.findViewById(R.id.tvBestValue);
        tvBuyForBenjis = rootView.findViewById(R.id.tvBuyForBenjis);
        btnBuyForMoney = rootView.findViewById(R.id.btnBuyForMoney);
        tvBuyForMoney = rootView.findViewById(R.id.tvBuyForMoney);
        // The included layout's root is found by its include id and handed to its own binding.
        includedProgress = new FragmentAddBinding.IncludedProgress(rootView.findViewById(R.id.includedProgress));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Wraps a tree that is already inflated.
     */
    public static SendToHotDialogFragmentBinding bind(View rootView) {
        return new SendToHotDialogFragmentBinding(rootView);
    }

    public static SendToHotDialogFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false, so the parent's layout params apply without
        // attaching. The view is added by hand only when asked and when a parent exists.
        View root = inflater.inflate(R.layout.send_to_hot_dialog_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }
}
