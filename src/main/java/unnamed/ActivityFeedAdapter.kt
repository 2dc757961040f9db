/*
 * Draws each row from an ActivityDto and the specs of its activity class. bind resets every
 * optional part of the recycled row, then sets avatar, message, date and new marker, and only for
 * a SpecActivityClass the right side and the bottom. Two pieces of adapter state reach every bind,
 * newHotItemsUids and the inProgress set, and both notify the adapter themselves because DIFF
 * compares items only. feedImage in the companion picks the picture of a feed item for both the
 * avatar and the right side.
 */
package unnamed

import android.graphics.Typeface
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.activity.ActivityDto
import com.zenratra.battleme.v2.model.activity.BattleSpec
import com.zenratra.battleme.v2.model.activity.CallbacksSpec
import com.zenratra.battleme.v2.model.activity.Circle
import com.zenratra.battleme.v2.model.activity.CrewAvatarSpec
import com.zenratra.battleme.v2.model.activity.DoubleButtonSpec
import com.zenratra.battleme.v2.model.activity.ExpertBarsBottomSpec
import com.zenratra.battleme.v2.model.activity.FeedAvatarSpec
import com.zenratra.battleme.v2.model.activity.IconAndTextSpec
import com.zenratra.battleme.v2.model.activity.IconAvatarSpec
import com.zenratra.battleme.v2.model.activity.ImageAvatarSpec
import com.zenratra.battleme.v2.model.activity.InlineButtonSpec
import com.zenratra.battleme.v2.model.activity.MultiUserAvatarSpec
import com.zenratra.battleme.v2.model.activity.SingleButtonSpec
import com.zenratra.battleme.v2.model.activity.SpecActivityClass
import com.zenratra.battleme.v2.model.activity.Square
import com.zenratra.battleme.v2.model.activity.UserAvatarSpec
import com.zenratra.battleme.v2.model.news.Feed
import java.util.Calendar

/**
 * The rows of the activity list (ActivityFragment, and the judges list of ActivityUsersFragment).
 * Each ActivityDto describes its own row through its ActivityClass: the avatar (a user, a feed
 * item, a crew, an icon, an image or several users), the message text, what stands on the right
 * (buttons, a picture of the item) and below (the expert bars); taps go to the CallbacksSpec.
 * Items whose creation time is in newHotItemsUids are shown as new; startProgress/stopProgress
 * show that an action on an item is running. The rows also say where a day begins, for
 * HeaderDecoration.
 */
