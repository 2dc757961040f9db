/*
 * Lays out a comment's text and an avatar-and-likes view, both inflated from one layout, and
 * forwards click, text and vote setters to those two children. Its measure pass works out the
 * height itself. It reads the text's line count, last-line width and line height, plus the likes
 * view's size from their latest measurement. It then decides whether the likes fit beside the last
 * line or need a row of their own, and hands the frame an exact height.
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

/**
 * Children are looked up by id on every call rather than kept in fields, so the setters assume the
 * inflated layout holds both tvComment and viewAvatarWithLikesInner.
 */
class CommentWithLikesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching to this frame makes the layout's root a child of it, which is where every
        // findViewById below searches.
        inflater.inflate(R.layout.comments_body_with_likes_view, this, true)
    }

    /**
     * Resolves one dimension from a measure spec; a negative suggestedSize means no preference.
     * EXACTLY keeps the spec size, AT_MOST caps the suggestion at it, and UNSPECIFIED uses the
     * suggestion as is. For example, AT_MOST 500 with suggestion 120 gives 120, and with no
     * suggestion gives 500. The JvmName gives it a JVM name distinct from View's static
     * resolveSize(int, int).
     */
    @JvmName("resolveSpecSize")
    @JvmOverloads
    protected fun resolveSize(measureSpec: Int, suggestedSize: Int = -1): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        return when (mode) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> {
                if (suggestedSize < 0) {
                    size
                } else {
                    Math.min(suggestedSize, size)
                }
            }
            else -> {
                if (suggestedSize < 0) {
                    size
                } else {
                    suggestedSize
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width gets no suggestion, so it is simply the spec size, which under UNSPECIFIED may be
        // 0.
        val newMeasureWidth = resolveSize(widthMeasureSpec)
        // Without the comment text or a positive width, no child is measured and the height falls
        // back to the minimum height plus vertical padding.
        if (findViewById<View?>(R.id.tvComment) == null || newMeasureWidth <= 0) {
            val newMeasureHeight = resolveSize(heightMeasureSpec, suggestedMinimumHeight + paddingTop + paddingBottom)
            setMeasuredDimension(newMeasureWidth, newMeasureHeight)
        } else {
            val commentsWidth = newMeasureWidth - paddingStart - paddingEnd
            // The text is measured again only when its last measured width exceeds the room inside
            // the padding, with the width clamped at 0 and the parent's width mode kept; a zero
            // measured width skips this.
            if (findViewById<ExpandedTextView>(R.id.tvComment).measuredWidth > 0 && findViewById<ExpandedTextView>(R.id.tvComment).measuredWidth > commentsWidth) {
                findViewById<ExpandedTextView>(R.id.tvComment).measure(
                        MeasureSpec.makeMeasureSpec(Math.max(commentsWidth, 0), MeasureSpec.getMode(widthMeasureSpec)),
                        heightMeasureSpec
                )
            }

            // These sizes come from the likes view's latest measurement, since in this method it
            // is measured only by super.onMeasure at the end.
            val likesWidth = findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).measuredWidth
            val likesHeight = findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).measuredHeight
            // With no text layout yet, the count is 0, which later drops the extra likes height
            // entirely.
            val linesCount = findViewById<ExpandedTextView>(R.id.tvComment).layout?.lineCount ?: 0

            val lastLineWidth: Int = if (linesCount > 0) {
                findViewById<ExpandedTextView>(R.id.tvComment).layout?.getLineWidth(linesCount - 1)?.toInt() ?: 0
            } else {
                0
            }
            val lineHeight = findViewById<ExpandedTextView>(R.id.tvComment).lineHeight
            // Visible lines are capped at maxLines; 7 lines with maxLines 5 count as 5.
            val expectedLines = if (findViewById<ExpandedTextView>(R.id.tvComment).lineCount > findViewById<ExpandedTextView>(R.id.tvComment).maxLines) findViewById<ExpandedTextView>(R.id.tvComment).maxLines else findViewById<ExpandedTextView>(R.id.tvComment).lineCount
            // Takes the larger of the measured text height and lines times line height, then adds
            // vertical padding; 5 lines of 40 against a measured 180 gives 200 plus padding.
            val commentsHeight = Math.max(findViewById<ExpandedTextView>(R.id.tvComment).measuredHeight, expectedLines * lineHeight) + paddingTop + paddingBottom

            // Likes go below the text when they don't fit next to the last line
            val diffHeight = if (linesCount >= 1) {
                if (findViewById<ExpandedTextView>(R.id.tvComment).isExpandable() || likesWidth + lastLineWidth > commentsWidth) {
                    likesHeight
                } else {
                    (likesHeight - lineHeight).takeIf { it > 0 } ?: 0
                }
            } else {
                0
            }
            val totalHeight = commentsHeight + diffHeight

            // A positive total is forced as an exact height so FrameLayout lays its children out
            // within it; otherwise the parent's height spec passes through unchanged.
            val newMeasureHeight = if (totalHeight > 0) {
                MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY)
            } else {
                heightMeasureSpec
            }

            super.onMeasure(widthMeasureSpec, newMeasureHeight)
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // Also handed to the text view for clicks outside its spans, so tapping plain comment text
        // acts like tapping the frame.
        findViewById<ExpandedTextView>(R.id.tvComment).setNonSpannableTextClickListener(l)
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        // Set on the text as well, so a long press on either the text or the frame reaches the
        // same listener.
        findViewById<ExpandedTextView>(R.id.tvComment).setOnLongClickListener(l)
        super.setOnLongClickListener(l)
    }

    fun setOnVoteClickListener(l: OnClickListener?) {
        // Vote listeners go only to the likes view, so presses elsewhere on the comment do not
        // trigger them.
        findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).setOnClickListener(l)
    }

    fun setOnVoteLongClickListener(l: OnLongClickListener?) {
        findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).setOnLongClickListener(l)
    }

    fun setText(text: CharSequence?, bufferType: TextView.BufferType = TextView.BufferType.SPANNABLE) {
        // Only the child's text changes here; the new line count feeds the height at the next
        // measure pass.
        findViewById<ExpandedTextView>(R.id.tvComment).setNewText(text, bufferType = bufferType)
    }

    fun setUsers(vararg users: String) {
        findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).setUsers(*users)
    }

    fun setVoted(voted: Boolean) {
        findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).setVoted(voted)
    }

    fun setVotesCount(votes: Int) {
        findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).setVotesCount(votes)
    }

    fun setVotesEnabled(enabled: Boolean) {
        findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).isEnabled = enabled
    }

    fun setVotesVisibility(visible: Boolean) {
        // GONE rather than INVISIBLE, so the likes view stops taking space in the frame.
        findViewById<AvatarWithLikesView>(R.id.viewAvatarWithLikesInner).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

}
