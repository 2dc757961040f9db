/*
 * Holds the views of the pre-recording options dialog layout, found by id once when the binding is
 * made. inflate builds the layout and optionally attaches it, while bind wraps a root that already
 * exists. The screen then reads each public field directly, and getRoot gives the view to show.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.zenratra.battleme.R;

/**
 * View binding of res/layout/dialog_prerecording_options.xml, written for the recovered code: the views its screen uses,
 * by id.
 */
public final class PrerecordingOptionsBinding implements ViewBinding {

    /**
     * Groups the progress view. That view is looked up in the same root as every other field, not
     * in a layout of its own.
     */
    public static final class Loader {
        public final View progressView;

        Loader(View root) {
            this.progressView = root.findViewById(R.id.progressView);
        }
    }

    /**
     * The view the binding was made from; every field below is searched for in its subtree.
     */
    private final View root;
    public final RadioButton inputSourceDefaultRadio;
    public final RadioButton inputSourceFirstRadio;
    public final RadioButton inputSourceSecondRadio;
    public final RadioButton inputSourceThirdRadio;
    public final CheckBox formatCheck;
    public final CheckBox filterCheck;
    public final Button buttonRecord;
    public final Button buttonPlay;
    public final ProgressBar processingIndicator;
    public final TextView processingMessage;
    public final View moreOptionsRow;
    public final View moreOptionsButton;
    public final View advancedOptionsContainer;
    public final RadioButton bitrate128Radio;
    public final RadioButton bitrate160Radio;
    public final RadioButton singleChannelRadio;
    public final RadioButton multiChannelRadio;
    public final View sampleRateContainer;
    public final Spinner sampleRateSpinner;
    public final TextView sampleRateText;
    public final Loader loader;

    /**
     * Private, so instances come only from bind or inflate. findViewById gives null for an id that
     * is not in the root's subtree, and nothing here checks for it, so such a field stays null
     * until the screen uses it.
     */
    private PrerecordingOptionsBinding(View root) {
        this.root = root;
        this.inputSourceDefaultRadio = root.findViewById(R.id.inputSourceDefaultRadio);
        this.inputSourceFirstRadio = root.findViewById(R.id.inputSourceFirstRadio);
        this.inputSourceSecondRadio = root.findViewById(R.id.inputSourceSecondRadio);
        this.inputSourceThirdRadio = root.findViewById(R.id.inputSourceThirdRadio);
        this.formatCheck = root.findViewById(R.id.formatCheck);
        this.filterCheck = root.findViewById(R.id.filterCheck);
        this.buttonRecord = root.findViewById(R.id.buttonRecord);
        this.buttonPlay = root.findViewById(R.id.buttonPlay);
        this.processingIndicator = root.findViewById(R.id.processingIndicator);
        this.processingMessage = root.findViewById(R.id.processingMessage);
        this.moreOptionsRow = root.findViewById(R.id.moreOptionsRow);
        this.moreOptionsButton = root.findViewById(R.id.moreOptionsButton);
        this.advancedOptionsContainer = root.findViewById(R.id.advancedOptionsContainer);
        this.bitrate128Radio = root.findViewById(R.id.bitrate128Radio);
        this.bitrate160Radio = root.findViewById(R.id.bitrate160Radio);
        this.singleChannelRadio = root.findViewById(R.id.singleChannelRadio);
        this.multiChannelRadio = root.findViewById(R.id.multiChannelRadio);
        this.sampleRateContainer = root.findViewById(R.id.sampleRateContainer);
        this.sampleRateSpinner = root.findViewById(R.id.sampleRateSpinner);
        this.sampleRateText = root.findViewById(R.id.sampleRateText);
        // Made last, from the same root, so its view is found in the same way as the others.
        this.loader = new Loader(root);
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    /**
     * Wraps an already inflated view without inflating anything; that view has to contain the
     * layout's ids.
     */
    public static PrerecordingOptionsBinding bind(View view) {
        return new PrerecordingOptionsBinding(view);
    }

    public static PrerecordingOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false, so parent only supplies the layout params for the
        // root. The root is then added by hand when that is asked for.
        View root = inflater.inflate(R.layout.dialog_prerecording_options, parent, false);
        // With a null parent nothing is attached even when attachToParent is true, and the root
        // gets no layout params from a container.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PrerecordingOptionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}
