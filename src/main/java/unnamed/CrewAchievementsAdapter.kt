/*
 * A RecyclerView adapter that shows a crew's achievements. replaceItems copies the given list into
 * its own list and redraws everything. Each row gets the title and an image loaded from the
 * achievement's image URL.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.profile.Achievement

/** A crew's achievements in a row: picture and title of each. */
class CrewAchievementsAdapter : RecyclerView.Adapter<CrewAchievementsAdapter.Holder>() {

    private val items = ArrayList<Achievement>()

    /**
     * Null clears the row; the elements are copied, so later changes to the caller's list do not
     * reach the adapter.
     */
    fun replaceItems(achievements: List<Achievement>?) {
        items.clear()
        achievements?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The id hashes idName, else title, else the position as text: an item with idName "x" gets
     * "x".hashCode(), while one with neither gets the hash of, for example, "3".
     */
    override fun getItemId(position: Int): Long = (items[position].idName ?: items[position].title ?: position.toString()).hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_crew_achievement, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val achievement = items[position]
        holder.title.text = achievement.title
        ImageLoader.with(holder.itemView.context).load(ImageUrlHelper.getUrl(achievement.imageUrl)).into(holder.image)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ivAchievement)
        val title: TextView = view.findViewById(R.id.tvAchievementTitle)
    }
}
