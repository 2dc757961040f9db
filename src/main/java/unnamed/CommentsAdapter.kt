/*
 * Holds a plain mutable list of comments and rebinds every row on each full replacement, or one
 * row when updateItem finds a comment with the same uid. The primary constructor takes optional
 * listeners directly; the secondary one wraps the comments screen's listeners into them, leaves
 * "read more" without a listener so long texts expand in place, and also enables the reply button
 * and author taps. Every listener is attached again on each bind because row views are reused for
 * other comments.
 */
package unnamed

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.comment.Comment

/**
 * A list of comments (the first comments under a feed item): author, text (its timecodes
 * clickable through [timecodesHandler]) and the reward (vote) button with its count. Taps go to the
 * given listeners: the item, its reward button, its reward count, "read more" of a long text, and a
 * long press.
 */
open class CommentsAdapter @JvmOverloads constructor(
    private val timecodesHandler: FeedHelper.TimecodesHandler? = null,
    private val clickListener: BeatItemListener<Comment>? = null,
    private val onRewardClickListener: BeatItemListener<Comment>? = null,
    private val openFullCommentClickListener: BeatItemListener<Comment>? = null,
    private val onRewardCountClickListener: BeatItemListener<Comment>? = null,
    private val longClickListener: ItemLongClickListener<Comment>? = null
) : RecyclerView.Adapter<CommentsAdapter.CommentViewHolder>() {

    /**
     * Only this adapter changes the list; currentList and getItems hand out this same list, not a
     * copy.
     */
    private val items = mutableListOf<Comment>()

    /** The comments screen's form: taps on the reply button and on the author are told too. */
    private var replyClickListener: OnListItemClickListener<Comment>? = null
    /**
     * Both stay null in the primary form: the reply button is then hidden and avatar and name get
     * no tap handling.
     */
    private var userClickListener: OnListItemClickListener<Comment>? = null

    /**
     * The comments screen's adapter: [onReplyClick] (the reply button), [onLikeClick] (the like),
     * [onUserClick] (avatar and name), [onItemClick] (the comment), [onLikesCountClick] (the count of
     * likes) and [onItemLongClick]; a long text is expanded in place.
     */
    constructor(
        timecodesHandler: FeedHelper.TimecodesHandler?,
        onReplyClick: OnListItemClickListener<Comment>,
        onLikeClick: OnListItemClickListener<Comment>,
        onUserClick: OnListItemClickListener<Comment>,
        onItemClick: OnListItemClickListener<Comment>,
        onLikesCountClick: OnListItemClickListener<Comment>,
        onItemLongClick: OnListItemLongClickListener<Comment>
    ) : this(
        timecodesHandler,
        BeatItemListener<Comment> { view, item -> onItemClick.onItemClick(view, item) },
        BeatItemListener<Comment> { view, item -> onLikeClick.onItemClick(view, item) },
        null,
        BeatItemListener<Comment> { view, item -> onLikesCountClick.onItemClick(view, item) },
        object : ItemLongClickListener<Comment> {
            override fun onLongClick(view: View, item: Comment): Boolean = onItemLongClick.onItemLongClick(view, item)
        }
    ) {
        replyClickListener = onReplyClick
        userClickListener = onUserClick
    }

    /** The comments shown. */
    val currentList: List<Comment>
        get() = items

    /** Shows [comments] in place of the former ones, then runs [onCommitted]. */
    fun submitList(comments: List<Comment>?, onCommitted: (() -> Unit)? = null) {
        // onCommitted runs right after notifyDataSetChanged, before the rows are redrawn.
        setItems(comments)
        onCommitted?.invoke()
    }

    fun setItems(comments: List<Comment>?) {
        items.clear()
        comments?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun getItems(): List<Comment> = items

    /** Shows the new state of a comment that is in the list (same uid). */
    fun updateItem(comment: Comment) {
        val index = items.indexOfFirst { it.uid == comment.uid }
        // A comment not in the list is ignored.
        if (index >= 0) {
            items[index] = comment
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder =
        CommentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_feed_preview_comment, parent, false))

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        val comment = items[position]
        holder.itemView.setOnClickListener { clickListener?.onItemClick(it, comment) }
        // Without a long-click listener the press is reported as not consumed.
        holder.itemView.setOnLongClickListener { longClickListener?.onLongClick(it, comment) ?: false }
        ImageLoader.loadAvatar(holder.avatar, comment.user)
        // The shown name follows the user's preference: the user name, or else the display name.
        holder.user.text = if (AppPreferences.commentsShowUsername) comment.user.userName else comment.user.displayName
        userClickListener?.let { listener ->
            holder.avatar.setOnClickListener { listener.onItemClick(it, comment) }
            holder.user.setOnClickListener { listener.onItemClick(it, comment) }
        }
        holder.reply.visibility = if (replyClickListener != null) View.VISIBLE else View.GONE
        holder.reply.setOnClickListener { replyClickListener?.onItemClick(it, comment) }
        val text = comment.text.orEmpty()
        // Timecodes become spans only when a handler was given; LinkMovementMethod is then needed
        // for those spans to react to taps.
        holder.text.text = timecodesHandler?.apply(text) ?: text
        holder.text.movementMethod = if (timecodesHandler != null) LinkMovementMethod.getInstance() else null
        // A long press on the text is passed to the row, so the row's long-click listener handles
        // it there too.
        holder.text.setOnLongClickListener { holder.itemView.performLongClick() }
        // Length is counted in characters: 301 characters get the 5-line preview and "read more";
        // 300 or fewer show in full.
        val isLong = text.length > MAX_PREVIEW_LENGTH
        // maxLines is reset for short texts because a reused row may still carry 5 from a long
        // comment.
        holder.text.maxLines = if (isLong) MAX_PREVIEW_LINES else Int.MAX_VALUE
        holder.full.visibility = if (isLong) View.VISIBLE else View.GONE
        holder.full.setOnClickListener {
            if (openFullCommentClickListener != null) {
                openFullCommentClickListener.onItemClick(it, comment)
            } else {
                holder.text.maxLines = Int.MAX_VALUE
                holder.full.visibility = View.GONE
            }
        }
        // The selected state and the icon both follow isVoted, so a reused row never keeps the
        // former comment's vote.
        holder.reward.isSelected = comment.isVoted
        holder.reward.setImageResource(if (comment.isVoted) R.drawable.ic_vote_black_selection else R.drawable.ic_vote_black_normal)
        holder.reward.setOnClickListener { onRewardClickListener?.onItemClick(it, comment) }
        // A count of zero shows as empty text.
        holder.rewardCount.text = if (comment.voteCount > 0) comment.voteCount.toString() else ""
        holder.rewardCount.setOnClickListener { onRewardCountClickListener?.onItemClick(it, comment) }
    }

    class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.ivCommentAvatar)
        val user: TextView = view.findViewById(R.id.tvCommentUser)
        val text: TextView = view.findViewById(R.id.tvCommentText)
        val full: TextView = view.findViewById(R.id.tvCommentFull)
        val reward: ImageView = view.findViewById(R.id.ivCommentReward)
        val rewardCount: TextView = view.findViewById(R.id.tvCommentRewardCount)
        val reply: TextView = view.findViewById(R.id.tvCommentReply)
    }

    private companion object {
        /**
         * Character count above which a comment is cut to MAX_PREVIEW_LINES.
         */
        const val MAX_PREVIEW_LENGTH = 300
        const val MAX_PREVIEW_LINES = 5
    }
}
