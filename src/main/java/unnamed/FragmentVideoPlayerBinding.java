/*
 * Holds the views of the video player layout: the ExoPlayer PlayerView, the back and play/pause
 * images, and the title. inflate creates the layout and optionally attaches it; bind wraps a root
 * that already exists.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.zenratra.battleme.R;

/** View binding of layout/fragment_video_player: the video, its title, back and play/pause buttons. */
public final class FragmentVideoPlayerBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final PlayerView playerView;
    public final ImageView buttonBack;
    public final ImageView buttonPlayPause;
    public final TextView textTitle;

    private FragmentVideoPlayerBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.playerView = rootView.findViewById(R.id.playerView);
        this.buttonBack = rootView.findViewById(R.id.buttonBack);
        this.buttonPlayPause = rootView.findViewById(R.id.buttonPlayPause);
        this.textTitle = rootView.findViewById(R.id.textTitle);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentVideoPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout parameters; attaching happens by hand below, and
        // only when a parent exists.
        View root = inflater.inflate(R.layout.fragment_video_player, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // inflate and bind share one construction path, so both look the views up the same way.
        return bind(root);
    }

    public static FragmentVideoPlayerBinding bind(View rootView) {
        // The cast needs the root to be a FrameLayout; any other root type throws
        // ClassCastException here.
        return new FragmentVideoPlayerBinding((FrameLayout) rootView);
    }
}
