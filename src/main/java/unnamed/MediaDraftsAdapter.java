/*
 * Adapts the drafts list to a listener with three callbacks. setListener wraps each listener
 * method as one of the base adapter's click, more or action listeners, and setPlaying forwards
 * play state to the base class. The upload-mode flag goes straight to DraftsAdapter.
 */
package unnamed;

import android.view.View;

import com.zenratra.battleme.v2.model.DraftItem;

/**
 * The recordings page's list (DraftsMediaPageFragment): a tap on a row plays it, its more button
 * opens its menu, and in an upload flow its use button takes it for the upload.
 */
public final class MediaDraftsAdapter extends DraftsAdapter {

    public interface OnItemActionListener {
        void onPlayClick(View view, DraftItem draftItem);

        void onDraftClick(DraftItem draft);

        void onMoreClick(View view, DraftItem draftItem);
    }

    public MediaDraftsAdapter(boolean uploadMode) {
        super(uploadMode);
    }

    public void setListener(OnItemActionListener listener) {
        // A null listener clears all three base listeners; the action click drops the view and
        // passes only the draft.
        setOnItemClickListener(listener == null ? null : (BeatItemListener<DraftItem>) listener::onPlayClick);
        setOnMoreClickListener(listener == null ? null : (BeatItemListener<DraftItem>) listener::onMoreClick);
        setOnActionClickListener(listener == null ? null : (BeatItemListener<DraftItem>) (view, draft) -> listener.onDraftClick(draft));
    }

    /** Marks [draft] as playing or paused in the player. */
    public void setPlaying(DraftItem draft, boolean isPlaying) {
        setPlayingDraft(draft, isPlaying);
    }
}
