/*
 * Shows the user's local beats and lets a beat be deleted by swiping its row left and confirming.
 * onViewCreated attaches an ItemTouchHelper to the list. A finished swipe goes through onSwiped to
 * confirmDelete, which opens a yes/no dialog. Confirming calls deleteBeat, which removes the beat
 * from BeatsStorage and then from the adapter. Rejecting or cancelling redraws the row, and the
 * draw callbacks pass only the holder's foreground view to the default UI util.
 */
package com.zenratra.battleme.presentation.feature.studio.beat.beat

import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.domain.model.Beat
import unnamed.BeatsStorage
import unnamed.ConfirmDialogListener
import unnamed.SwipeableViewHolder
import unnamed.showConfirmDialog

class LocalBeatsPageFragment : BeatsPageFragment() {

    /**
     * LOCAL is the page type whose name the upload options dialog passes to open this section
     * after onboarding.
     */
    override val pageType: BeatsPageFragment.PageType = BeatsPageFragment.PageType.LOCAL

    /**
     * Runs only after the user confirms; the beat is removed from storage first, then its row is
     * removed from the adapter.
     */
    private fun deleteBeat(beat: Beat) {
        BeatsStorage.getInstance().deleteBeat(beat.id)
        beatsAdapter().removeBeat(beat)
    }

    /**
     * Lets other code refresh one beat's row without reloading the whole list.
     */
    fun updateBeatItem(beat: Beat) {
        beatsAdapter().updateBeat(beat)
    }

    fun setupSwipeToDelete() {
        // Swiping left asks to delete the beat; only the holder's foreground view is moved
        val itemTouchCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            // Returning false means a row never moves to another position, since only swiping is
            // supported.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The position can be NO_POSITION while the adapter is updating; in that case, or
                // when getBeat returns null, no dialog appears.
                val position = viewHolder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val beat = beatsAdapter().getBeat(position)
                    if (beat != null) {
                        confirmDelete(beat)
                    }
                }
            }

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Swiping is allowed only for a SwipeableViewHolder that has swiping enabled and
                // whose row is not selected; super then returns the LEFT swipe flag given to the
                // constructor, and 0 turns off all movement.
                return if (viewHolder is SwipeableViewHolder && viewHolder.isSwipeEnabled() && !viewHolder.itemView.isSelected) {
                    super.getMovementFlags(recyclerView, viewHolder)
                } else {
                    0
                }
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                (viewHolder as? SwipeableViewHolder)?.getForegroundView()?.let {
                    // Selection feedback goes to the foreground view instead of itemView, so the
                    // view underneath stays in place.
                    getDefaultUIUtil().onSelected(it)
                }
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                (viewHolder as? SwipeableViewHolder)?.getForegroundView()?.let {
                    // Resets the foreground view once a swipe ends or snaps back, so a reused
                    // holder does not show up already shifted.
                    getDefaultUIUtil().clearView(it)
                }
            }

            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                (viewHolder as? SwipeableViewHolder)?.getForegroundView()?.let {
                    // Moves only the foreground by dX, which uncovers whatever lies behind it in
                    // the row while the swipe is in progress.
                    getDefaultUIUtil().onDraw(c, recyclerView, it, dX, dY, actionState, isCurrentlyActive)
                }
            }

            override fun onChildDrawOver(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder?,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                (viewHolder as? SwipeableViewHolder)?.getForegroundView()?.let {
                    getDefaultUIUtil().onDrawOver(c, recyclerView, it, dX, dY, actionState, isCurrentlyActive)
                }
            }
        }

        val itemTouchHelper = ItemTouchHelper(itemTouchCallback)
        itemTouchHelper.attachToRecyclerView(beatsRecyclerView())
    }

    /**
     * If the fragment has no activity, no dialog is shown and the swiped row is not redrawn.
     */
    private fun confirmDelete(beat: Beat) {
        activity?.showConfirmDialog(
            R.string.warn_delete_local_beat, android.R.string.yes, android.R.string.no,
            object : ConfirmDialogListener {
                override fun onConfirmed(requestCode: Boolean) {
                    deleteBeat(beat)
                }

                // Not deleted: put the swiped item back in place
                override fun onRejected(requestCode: Boolean) {
                    beatsAdapter().notifyBeatChanged(beat)

                }

                // Dismissing the dialog without choosing is handled like a "no": the row is
                // redrawn and the beat is kept.
                override fun onCanceled() {
                    beatsAdapter().notifyBeatChanged(beat)
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super.onViewCreated so that beatsRecyclerView() already has a list to
        // attach the helper to.
        setupSwipeToDelete()
    }
}
