/*
 * Looks up the "+" screen's views once by id and exposes them as fields. These are the blur
 * background, the description texts, the action buttons, the two Flow helpers that lay the buttons
 * out in rows, and the included progress overlay. bind wraps an existing root, and inflate first
 * creates one from fragment_add.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

import eightbitlab.com.blurview.BlurView;

/** View binding of layout fragment_add (the "+" screen), with the views its fragment uses. */
public final class FragmentAddBinding implements ViewBinding {
    private final View rootView;
    public final BlurView blurView;
    public final TextView tvAddDescriptionSolo;
    public final TextView tvAddDescriptionBattle;
    public final TextView tvAddDescriptionCollab;
    public final TextView tvAddDescriptionDraft;
    public final TextView btnRecordAudio;
    public final TextView btnRecordVideo;
    public final TextView btnUploadFromPhone;
    public final TextView btnPostPhoto;
    public final TextView btnContinueSession;
    public final TextView btnRecordMasterclass;
    public final TextView btnRecordEasyMix;
    public final Flow flowFirstRow;
    public final Flow flowSecondRow;
    public final IncludedProgress includedProgress;

    private FragmentAddBinding(View rootView) {
        this.rootView = rootView;
        blurView = rootView.findViewById(R.id.blurView);
        tvAddDescriptionSolo = rootView.findViewById(R.id.tvAddDescriptionSolo);
        tvAddDescriptionBattle = rootView.findViewById(R.id.tvAddDescriptionBattle);
        tvAddDescriptionCollab = rootView.findViewById(R.id.tvAddDescriptionCollab);
        tvAddDescriptionDraft = rootView.findViewById(R.id.tvAddDescriptionDraft);
        btnRecordAudio = rootView.findViewById(R.id.btnRecordAudio);
        btnRecordVideo = rootView.findViewById(R.id.btnRecordVideo);
        btnUploadFromPhone = rootView.findViewById(R.id.btnUploadFromPhone);
        btnPostPhoto = rootView.findViewById(R.id.btnPostPhoto);
        btnContinueSession = rootView.findViewById(R.id.btnContinueSession);
        btnRecordMasterclass = rootView.findViewById(R.id.btnRecordMasterclass);
        btnRecordEasyMix = rootView.findViewById(R.id.btnRecordEasyMix);
        flowFirstRow = rootView.findViewById(R.id.flowFirstRow);
        flowSecondRow = rootView.findViewById(R.id.flowSecondRow);
        // The include is found by the include tag's id, which replaces the included layout's own
        // root id. That view must be present, because IncludedProgress stores it without a check.
        includedProgress = new IncludedProgress(rootView.findViewById(R.id.includedProgress));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentAddBinding bind(View rootView) {
        return new FragmentAddBinding(rootView);
    }

    public static FragmentAddBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, with the parent used only for layout params, so the binding wraps
        // the layout's root rather than the parent. The root is added by hand only when asked.
        View root = inflater.inflate(R.layout.fragment_add, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The progress overlay included in the layout (layout_progress_default). */
    public static final class IncludedProgress {
        public final View root;
        public final View progress;

        /**
         * progress is the same view as root, so hiding either one hides the whole overlay.
         */
        public IncludedProgress(View root) {
            this.root = root;
            this.progress = root;
        }
    }
}
