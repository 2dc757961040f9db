package com.zenratra.battleme.section.messenger.view

import android.content.Context
import android.graphics.Point
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec.AT_MOST
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.getMode
import android.view.View.MeasureSpec.getSize
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.messenger.firestore.MessageState
import kotlin.math.min
import unnamed.AndroidUtils
import unnamed.MessageLinkMovementMethod

class MessageBodyWithTimeStatusLayout : FrameLayout {

    /**
     * Point of the latest ACTION_DOWN seen by this view, in this view's coordinates, recorded
     * before any child handles the gesture. Null until the first touch.
     */
    var lastTouchPoint: Point? = null
        private set

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_message_body_with_time_status, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * With the default -1 this returns the spec size in every mode. With a wrap width it caps
     * under AT_MOST (AT_MOST 300, wrap 200 gives 200) and replaces the size under UNSPECIFIED.
     */
    fun resolveMeasuredSize(measureSpec: Int, widthIfWrapContent: Int = -1): Int {
        val mode: Int = getMode(measureSpec)
        val size: Int = getSize(measureSpec)
        return if (mode == AT_MOST) {
            if (widthIfWrapContent < 0) size else min(widthIfWrapContent, size)
        } else if (mode == EXACTLY) {
            size
        } else {
            if (widthIfWrapContent >= 0) {
                widthIfWrapContent
            } else {
                size
            }
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        e?.let {
            if (e.action == MotionEvent.ACTION_DOWN) {
                lastTouchPoint = Point(e.x.toInt(), e.y.toInt())
            }
        }
        // The touch is only recorded, never intercepted, so children still get the gesture.
        return super.onInterceptTouchEvent(e)
    }

    // Puts the message info next to the last text line when it fits there, otherwise below the text
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // First pass measures the children so their measured sizes and the body's text layout can
        // be read below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val maxWidth = resolveMeasuredSize(widthMeasureSpec)
        // With no body view or no width to fit into, the first-pass measurement stands.
        if (findViewById<View>(R.id.tvBody) == null || maxWidth <= 0) {
            return
        }
        val maxWidthWithoutPadding = getMaxWidthWithoutPadding(maxWidth = maxWidth)

        val bodyTextWidth = findViewById<TextView>(R.id.tvBody).measuredWidth
        val bodyTextHeight = findViewById<TextView>(R.id.tvBody).measuredHeight
        val infoWidth = findViewById<ConstraintLayout>(R.id.containerMessageInfo).measuredWidth
        val infoHeight = findViewById<ConstraintLayout>(R.id.containerMessageInfo).measuredHeight
        val linesCount = findViewById<TextView>(R.id.tvBody).layout?.lineCount ?: 0
        // Width of the last wrapped line only, which can be less than the body's measured width.
        // Zero when the text has no layout yet.
        val lastLineWrappedContentWidth = if (linesCount > 0) {
            findViewById<TextView>(R.id.tvBody).layout?.getLineWidth(linesCount - 1)?.toInt()
                    ?: 0
        } else 0

        val horizontalPadding = paddingStart + paddingEnd
        val verticalPadding = paddingTop + paddingBottom

        var measuredWidth: Int
        var measuredHeight: Int

        // Case 1: the info fits inside the body width beside the last line, so it adds no size.
        // Case 2: it overflows the available width and goes below, adding infoHeight. Otherwise it
        // sits beside the text and adds infoWidth; for example, a 120 px single line with 60 px of
        // info gives 180 plus padding.
        if (linesCount > 1 && lastLineWrappedContentWidth + infoWidth <= bodyTextWidth) {
            measuredWidth = bodyTextWidth + horizontalPadding
            measuredHeight = bodyTextHeight + verticalPadding
        } else if ((linesCount > 1 && lastLineWrappedContentWidth + infoWidth > maxWidthWithoutPadding) || (linesCount == 1 && bodyTextWidth + infoWidth > maxWidthWithoutPadding)) {
            measuredWidth = bodyTextWidth + horizontalPadding
            measuredHeight = bodyTextHeight + infoHeight + verticalPadding
        } else {
            measuredWidth = bodyTextWidth + infoWidth + horizontalPadding
            measuredHeight = bodyTextHeight + verticalPadding
        }

        // Zero when there is no parent View, which turns off the clamp below.
        val maxWidthParent = when (val parentView = parent as? View) {
            null -> 0
            else -> parentView.measuredWidth - parentView.paddingStart - parentView.paddingEnd
        }
        // Clamps only when the content reaches the available width. For example, parent 280,
        // content 320, available 300 gives 280, while 290 with available 300 stays 290.
        val resultWidth = if (maxWidthParent > 0 && (maxWidthParent >= measuredWidth || measuredWidth >= maxWidthWithoutPadding)) {
            min(maxWidthParent, measuredWidth)
        } else measuredWidth

        // A clamped multi-line body is measured again with AT_MOST so the text can re-wrap.
        // Otherwise the width is fixed. The height is always fixed to the computed value.
        super.onMeasure(
                if (linesCount >= 2 && measuredWidth > resultWidth) {
                    makeMeasureSpec(maxWidthWithoutPadding, AT_MOST)
                } else {
                    makeMeasureSpec(resultWidth, EXACTLY)
                },
                makeMeasureSpec(measuredHeight, EXACTLY)
        )
    }

    private fun getMaxWidthWithoutPadding(maxWidth: Int): Int {
        return maxWidth - paddingStart - paddingEnd
    }

    fun setBody(body: CharSequence?, type: TextView.BufferType = TextView.BufferType.NORMAL) {
        findViewById<TextView>(R.id.tvBody).setText(body, type)
    }

    fun setBodyColor(@ColorRes colorRes: Int) {
        findViewById<TextView>(R.id.tvBody).setTextColor(AndroidUtils.getColor(colorRes))
    }

    fun setBodyStyle(@ColorRes colorRes: Int, style: Int) {
        findViewById<TextView>(R.id.tvBody).apply {
            setTextColor(AndroidUtils.getColor(colorRes))
            // For NORMAL a null typeface selects the default family, dropping an earlier bold or
            // italic face. Other styles derive from the current typeface.
            setTypeface(if (style != Typeface.NORMAL) typeface else null, style)
        }
    }

    fun setTime(time: String?) {
        findViewById<TextView>(R.id.tvTime).text = time
    }

    fun setEditedVisibility(isVisible: Boolean) {
        findViewById<TextView>(R.id.tvEdited).isVisible = isVisible
    }

    fun setLongClickListener(listener: View.OnLongClickListener?) {
        findViewById<TextView>(R.id.tvBody).setOnLongClickListener(listener)
    }

    fun setLinkClickListener(listener: MessageLinkMovementMethod.Listener) {
        // Each call installs a new movement method, replacing the previous listener.
        findViewById<TextView>(R.id.tvBody).movementMethod = MessageLinkMovementMethod(listener)
    }

    fun setState(state: MessageState) {
        // The when must cover every MessageState, so a new state needs its own drawable here.
        findViewById<ImageView>(R.id.ivMessageState).setImageResource(
                when (state) {
                    MessageState.PENDING -> R.drawable.ic_message_state_pending
                    MessageState.SENT -> R.drawable.ic_message_state_sent
                    MessageState.DELIVERED -> R.drawable.ic_message_state_delivered
                    MessageState.READ -> R.drawable.ic_message_state_read
                }
        )
    }

    fun setStateVisibility(isVisible: Boolean) {
        findViewById<FrameLayout>(R.id.containerMessageState).isVisible = isVisible
    }
}
