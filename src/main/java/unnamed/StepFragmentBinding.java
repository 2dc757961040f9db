package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.zenratra.battleme.R;

/** View binding of layout/onboarding_tutorial_step_fragment: a step of the onboarding tutorial, its video, title and subtitle. */
public final class StepFragmentBinding implements ViewBinding {
    private final View rootView;
    public final StyledPlayerView videoView;
    public final TextView title;
    public final TextView subTitle;

    private StepFragmentBinding(View rootView) {
        this.rootView = rootView;
        this.videoView = rootView.findViewById(R.id.videoView);
        this.title = rootView.findViewById(R.id.title);
        this.subTitle = rootView.findViewById(R.id.subTitle);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static StepFragmentBinding bind(View rootView) {
        return new StepFragmentBinding(rootView);
    }
}
