/*
 * Wraps the inflated player layout. inflate builds the view tree unattached and adds it to the
 * parent when asked, then bind casts the root to a LinearLayout and finds the YouTube player view
 * inside it. rootView and linearRoot always hold the same view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.youtube.player.YouTubePlayerView;
import com.zenratra.battleme.R;

/** View binding of layout activity_fullscreen_rap_fame_tv (the Rap Fame TV video player screen). */
public final class ActivityFullscreenRapFameTvBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout linearRoot;
    public final YouTubePlayerView playerView;

    private ActivityFullscreenRapFameTvBinding(LinearLayout rootView) {
        this.rootView = rootView;
        linearRoot = rootView;
        playerView = rootView.findViewById(R.id.playerView);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityFullscreenRapFameTvBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach false and added by hand, so the returned view is the
        // layout root and not the parent. When attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.activity_fullscreen_rap_fame_tv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityFullscreenRapFameTvBinding bind(View rootView) {
        return new ActivityFullscreenRapFameTvBinding((LinearLayout) rootView);
    }
}
