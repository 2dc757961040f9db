/*
 * Oval purchase button that inflates its layout and fills it from a Button model. bind sets the
 * style from the type, then the title, subtitle and discount badge, and finally crown visibility.
 * The single-part setters can run after bind and override what it set. Colors and sizes are
 * resolved from resource ids through AndroidUtils, while badge colors arrive as strings parsed
 * with Color.parseColor. A hidden discount keeps its space (invisible), while a hidden subtitle or
 * promo label collapses (gone).
 */
package com.zenratra.battleme.v2.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.dialog.Badge
import com.zenratra.battleme.v2.model.dialog.Button
import kotlinx.android.synthetic.main.view_purchase_oval_button.view.*
import unnamed.AndroidUtils
import androidx.core.graphics.drawable.DrawableCompat

class PurchaseOvalButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_purchase_oval_button, this, true)
    }

    fun bind(button: Button) {
        setType(button.buttonType)
        setTitle(button.title)
        setSubTitle(button.subtitle)
        setDiscount(button.badge)
        // Overrides any visibility an earlier setIconResource call gave the same image view.
        ivCrown.isVisible = button.isPremium
    }

    fun setType(type: Button.Type) {
        when(type) {
            Button.Type.COMMON -> {
                containerButton.setBackgroundResource(R.drawable.btn_gold_border_oval_selectable)
                setTitleColor(R.color.feed_text_gold)
                tvSubTitle.setTextColor(AndroidUtils.getColor(R.color.purchase_trial_subtitle_transparent_bg))
            }
            Button.Type.GOLD -> {
                containerButton.setBackgroundResource(R.drawable.bg_gold_gradient_oval_selectable)
                setTitleColor(R.color.black_almost_no_transparency)
                tvSubTitle.setTextColor(AndroidUtils.getColor(R.color.purchase_trial_subtitle_gold_bg))
            }
            // Background and colors stay as they were, so a reused view keeps the previous type's
            // style.
            Button.Type.UNKNOWN -> {}
        }
    }

    fun setTitle(title: String?, caps: Boolean = false) {
        tvTitle.text = title
        // Because caps defaults to false, each call clears all-caps unless it is passed again.
        tvTitle.isAllCaps = caps
    }

    fun setTitleDrawableStart(@DrawableRes icon: Int, drawablePadding: Int = 0) {
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        // The padding is in pixels, and the default of 0 resets any earlier padding.
        tvTitle.compoundDrawablePadding = drawablePadding
    }

    fun setTitleColor(@ColorRes color: Int) {
        tvTitle.setTextColor(AndroidUtils.getColor(color))
    }

    fun setTitleSize(sizeInDp: Int) {
        // Callers pass a dimen resource (R.dimen.text_size_*); it is read in pixels and passed as pixels.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtils.getDimen(sizeInDp).toFloat())
    }

    fun setTitleAutoSize(maxSize: Int, minSize: Int) {
        // Autosize fits the text to the width of a single line.
        tvTitle.maxLines = 1
        // Steps of one pixel between the two dimen resources read in pixels.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            tvTitle, AndroidUtils.getDimen(minSize), AndroidUtils.getDimen(maxSize), 1,
            TypedValue.COMPLEX_UNIT_PX
        )
    }

    fun setSubTitle(subtitle: String?) {
        if (subtitle != null) {
            tvSubTitle.text = subtitle
            tvSubTitle.isVisible = true
        } else {
            // isVisible = false sets GONE, so the subtitle's space collapses.
            tvSubTitle.isVisible = false
        }
    }

    /** The button's icon (where the premium crown stands): [icon] shown there, none for null. */
    fun setIconResource(@DrawableRes icon: Int?) {
        if (icon != null) ivCrown.setImageResource(icon)
        // A null icon hides the view but leaves the previous image set.
        ivCrown.isVisible = icon != null
    }

    fun setSubTitleColor(@ColorRes color: Int) {
        tvSubTitle.setTextColor(AndroidUtils.getColor(color))
    }

    fun setPromoLabel(text: CharSequence?) {
        tvPromo.text = text
        // Blank text such as "  " hides the label even though it is still assigned.
        tvPromo.isVisible = !text.isNullOrBlank()
    }

    fun applyDiscount(text: String?, textColor: Int? = null, bgColor: Int? = null) {
        if (text.isNullOrEmpty()) {
            // The text and colors stay unchanged; only visibility changes.
            tvDiscount.isInvisible = true
        } else {
            // Null colors leave the earlier tint and text color, so a badge without colors keeps
            // what a previous call set.
            bgColor?.let { DrawableCompat.setTint(tvDiscount.background, it) }
            tvDiscount.text = text
            textColor?.let { tvDiscount.setTextColor(it) }
            tvDiscount.isVisible = true
        }
    }

    fun setDiscount(badge: Badge?) {
        val discountText = badge?.text
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse, for example "#GG0000", so a bad
        // badge color makes bind fail. A null badge gives null text and hides the discount.
        val textColor = badge?.textColor?.let { Color.parseColor(it) }
        val bgColor = badge?.bgColor?.let { Color.parseColor(it) }
        applyDiscount(discountText, textColor, bgColor)
    }

    fun setButtonMinHeight(sizeDp: Int) {
        // sizeDp is a dimen resource id, read in pixels as in setTitleSize.
        containerButton.minHeight = AndroidUtils.getDimen(sizeDp)
    }
}
