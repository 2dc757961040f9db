/*
 * Holds zero or one row, driven only by the cursor: a non-null cursor shows the row at position 0,
 * and null hides it. The row is a TextView built in code, and a tap passes the current cursor to
 * the callback.
 */
package unnamed

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R

/**
 * One row above a list, shown while there are earlier items to load ([setCursor] with their
 * cursor): a tap asks [onLoadPrevious] for them.
 */
class BeatItemLoadingAdapter(private val onLoadPrevious: (String?) -> Unit) : RecyclerView.Adapter<BeatItemLoadingAdapter.Holder>() {

    private var cursor: String? = null

    fun setCursor(cursor: String?) {
        val wasShown = this.cursor != null
        this.cursor = cursor
        when {
            // The row's presence is compared before and after so that the right notify call is
            // sent. For example, null to "a" inserts row 0, "a" to "b" redraws it, "a" to null
            // removes it, and null to null sends nothing.
            wasShown && cursor == null -> notifyItemRemoved(0)
            !wasShown && cursor != null -> notifyItemInserted(0)
            cursor != null -> notifyItemChanged(0)
        }
    }

    override fun getItemCount(): Int = if (cursor != null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER
            val padding = AndroidUtils.dpToPx(12)
            setPadding(padding, padding, padding, padding)
            setText(R.string.load_previous_comments)
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The cursor is read when the row is tapped, not when it is bound, so a tap always asks
        // with the latest cursor; once the cursor is null a tap does nothing.
        holder.itemView.setOnClickListener { cursor?.let(onLoadPrevious) }
    }

    class Holder(view: TextView) : RecyclerView.ViewHolder(view)
}
