/*
 * Hosts an inflated comment text view and avatar-with-likes view, and sizes itself so the likes
 * view sits either beside the last text line or on a row below it. onMeasure reads the sizes left
 * by the children's previous measure, builds an exact height spec from them and passes it to
 * FrameLayout's own measuring. The other methods find a child by id and forward a value or
 * listener to it.
 */
package com.zenratra.battleme.section.comment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.view.ExpandedTextView
import kotlin.math.max
import kotlin.math.min

class CommentWithLikesLayout : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    /**
     * attachToRoot is true, so the inflated views become direct children of this FrameLayout.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.comments_body_with_likes_view, this, true)
    }

    /**
     * The JVM name keeps this method from clashing with View's static resolveSize(int, int). With
     * the default desiredSize of -1, the spec size is returned in every mode. Otherwise AT_MOST
     * caps the desired size: for example, spec 500 and desired 620 give 500.
     */
    @JvmName("resolveSpecSize")
    fun resolveSize(measureSpec: Int, desiredSize: Int = -1): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        return when (mode) {
            MeasureSpec.EXACTLY -> specSize
            MeasureSpec.UNSPECIFIED -> {
                if (desiredSize < 0) {
                    specSize
                } else {
                    desiredSize
                }
            }
            MeasureSpec.AT_MOST -> {
                if (desiredSize < 0) {
                    specSize
                } else {
                    min(desiredSize, specSize)
                }
            }
            else -> {
                if (desiredSize < 0) {
                    specSize
                } else {
                    desiredSize
                }
            }
        }
    }

    // Grows the height so the likes view fits beside the last text line or below the text
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // No desired size is given, so this is the spec size, which can be 0 under UNSPECIFIED.
        val widthSize = resolveSize(widthMeasureSpec)

        // Without the text view or a usable width, the height is just padding plus the minimum
        // height.
        if (findViewById<ExpandedTextView>(R.id.tvComment) == null || widthSize <= 0) {
            val heightSize = resolveSize(heightMeasureSpec, suggestedMinimumHeight + paddingTop + paddingBottom)
            setMeasuredDimension(widthSize, heightSize)
            return
        }

        val availableContentWidth = widthSize - paddingStart - paddingEnd
        // A text view last measured wider than the content area is re-measured to that width,
        // keeping the parent's width mode, so the line data read below matches the space it really
        // gets.
        if (findViewById<ExpandedTextView>(R.id.tvComment).measuredWidth > 0 &&
            findViewById<ExpandedTextView>(R.id.tvComment).measuredWidth > availableContentWidth) {
            findViewById<ExpandedTextView>(R.id.tvComment).measure(
                MeasureSpec.makeMeasureSpec(max(availableContentWidth, 0), MeasureSpec.getMode(widthMeasureSpec)),
                heightMeasureSpec
            )
        }
        // These are sizes from the likes view's previous measure; before any measure pass has run
        // they are 0.
        val likesWidth = findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).measuredWidth
        val likesHeight = findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).measuredHeight
        val linesCount = findViewById<ExpandedTextView>(R.id.tvComment).layout?.lineCount ?: 0
        val lastLineWidth = if (linesCount > 0) {
            findViewById<ExpandedTextView>(R.id.tvComment).layout?.getLineWidth(linesCount - 1)?.toInt() ?: 0
        } else {
            0
        }
        val lineHeight = findViewById<ExpandedTextView>(R.id.tvComment).lineHeight
        // Clamping to maxLines sizes a collapsed comment by its visible lines only.
        val lineCountForHeight = when {
            findViewById<ExpandedTextView>(R.id.tvComment).lineCount > findViewById<ExpandedTextView>(R.id.tvComment).maxLines -> {
                findViewById<ExpandedTextView>(R.id.tvComment).maxLines
            }
            else -> {
                findViewById<ExpandedTextView>(R.id.tvComment).lineCount
            }
        }
        val totalHeightWithoutLikes = paddingTop + paddingBottom + max(findViewById<ExpandedTextView>(R.id.tvComment).measuredHeight, lineHeight * lineCountForHeight)
        // Truncated text, or a last line too wide to share with the likes view, adds a full likes
        // row; otherwise only the part of the likes height above one line is added. With 600 px
        // available, likes 120 px wide and 56 px tall, and 40 px lines, a 450 px last line adds 16
        // px while a 500 px one adds 56 px.
        val likesHeightDelta = when {
            linesCount < 1 -> 0
            findViewById<ExpandedTextView>(R.id.tvComment).isTruncated() || lastLineWidth + likesWidth > availableContentWidth -> likesHeight
            else -> (likesHeight - lineHeight).takeIf { it > 0 } ?: 0
        }

        val totalHeight = totalHeightWithoutLikes + likesHeightDelta
        // A zero total keeps the incoming height spec instead of forcing an exact height of 0.
        val newHeightMeasureSpec = if (totalHeight > 0) {
            MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY)
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // Taps on non-span parts of the comment text reach the same listener as taps on the
        // layout.
        findViewById<ExpandedTextView>(R.id.tvComment).setNonSpannableTextClickListener(l)
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        findViewById<ExpandedTextView>(R.id.tvComment).setOnLongClickListener(l)
        super.setOnLongClickListener(l)
    }

    fun setText(text: CharSequence?, bufferType: TextView.BufferType = TextView.BufferType.SPANNABLE) {
        findViewById<ExpandedTextView>(R.id.tvComment).setNewText(text, bufferType)
    }

    fun setVoted(voted: Boolean) {
        findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).setVoted(voted)
    }

    fun setVotesCount(votesCount: Int) {
        findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).setVotesCount(votesCount)
    }

    fun setVotesVisibility(isVisible: Boolean) {
        findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setVotesEnabled(isEnabled: Boolean) {
        findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).isEnabled = isEnabled
    }

    fun setUsers(vararg users: String) {
        findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).setUsers(*users)
    }

    /**
     * Vote taps are set on the likes view and stay apart from the layout's own click listener.
     */
    fun setOnVoteClickListener(l: OnClickListener?) {
        findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).setOnClickListener(l)
    }

    fun setOnVoteLongClickListener(l: OnLongClickListener?) {
        findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).setOnLongClickListener(l)
    }
}
