package unnamed;

import android.view.View;

/**
 * A screen that hosts the app's progress overlay and media player panel (BaseSecondLevelActivity):
 * what its fragments may ask of it.
 */
public interface ScreenHost {
    /** Shows the progress overlay with up to two texts (centre, bottom); none hides the labels. */
    void onTextsChanged(String... texts);

    /** Hides the progress overlay. */
    void onLoadingHidden();

    /** Hides (true) or shows again the media player panel. */
    void hidePanelOnDemand(boolean hide);

    /** The view of that id in the screen, looked up once and cached. */
    View findViewCached(int id);
}
