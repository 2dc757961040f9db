/*
 * Wraps the lyrics draft editor's layout in an object whose fields are found once, in the
 * constructor, so callers read fields instead of searching again. inflate creates the layout and
 * passes its root to bind, which casts it to FrameLayout and builds the binding. The nested
 * ProgressBinding wraps the included progress view the same way.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/activity_edit_lyrics_draft: the lyrics draft editor's beat player, beat choice and progress. */
public final class ActivityEditLyricsDraftBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ProgressBinding includedProgress;
    public final android.widget.Button btnSelectBeat;
    public final ImageView ivPlayPause;
    public final SeekBar seekBarPlayback;
    public final TextView tvBeatName;

    /** The included progress cover (layout_progress_default): its root. */
    public static final class ProgressBinding {
        public final FrameLayout progress;

        ProgressBinding(FrameLayout progress) {
            this.progress = progress;
        }
    }

    private ActivityEditLyricsDraftBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // Java's cast lets null through, so a missing id leaves progress null here rather than
        // throwing.
        this.includedProgress = new ProgressBinding((FrameLayout) rootView.findViewById(R.id.includedProgress));
        this.btnSelectBeat = rootView.findViewById(R.id.btnSelectBeat);
        this.ivPlayPause = rootView.findViewById(R.id.ivPlayPause);
        this.seekBarPlayback = rootView.findViewById(R.id.seekBarPlayback);
        this.tvBeatName = rootView.findViewById(R.id.tvBeatName);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityEditLyricsDraftBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false and adding by hand means inflate always returns the layout's own
        // root rather than the parent. A null parent skips the add.
        View root = inflater.inflate(R.layout.activity_edit_lyrics_draft, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityEditLyricsDraftBinding bind(View rootView) {
        return new ActivityEditLyricsDraftBinding((FrameLayout) rootView);
    }
}
