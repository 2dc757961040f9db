/*
 * Looks up the survey dialog's views once, at bind time, and keeps them as public fields so the
 * screen can read the chosen radio button, the preset check box and the free text, and wire the
 * close and footer buttons. inflate builds the view tree from the layout and bind does the
 * lookups; nothing is looked up again later, so views added afterwards are not seen.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.zenratra.battleme.R;

/**
 * View binding of res/layout/dialog_recording_survey.xml, written for the recovered code: the views its screen uses,
 * by id.
 */
public final class RecordingSurveyBinding implements ViewBinding {

    /**
     * The footer buttons are found by searching the whole dialog tree, not a separate sub-root;
     * findViewById returns the first view with each id, so if an id repeats in the layout the
     * first match wins.
     */
    public static final class LayoutButtons {
        public final Button btnPrimary;
        public final View containerSecondary;
        public final Button btnSecondary;

        LayoutButtons(View root) {
            this.btnPrimary = root.findViewById(R.id.btnPrimary);
            this.containerSecondary = root.findViewById(R.id.containerSecondary);
            this.btnSecondary = root.findViewById(R.id.btnSecondary);
        }
    }

    private final View root;
    public final ImageView ivClose;
    public final View containerProPreset;
    public final CheckBox cbProPreset;
    public final RadioButton rbLatency;
    public final RadioButton rbRobot;
    public final RadioButton rbDistortion;
    public final RadioButton rbHamster;
    public final RadioButton rbVoiceQuiet;
    public final RadioButton rbOther;
    public final RadioButton rbOk;
    public final EditText etOther;
    public final LayoutButtons layoutButtons;

    /**
     * A field is null when the layout has no view with that id, since findViewById returns null
     * then; no check is made here.
     */
    private RecordingSurveyBinding(View root) {
        this.root = root;
        this.ivClose = root.findViewById(R.id.ivClose);
        this.containerProPreset = root.findViewById(R.id.containerProPreset);
        this.cbProPreset = root.findViewById(R.id.cbProPreset);
        this.rbLatency = root.findViewById(R.id.rbLatency);
        this.rbRobot = root.findViewById(R.id.rbRobot);
        this.rbDistortion = root.findViewById(R.id.rbDistortion);
        this.rbHamster = root.findViewById(R.id.rbHamster);
        this.rbVoiceQuiet = root.findViewById(R.id.rbVoiceQuiet);
        this.rbOther = root.findViewById(R.id.rbOther);
        this.rbOk = root.findViewById(R.id.rbOk);
        this.etOther = root.findViewById(R.id.etOther);
        this.layoutButtons = new LayoutButtons(root);
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    public static RecordingSurveyBinding bind(View view) {
        return new RecordingSurveyBinding(view);
    }

    public static RecordingSurveyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is always inflated unattached and added by hand afterwards, so a given parent
        // still supplies layout params, and the returned root is the inflated view itself rather
        // than the parent.
        View root = inflater.inflate(R.layout.dialog_recording_survey, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecordingSurveyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}
