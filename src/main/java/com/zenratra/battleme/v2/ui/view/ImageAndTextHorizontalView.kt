/*
 * A horizontal row with an icon and a title, letting callers set the caption text, gravity, style
 * and size. The icon comes from a drawable resource or from a URI loaded with GlideApp.
 */
package com.zenratra.battleme.v2.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import com.zenratra.battleme.R
import kotlinx.android.synthetic.main.view_image_and_text_horizontal.view.*
import unnamed.GlideApp
import unnamed.dp

class ImageAndTextHorizontalView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_image_and_text_horizontal, this, true)
        // Set after inflation, so it overrides any orientation given in attrs.
        orientation = HORIZONTAL
    }

    fun setCaption(text: String) {
        tvTitle.text = text
    }

    fun setCaptionTextGravity(gravity: Int) {
        tvTitle.gravity = gravity
    }

    fun setImage(@DrawableRes drawableRes: Int) {
        ivIcon.setImageResource(drawableRes)
    }

    fun setImage(uri: String) {
        GlideApp.with(context).load(uri).into(ivIcon)
    }

    fun setImageMaxWidth(maxWidthDp: Int) {
        // The dp value goes through the dp extension before becoming the pixel maxWidth.
        ivIcon.maxWidth = maxWidthDp.dp
    }

    fun setTextStyle(style: Int) {
        // A null typeface makes TextView use the default family in this style, so any font set
        // earlier is replaced.
        tvTitle.setTypeface(null, style)
    }

    fun setTextSize(@DimenRes sizeRes: Int) {
        // getDimension already returns device pixels, so the size uses COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(sizeRes))
    }
}
