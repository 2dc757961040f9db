/*
 * Holds typed references to the player layout's views, so callers avoid repeated id lookups.
 * Because the layout is a merge, its views have no root of their own: rootView is the parent they
 * were inflated into, and getRoot returns that parent. inflate adds the views and then calls bind,
 * which looks each id up once, in the constructor, and keeps the result.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * View binding of res/layout/view_media_player.xml, a merge layout: inflate() adds its views to
 * the given parent (the MediaPlayerView) and binds them.
 */
public final class ViewMediaPlayerBinding implements ViewBinding {

    /**
     * The parent passed to inflate or bind, not a view from the layout.
     */
    @NonNull
    private final ViewGroup rootView;
    @NonNull
    public final ImageView btnNextSong;
    @NonNull
    public final ImageView btnPlayPause;
    @NonNull
    public final View containerContent;
    /**
     * A ConstraintLayout Group: setting its visibility applies to every view it references.
     */
    @NonNull
    public final Group groupCircleAvatars;
    @NonNull
    public final Guideline guidelineBottom;
    @NonNull
    public final ImageView ivTrackAvatar;
    @NonNull
    public final ProgressBar progressControls;
    @NonNull
    public final SeekBar seekBarPlayback;
    @NonNull
    public final TextView tvPlaybackTime;
    @NonNull
    public final TextView tvSubTitle;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final CircleImageView viewAvatar1;
    @NonNull
    public final CircleImageView viewAvatar2;
    @NonNull
    public final View viewControlsOverlay;

    /**
     * Lookups run once, here; views added to rootView later are not picked up.
     */
    private ViewMediaPlayerBinding(@NonNull ViewGroup rootView) {
        this.rootView = rootView;
        this.btnNextSong = rootView.findViewById(R.id.btnNextSong);
        this.btnPlayPause = rootView.findViewById(R.id.btnPlayPause);
        this.containerContent = rootView.findViewById(R.id.containerContent);
        this.groupCircleAvatars = rootView.findViewById(R.id.groupCircleAvatars);
        this.guidelineBottom = rootView.findViewById(R.id.guidelineBottom);
        this.ivTrackAvatar = rootView.findViewById(R.id.ivTrackAvatar);
        this.progressControls = rootView.findViewById(R.id.progressControls);
        this.seekBarPlayback = rootView.findViewById(R.id.seekBarPlayback);
        this.tvPlaybackTime = rootView.findViewById(R.id.tvPlaybackTime);
        this.tvSubTitle = rootView.findViewById(R.id.tvSubTitle);
        this.tvTitle = rootView.findViewById(R.id.tvTitle);
        this.viewAvatar1 = rootView.findViewById(R.id.viewAvatar1);
        this.viewAvatar2 = rootView.findViewById(R.id.viewAvatar2);
        this.viewControlsOverlay = rootView.findViewById(R.id.viewControlsOverlay);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Inflates the layout into [parent], which must not be null. */
    @NonNull
    public static ViewMediaPlayerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A merge layout can only be inflated into a parent, so a null parent fails at once with a
        // clear message.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to parent, which a merge layout requires; calling it
        // twice on one parent adds the views twice.
        inflater.inflate(R.layout.view_media_player, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewMediaPlayerBinding bind(@NonNull ViewGroup rootView) {
        // Wraps any ViewGroup that already holds the layout's views.
        return new ViewMediaPlayerBinding(rootView);
    }
}
