/*
 * Looks up every view once by id in the constructor and keeps the results in final fields. bind()
 * only wraps an already inflated root, and an id missing from the layout leaves its field null
 * instead of failing.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.zenratra.battleme.R;

/**
 * View binding of res/layout/studio_continue_session_dialog_fragment.xml (the "continue your
 * session?" dialog), written for the recovered code: the views its dialog uses, by id.
 */
public final class DialogContinueSessionBinding implements androidx.viewbinding.ViewBinding {

    /** The loader of the dialog: the spinner and the percent under it. */
    public static final class ProgressLayout {
        public final View loaderView;
        public final TextView progressText;

        /**
         * Package-private, so only the binding builds it, from the root's loaderView and
         * progressText.
         */
        ProgressLayout(View loaderView, TextView progressText) {
            this.loaderView = loaderView;
            this.progressText = progressText;
        }
    }

    private final View root;
    public final TextView tvBeatName;
    public final TextView tvBeatAuthor;
    public final TextView tvUpdatedAt;
    public final View startNewButton;
    public final View continueButton;
    public final ProgressLayout progressLayout;

    private DialogContinueSessionBinding(View root) {
        this.root = root;
        this.tvBeatName = root.findViewById(R.id.tvBeatName);
        this.tvBeatAuthor = root.findViewById(R.id.tvBeatAuthor);
        this.tvUpdatedAt = root.findViewById(R.id.tvUpdatedAt);
        this.startNewButton = root.findViewById(R.id.startNewButton);
        this.continueButton = root.findViewById(R.id.continueButton);
        // The loader's two views are looked up on the same root, not on a nested layout.
        this.progressLayout = new ProgressLayout(root.findViewById(R.id.loaderView), root.findViewById(R.id.progressText));
    }

    public View getRoot() {
        return root;
    }

    /**
     * Does no inflating or checking; the view must already hold the layout's ids.
     */
    public static DialogContinueSessionBinding bind(View view) {
        return new DialogContinueSessionBinding(view);
    }
}
