/*
 * Shows a label pair for one plot point, placed horizontally at a given x and vertically relative
 * to a given y. showHint fills in the labels, hides and resets the view, then posts the
 * positioning work so it runs after layout, when the global rect and the sizes are known.
 * hideTooltip cancels that pending work. setMode chooses which extra elements are shown, and a
 * locked mode stops showHint's default mode from replacing it. maxX must hold the right bound
 * before the posted work runs.
 */
package com.zenratra.battleme.v2.ui.view

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenratra.battleme.R
import kotlinx.android.synthetic.main.view_plot_tooltip.view.*
import unnamed.applyTintColor

class PlotTooltipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    private var hintX: Float = 0f
    /**
     * True after setMode(..., true) or setLockedTooltipMode(true); while it is true, showHint
     * ignores its defaultMode argument.
     */
    private var lockedMode: Boolean = false

    /**
     * Right bound that the tooltip body may not cross, compared directly with hintLeft; PlotView
     * sets it to its own width once laid out.
     */
    var maxX: Int = 0

    /**
     * Positioning job posted by the latest showHint and cleared once it has run; hideTooltip
     * removes it so that a pending show cannot make the view visible again.
     */
    private var hideRunnable: Runnable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_plot_tooltip, this, true)
        tvSendToHotPromo.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.ic_plot_tooltip_to_hot,
            0,
            0,
            0
        )
    }

    fun hideTooltip() {
        hideRunnable?.let { removeCallbacks(it) }
        visibility = View.INVISIBLE
    }

    fun showHint(hint: PlotHint, hintLeft: Float, hintCenterY: Float, defaultMode: Int?) {
        if (defaultMode != null && !lockedMode) {
            setMode(defaultMode, callOnClick = false)
        }

        with(xLabel) {
            text = hint.xLabel
        }
        with(yLabel) {
            text = hint.yLabel
        }

        // The view stays hidden and untranslated until the posted job runs, so the rect read there
        // is the untranslated position.
        visibility = View.INVISIBLE
        translationX = 0f


        val action = Runnable {
            visibility = VISIBLE

            val productLocationRect = Rect()
            getGlobalVisibleRect(productLocationRect)

            val centerX = productLocationRect.exactCenterX()
            // First centres the whole view on hintLeft; the branches below then clamp it at either
            // edge.
            translationX = hintLeft - centerX

            val arrowLeft = hintLeft

            // Left clamp: the view goes back to its untranslated spot, and the arrows and dot take
            // the offset so they still point at hintLeft.
            if (arrowLeft < productLocationRect.left + width / 2) {
                tooltipArrow.translationX = translationX
                tooltipTopArrow.translationX = translationX
                dot.translationX = translationX
                translationX = 0f
            } else if (arrowLeft > maxX - width / 2) {
                val targetTranslationX: Float = arrowLeft - (maxX - width / 2)

                tooltipArrow.translationX = targetTranslationX
                tooltipTopArrow.translationX = targetTranslationX
                dot.translationX = targetTranslationX
                translationX = translationX - targetTranslationX
            } else {
                tooltipArrow.translationX = 0f
                dot.translationX = 0f
                tooltipTopArrow.translationX = 0f
            }

            dot.translationY = (hintCenterY - height) + dot.height/2

            val tooltipMargin: Float = hintCenterY - height

            // If the point lies more than 1.25 label heights down, the label moves to the point
            // and the lower arrow is shown. Otherwise the label moves a further 1.4 label heights
            // down and the top arrow is shown instead.
            if (hintCenterY > containerLabel.height * 1.25f) {
                containerLabel.translationY = tooltipMargin
                tooltipTopArrow.visibility = GONE
                tooltipArrow.visibility = View.VISIBLE
            } else {
                containerLabel.translationY = tooltipMargin + containerLabel.height * 1.4f
                tooltipTopArrow.visibility = View.VISIBLE
                tooltipArrow.visibility = GONE
            }
            hintX = hintLeft
            hideRunnable = null
        }

        hideRunnable = action
        post(action)
    }

    fun setLockedTooltipMode(locked: Boolean) {
        lockedMode = locked
    }

    /**
     * callOnClick becomes the lock flag, so showHint's own call with false leaves the mode
     * unlocked. Mode values other than the three constants change only the lock.
     */
    fun setMode(mode: Int, callOnClick: Boolean = false) {
        lockedMode = callOnClick
        when (mode) {
            MODE_DATE -> {
                yLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tvSendToHotPromo.visibility = View.GONE
                dot.visibility = View.VISIBLE
            }
            MODE_BATTLE -> {
                yLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hot, 0)
                tvSendToHotPromo.visibility = View.GONE
                dot.visibility = View.VISIBLE
            }
            MODE_PROMO -> {
                yLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tvSendToHotPromo.visibility = View.VISIBLE
                dot.visibility = View.GONE
            }
        }
    }

    fun setTintColor(@ColorInt tintColor: Int) {
        this.isClickable = false

        // The int overload of setFocusable exists only from API 26, so on older versions only
        // clickability is switched off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setFocusable(View.NOT_FOCUSABLE)
        }

        dot.applyTintColor(tintColor)
    }

    // region INNER CLASSES
    data class PlotHint(val xLabel: String, val yLabel: String)
    // endregion

    companion object {
        const val MODE_DATE = 0
        const val MODE_BATTLE = 1
        const val MODE_PROMO = 2
    }
}
