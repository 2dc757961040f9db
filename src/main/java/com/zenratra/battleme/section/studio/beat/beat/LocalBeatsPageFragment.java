/*
 * Page for the LOCAL tab, which lists beats the user added. After the base setup, it inflates an
 * upload header into the header stub and attaches swipe handling to the list. A swipe opens a
 * confirmation dialog: yes deletes the beat from DraftRepository and from the adapter, while no or
 * cancel redraws the row. Upload taps are passed to the parent when it is a BeatsSectionsFragment.
 * Header views are found through getCachedView, whose map is emptied when the view is destroyed.
 */
package com.zenratra.battleme.section.studio.beat.beat;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.Beat;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ConfirmCallback;
import unnamed.DialogHelper;
import unnamed.DraftRepository;
import unnamed.DraggableViewHolder;

public final class LocalBeatsPageFragment extends BeatsPageFragment {
    public HashMap viewCache131;
    public final BeatTab tabId = BeatTab.LOCAL;

    @Override
    public BeatTab getTabId() {
        return this.tabId;
    }

    @Override // com.zenratra.battleme.section.studio.beat.beat.BeatsPageFragment, androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // super runs first, so the views are bound, the list is padded and the empty text is set
        // before the header and the swipe handling are added.
        super.onViewCreated(view, savedInstanceState);
        // Runs once per created view: a ViewStub can be inflated only once, and a second inflate
        // throws IllegalStateException.
        setupUploadHeader();
        setupSwipeToDelete();
    }

    public final void deleteLocalBeat(Beat beat) {
        // The repository delete, by id, comes first; the row is then taken out of the adapter.
        DraftRepository.getInstance().deleteBeat(beat.getId());
        getAdapter().removeBeat(beat);
    }

    public final void setupUploadHeader() {
        ViewStub headerStub = getHeaderStub();
        // The layout must be set before inflate. After inflation the header views sit in the
        // fragment's root view, where getCachedView finds them.
        headerStub.setLayoutResource(R.layout.layout_header_beats_all_pro);
        headerStub.inflate();
        ((ImageView) getCachedView(R.id.ivUploadBeat)).setOnClickListener(view -> requestUploadBeat());
        ((TextView) getCachedView(R.id.tvUploadBeat)).setOnClickListener(view -> requestUploadBeat());
        ((TextView) getCachedView(R.id.tvDiscountPremium)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_beats_upload_crown_premium, 0, 0, 0);
        ((ImageView) getCachedView(R.id.ivUploadTrack)).setOnClickListener(view -> requestUploadTrack());
        ((TextView) getCachedView(R.id.tvUploadTrack)).setOnClickListener(view -> requestUploadTrack());
    }

    // Swiping a local beat to the left asks whether to delete it
    public final void setupSwipeToDelete() {
        // Drag directions 0 turn off reordering; 4 is ItemTouchHelper.LEFT, the only swipe
        // direction allowed.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, 4) {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Only the holder's swipe view is marked as selected, not the whole row; holders
                // of other types are skipped.
                DraggableViewHolder holder = (DraggableViewHolder) (!(viewHolder instanceof DraggableViewHolder) ? null : viewHolder);
                if (holder != null) {
                    View view = holder.getSwipeView();
                    if (view != null) {
                        ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(view);
                    }
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                // -1 is RecyclerView.NO_POSITION, returned when the holder no longer maps to an
                // adapter item; such swipes are ignored.
                int position = viewHolder.getAdapterPosition();
                if (position != -1) {
                    Beat beat = LocalBeatsPageFragment.this.getAdapter().getBeat(position);
                    if (beat != null) {
                        // The row is not removed here; the answer in the dialog decides whether it
                        // is deleted or redrawn.
                        LocalBeatsPageFragment.this.askDeleteBeat(beat);
                    }
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                // Rows that are not DraggableViewHolder, or whose swipe is turned off, return 0
                // and cannot be swiped.
                if (viewHolder instanceof DraggableViewHolder && ((DraggableViewHolder) viewHolder).isSwipeEnabled()) {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
                return 0;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                DraggableViewHolder holder = (DraggableViewHolder) (!(viewHolder instanceof DraggableViewHolder) ? null : viewHolder);
                if (holder != null) {
                    View view = holder.getSwipeView();
                    if (view != null) {
                        // Puts the swipe view back to its default state once the interaction ends.
                        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(view);
                    }
                }
            }

            @Override
            public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                    int actionState, boolean isCurrentlyActive) {
                Intrinsics.checkNotNullParameter(canvas, "c");
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                DraggableViewHolder holder = (DraggableViewHolder) (!(viewHolder instanceof DraggableViewHolder) ? null : viewHolder);
                if (holder != null) {
                    View view = holder.getSwipeView();
                    if (view != null) {
                        // Moves only the swipe view by the swipe offset dX, so other parts of the
                        // row stay in place while it slides.
                        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(canvas, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
                    }
                }
            }

            @Override
            public void onChildDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                    int actionState, boolean isCurrentlyActive) {
                Intrinsics.checkNotNullParameter(canvas, "c");
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                DraggableViewHolder holder = (DraggableViewHolder) (!(viewHolder instanceof DraggableViewHolder) ? null : viewHolder);
                if (holder != null) {
                    View view = holder.getSwipeView();
                    if (view != null) {
                        // The draw-over pass is likewise limited to the swipe view.
                        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(canvas, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
                    }
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                Intrinsics.checkNotNullParameter(target, "target");
                // With no drag directions, nothing is moved, so this never accepts a move.
                return false;
            }
        };
        // Attaches to the list bound in onCreateView, so this must run after that.
        new ItemTouchHelper(callback).attachToRecyclerView(getRvBeats());
    }

    public final void requestUploadBeat() {
        // Needs a BeatsSectionsFragment parent; under any other parent the tap does nothing.
        Fragment parentFragment = getParentFragment();
        if (!(parentFragment instanceof BeatsSectionsFragment)) {
            parentFragment = null;
        }
        BeatsSectionsFragment beatsSectionsFragment = (BeatsSectionsFragment) parentFragment;
        if (beatsSectionsFragment != null) {
            beatsSectionsFragment.onUploadBeatClick();
        }
    }

    public final void requestUploadTrack() {
        // Same parent rule as requestUploadBeat, ending in onUploadTrackClick.
        Fragment parentFragment = getParentFragment();
        if (!(parentFragment instanceof BeatsSectionsFragment)) {
            parentFragment = null;
        }
        BeatsSectionsFragment beatsSectionsFragment = (BeatsSectionsFragment) parentFragment;
        if (beatsSectionsFragment != null) {
            beatsSectionsFragment.onUploadTrackClick();
        }
    }

    public final void askDeleteBeat(final Beat beat) {
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        // Without an attached activity, no dialog is shown, and neither a delete nor a refresh
        // runs.
        if (lifecycleActivity != null) {
            DialogHelper.showConfirmDialog(lifecycleActivity, R.string.warn_delete_local_beat, android.R.string.yes,
                    android.R.string.no, new ConfirmCallback() {
                @Override
                public void onNegativeClicked(boolean flag) {
                    // Redrawing the row brings it back after the swipe moved it aside; the boolean
                    // flag is not used.
                    LocalBeatsPageFragment.this.getAdapter().refreshBeat(beat);
                }

                @Override
                public void onPositiveClicked(boolean flag) {
                    // Deletes only after a yes; the boolean flag is not used.
                    LocalBeatsPageFragment.this.deleteLocalBeat(beat);
                }

                @Override
                public void onCanceled() {
                    LocalBeatsPageFragment.this.getAdapter().refreshBeat(beat);
                }
            });
        }
    }

    public final void showBeat(Beat beat) {
        Intrinsics.checkNotNullParameter(beat, "beat");
        // The adapter's addBeat decides where the beat appears.
        getAdapter().addBeat(beat);
    }

    // Looks up a view of the current layout, caching it by id
    public View getCachedView(int i) {
        // The map is created on first use and emptied in onDestroyView, so views from a destroyed
        // layout are not returned once the view is recreated.
        if (this.viewCache131 == null) {
            this.viewCache131 = new HashMap();
        }
        View view = (View) this.viewCache131.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        // Before the view exists or after it is gone, there is nothing to search, so null is
        // returned and nothing is cached.
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(i);
        // A null result is stored as well, but get then returns null, so the next call searches
        // again.
        this.viewCache131.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override // com.zenratra.battleme.section.studio.beat.beat.BeatsPageFragment
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache131;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
