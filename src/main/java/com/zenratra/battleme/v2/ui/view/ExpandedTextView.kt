package com.zenratra.battleme.v2.ui.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.zenratra.battleme.R
import unnamed.ResourceHelper
import unnamed.TextClickMovementMethod

class ExpandedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * Is text expandable (on first layout)
     */
    private var expandable = false

    private var expanded = false

    /**
     * Initial max lines count
     */
    private var collapsedMaxLines = maxLines

    /**
     * Custom click listener for TextView
     */
    private var clickListener: View.OnClickListener? = null

    /**
     * Prefix text when [expandable] = true and ellipsized[String]
     * Default is an ellipsis character
     */
    private var prefixText: CharSequence? = null

    /**
     * Suffix text when [expandable] = true (kept after the expand link)
     */
    private var suffixText: CharSequence? = null

    /**
     * Full text saved to be able to expand [collapsedMaxLines] to [Int.MAX_VALUE] (infinity)
     */
    private var fullText: CharSequence? = null

    private val linkMovementLazy: Lazy<TextClickMovementMethod> = lazy {
        TextClickMovementMethod(object : TextClickMovementMethod.ClickHandler() {
            override fun onTextClick(view: TextView): Boolean {
                clickListener?.let {
                    it.onClick(view)
                    return true
                }
                return super.onTextClick(view)
            }
        })
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Once the text has been measured taller than the collapsed limit it stays expandable
        // until setNewText resets the flag.
        if (lineCount > collapsedMaxLines) {
            expandable = true
        }
        // Skipped when expanded, otherwise showing the full text would collapse it again on the
        // next layout.
        if (isExpandable() && !expanded && lineCount > collapsedMaxLines) appendExpandLink()
    }

    /**
     * Use it to set completely new text and hide expand link.
     * It can be used when you need to set (append / replace) non-spannable text without appending expand span.
     *
     * @param text new text to set
     * @param suffix default is null. If you set it to not empty string, suffix applies to new [text] to be able to not ignore this param and expanded TextView work correctly after next measure
     * @param type default is [TextView.BufferType.NORMAL]. You can set , for example, [TextView.BufferType.SPANNABLE] to set spannable text
     */
    fun setNewText(text: CharSequence?, prefix: CharSequence? = "\u2026", suffix: CharSequence? = null, type: BufferType? = BufferType.NORMAL) {
        prefixText = prefix
        suffixText = suffix

        // Spannable text needs a movement method for its links to react to taps.
        if (type == BufferType.SPANNABLE && movementMethod == null) movementMethod = linkMovement

        applyText(
                text = if (suffix.isNullOrEmpty()) text else SpannableStringBuilder(text ?: "").append(suffix),
                type = type
        )

        // Reset after applyText so the next layout decides afresh whether the new text overflows.
        expandable = false
    }

    /** [setNewText] with the default prefix and no suffix, of the given buffer type. */
    fun setNewText(text: CharSequence?, bufferType: BufferType) = setNewText(text, type = bufferType)

    /** The text is cut at the collapsed lines, its rest behind the expand link. */
    fun isTruncated() = isExpandable() && !expanded

    fun setNonSpannableTextClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    fun setExpandable(expandable: Boolean) {
        this.expandable = expandable
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
        if (listener != null && movementMethod == null) movementMethod = linkMovement
    }

    override fun setMaxLines(maxlines: Int) {
        super.setMaxLines(maxlines)
        // Every call overwrites the collapsed limit.
        collapsedMaxLines = maxlines
    }

    private fun applyText(text: CharSequence?, type: BufferType? = null) {
        expanded = false
        // Restoring the collapsed limit before setting text makes the next layout measure the new
        // text collapsed.
        if (maxLines != collapsedMaxLines) {
            maxLines = collapsedMaxLines
        }
        if (type == null) {
            setText(text)
        } else {
            setText(text, type)
        }
    }


    private fun showFullText(text: CharSequence?) {
        expanded = true
        super.setMaxLines(Int.MAX_VALUE)
        setText(text)
    }

    private fun expandAll() = showFullText(fullText)

    fun isExpandable() = expandable || lineCount > collapsedMaxLines

    private val linkMovement: TextClickMovementMethod
        get() {
            return linkMovementLazy.value
        }

    private fun appendExpandLink() {
        // Offset just past the last line that fits in the collapsed limit; everything after it is
        // cut.
        val lastVisibleIndex = layout.getLineEnd(maxLines - 1)
        val showMore = ResourceHelper.getString(R.string.text_expand_more)
        val showMoreSpaced = ResourceHelper.formatLinkText(" $showMore")
        val spannable = SpannableStringBuilder()
        prefixText?.let { spannable.append(it) }
        spannable.append(showMoreSpaced)
        suffixText?.let { spannable.append(it) }

        // Pixel width of prefix, link and suffix together, used to decide how much of the last
        // line to drop.
        val limit = paint.measureText(spannable, 0, spannable.length)
        val fullText = text.subSequence(0, lastVisibleIndex)

        val commonSuffixText = suffixText?.let { fullText.removeSuffix(it) } ?: fullText
        val lastVisiblePart = width / 2
        // When the last line plus the link fits in half the view width nothing is dropped;
        // otherwise characters are removed from the end of the visible text.
        val approximateCommonSuffixIndex = if (layout.getLineWidth(maxLines - 1) + limit <= lastVisiblePart) {
            0
        } else {
            val lineLength = layout.getLineEnd(maxLines - 1) - layout.getLineStart(maxLines - 1)
            if (limit > lastVisiblePart) {
                lineLength
            } else if (lineLength <= 0) {
                spannable.length
            } else {
                val lineWidth = layout.getLineWidth(maxLines - 1)
                // Average character width on the last line: a 300 px line of 60 chars gives 5 px,
                // so keeping 150 px means 30 chars kept and 30 dropped.
                val charWidth = lineWidth / lineLength
                val lastVisibleLength = (lastVisiblePart / charWidth).toInt()
                lineLength - lastVisibleLength
            }
        }.takeIf { it >= 0 } ?: 0

        // One extra character is dropped when the text contains a line break, so the link does not
        // land on a line past the limit.
        val newFullText = SpannableStringBuilder(commonSuffixText.dropLast(approximateCommonSuffixIndex + if (commonSuffixText.contains('\n')) 1 else 0)).append(spannable)

        val textLength = newFullText.length
        val additionalLinkLength = showMoreSpaced.length
        val additionalSuffixLength = suffixText?.length ?: 0
        // The link sits between the prefix and the suffix, so its range is counted back from the
        // end by the suffix and link lengths.
        val linkStartIndex = textLength - additionalSuffixLength - additionalLinkLength
        val linkEndIndex = linkStartIndex + additionalLinkLength

        newFullText.setSpan(TypefaceSpan("sans-serif-medium"), linkStartIndex, linkEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        newFullText.setSpan(createExpandSpan { expandFull(this) }, linkStartIndex, linkEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (movementMethod == null) movementMethod = linkMovement
        isClickable = true

        // The untruncated text is kept so a tap on the link can restore it.
        this.fullText = text
        applyText(newFullText)
    }

    private fun createExpandSpan(action: () -> Unit) = ExpandClickSpan(action)

    companion object {
        private fun expandFull(textView: ExpandedTextView) = textView.expandAll()

    }

}