open class ActivityFeedAdapter(private val callbacks: CallbacksSpec) :
    ListAdapter<ActivityDto, ActivityFeedAdapter.ViewHolder>(DIFF), HeaderDecoration.HeaderProvider {

    /**
     * Holds createdAt times in milliseconds, not ids. A new list redraws every row through
     * notifyDataSetChanged, since any row's new marker may change.
     */
    var newHotItemsUids: List<Long> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Items whose action is running, matched by ActivityDto equality. Only stopProgress takes an
     * item out, so an item dropped from the list stays here until then.
     */
    private val inProgress = mutableSetOf<ActivityDto>()

    fun startProgress(activityDto: ActivityDto) {
        inProgress += activityDto
        notifyItemChanged(currentList.indexOf(activityDto))
    }

    fun stopProgress(activityDto: ActivityDto, changed: Boolean) {
        inProgress -= activityDto
        // With changed false the item leaves the set but its row is not redrawn, so the spinner
        // stays until the row is next bound.
        if (changed) notifyItemChanged(currentList.indexOf(activityDto))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_activity_feed, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    /** A header above the first item of each day: Today, Yesterday or the date. */
    override fun getHeaderText(position: Int): String? {
        // No header outside the list. A row gets one only when it is the first, or when the row
        // before it falls on another calendar day.
        if (position !in 0 until itemCount) return null
        val time = getItem(position).createdAt.time
        if (position > 0 && sameDay(getItem(position - 1).createdAt.time, time)) return null
        return when {
            DateUtils.isToday(time) -> ResourceHelper.getString(R.string.today)
            // Adding one day and asking isToday tests for yesterday: 23:00 yesterday plus 24 hours
            // is 23:00 today. Older times fall through to the date alone.
            DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS) -> ResourceHelper.getString(R.string.yesterday)
            else -> DateUtils.formatDateTime(null, time, DateUtils.FORMAT_SHOW_DATE).toString()
        }
    }

    /**
     * Compares year and day of year in the default time zone, so 23:59 and 00:01 of the next day
     * differ, and 31 December and 1 January differ by year.
     */
    private fun sameDay(a: Long, b: Long): Boolean {
        val ca = Calendar.getInstance().apply { timeInMillis = a }
        val cb = Calendar.getInstance().apply { timeInMillis = b }
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
        private val tvAvatarCount: TextView = view.findViewById(R.id.tvAvatarCount)
        private val tvMessage: TextView = view.findViewById(R.id.tvMessage)
        private val tvDate: TextView = view.findViewById(R.id.tvDate)
        private val ivRight: ImageView = view.findViewById(R.id.ivRight)
        private val btnAction: Button = view.findViewById(R.id.btnAction)
        private val btnSecondAction: Button = view.findViewById(R.id.btnSecondAction)
        private val tvRightText: TextView = view.findViewById(R.id.tvRightText)
        private val progress: ProgressBar = view.findViewById(R.id.progressAction)
        private val containerBottom: LinearLayout = view.findViewById(R.id.containerBottom)
        private val viewNew: View = view.findViewById(R.id.viewNewIndicator)

        @Suppress("UNCHECKED_CAST")
        fun bind(item: ActivityDto) {
            val context = itemView.context
            // The cast is unchecked at run time; it lets the class's specs take this row's item as
            // an ActivityDto.
            val activityClass = item.activityClass as com.zenratra.battleme.v2.model.activity.ActivityClass<ActivityDto>
            bindAvatar(item, activityClass.avatarSpec)
            tvMessage.text = activityClass.messageSpec.format(context, item)
            tvMessage.maxLines = if (item.textCollapsingMaxLines > 0) item.textCollapsingMaxLines else Int.MAX_VALUE
            tvDate.text = DateUtils.getRelativeTimeSpanString(item.createdAt.time)
            // New is judged by creation time in milliseconds, so two items created in the same
            // millisecond are marked together.
            val isNew = item.createdAt.time in newHotItemsUids
            viewNew.isVisible = isNew
            tvMessage.setTypeface(null, if (isNew) Typeface.BOLD else Typeface.NORMAL)
            // onAnyActionHandled runs when the class has no onClick, or when its call yields null.
            itemView.setOnClickListener { activityClass.onClick?.invoke(callbacks, item) ?: callbacks.onAnyActionHandled(item) }

            // Rows are recycled, so every optional part is hidden and the bottom emptied before
            // this item shows what it needs. Otherwise an earlier item's button would stay.
            ivRight.isVisible = false
            btnAction.isVisible = false
            btnSecondAction.isVisible = false
            tvRightText.isVisible = false
            containerBottom.removeAllViews()
            containerBottom.isVisible = false
            val running = item in inProgress
            progress.isVisible = running
            if (activityClass is SpecActivityClass<ActivityDto>) {
                // While the action runs, the right side stays hidden so its buttons cannot be
                // pressed again, and the bottom is drawn either way. Other classes get neither.
                if (!running) bindRight(item, activityClass.rightSpec)
                bindBottom(activityClass.bottomSpec)
            }
        }

        private fun bindAvatar(item: ActivityDto, spec: Any?) {
            val context = itemView.context
            tvAvatarCount.isVisible = false
            // The listener is cleared first, so icon, image and unknown specs, and multi-user
            // specs lacking usersId or type, keep no earlier row's tap on the avatar.
            ivAvatar.setOnClickListener(null)
            when (spec) {
                is UserAvatarSpec -> {
                    ImageLoader.loadUser(ivAvatar, spec.user)
                    ivAvatar.setOnClickListener { callbacks.openUser(item, spec.user) }
                }
                is FeedAvatarSpec -> {
                    ImageLoader.load(context, ivAvatar, feedImage(spec.feed))
                    ivAvatar.setOnClickListener { callbacks.openFeed(item, spec.feed) }
                }
                is CrewAvatarSpec -> {
                    ImageLoader.load(context, ivAvatar, spec.crew.icon)
                    ivAvatar.setOnClickListener { callbacks.openCrew(item, spec.crew) }
                }
                is IconAvatarSpec -> ivAvatar.setImageResource(spec.icon)
                is ImageAvatarSpec -> ImageLoader.load(context, ivAvatar, spec.imageUrl, placeholderRes = spec.defaultRes)
                is MultiUserAvatarSpec -> {
                    val users = spec.users
                    ImageLoader.loadUser(ivAvatar, users.firstOrNull())
                    if (users.size > 1) {
                        tvAvatarCount.isVisible = true
                        // Counts the users beyond the pictured one: three users give "+2". One
                        // user shows no count, and an empty list loads a null user.
                        tvAvatarCount.text = "+${users.size - 1}"
                    }
                    val usersId = spec.usersId
                    val type = spec.usersScreenType
                    if (usersId != null && type != null) {
                        // The feed item goes along only for a FeedActivityDto row; other rows pass
                        // null.
                        ivAvatar.setOnClickListener { callbacks.openUsers(item, usersId, type, (item as? com.zenratra.battleme.v2.model.activity.FeedActivityDto<*>)?.item) }
                    }
                }
                else -> ivAvatar.setImageDrawable(null)
            }
        }

        private fun bindRight(item: ActivityDto, spec: Any?) {
            val context = itemView.context
            when (spec) {
                is SingleButtonSpec<*> -> {
                    btnAction.isVisible = true
                    btnAction.setText(spec.buttonResId)
                    // Clears the icon that an InlineButtonSpec may have put on this recycled
                    // button.
                    btnAction.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    btnAction.setOnClickListener { invoke(spec.onClick, item) }
                }
                is InlineButtonSpec<*> -> {
                    btnAction.isVisible = true
                    btnAction.setText(spec.buttonResId)
                    btnAction.setCompoundDrawablesRelativeWithIntrinsicBounds(spec.iconResId, 0, 0, 0)
                    btnAction.setOnClickListener { invoke(spec.onClick, item) }
                }
                is DoubleButtonSpec<*> -> {
                    btnAction.isVisible = true
                    btnAction.setText(spec.positiveResId)
                    btnAction.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    btnAction.setOnClickListener { invoke(spec.onPositive, item) }
                    btnSecondAction.isVisible = true
                    btnSecondAction.setText(spec.negativeResId)
                    btnSecondAction.setOnClickListener { invoke(spec.onNegative, item) }
                }
                is Square<*> -> {
                    ivRight.isVisible = true
                    ImageLoader.load(context, ivRight, feedImage(spec.feed))
                    // invoke gives null when the spec has no usable onClick, and then the tap
                    // opens the feed item instead.
                    ivRight.setOnClickListener { invoke(spec.onClick, item) ?: callbacks.openFeed(item, spec.feed) }
                }
                is BattleSpec<*> -> {
                    ivRight.isVisible = true
                    ImageLoader.load(context, ivRight, feedImage(spec.battle))
                    ivRight.setOnClickListener { invoke(spec.onClick, item) ?: callbacks.openFeed(item, spec.battle) }
                }
                is Circle<*> -> {
                    ivRight.isVisible = true
                    when {
                        spec.user != null -> ImageLoader.loadUser(ivRight, spec.user)
                        spec.crew != null -> ImageLoader.load(context, ivRight, spec.crew.icon)
                        else -> ImageLoader.load(context, ivRight, spec.url)
                    }
                    ivRight.setOnClickListener { invoke(spec.onClick, item) }
                }
                is IconAndTextSpec<*> -> {
                    tvRightText.isVisible = true
                    tvRightText.text = spec.text
                    tvRightText.setCompoundDrawablesRelativeWithIntrinsicBounds(spec.iconResId, 0, 0, 0)
                }
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun invoke(onClick: Any?, item: ActivityDto): Unit? =
            (onClick as? (CallbacksSpec, ActivityDto) -> Unit)?.invoke(callbacks, item)

        private fun bindBottom(spec: Any?) {
            if (spec is ExpertBarsBottomSpec) {
                containerBottom.isVisible = true
                val scores = spec.expertScores
                // Builds one plain TextView per score that is not null, in the order bars,
                // delivery, impression, so a spec with only delivery set shows one line. The
                // clearing in bind removes them on the next bind.
                listOf(
                    R.string.expert_score_bars to scores.scoreBars,
                    R.string.expert_score_delivery to scores.scoreDelivery,
                    R.string.expert_score_impression to scores.scoreImpression
                ).forEach { (title, score) ->
                    if (score != null) {
                        containerBottom.addView(TextView(itemView.context).apply {
                            text = ResourceHelper.getStringFormatted(title, score)
                        })
                    }
                }
            }
        }
    }

    companion object {
        /** The picture of a feed item: a track's cover, a photo, a battle's first track. */
        fun feedImage(feed: Feed?): String? = when (feed) {
            is Track -> feed.imgUrl
            is Photo -> feed.img
            is Battle -> feed.tracks?.firstOrNull()?.imgUrl
            else -> null
        }

        private val DIFF = object : DiffUtil.ItemCallback<ActivityDto>() {
            // Items match on type and creation time, and contents by equals. As a result, changes
            // to inProgress or newHotItemsUids never rebind a row through the diff.
            override fun areItemsTheSame(oldItem: ActivityDto, newItem: ActivityDto) =
                oldItem.activityType == newItem.activityType && oldItem.createdAt == newItem.createdAt
            override fun areContentsTheSame(oldItem: ActivityDto, newItem: ActivityDto) = oldItem == newItem
        }
    }
}
