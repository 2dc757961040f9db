/*
 * Section header view that inflates its layout into itself, reads a title and a start icon from
 * XML attributes, and shows a "get premium" label whose click runs a stored callback. setPremium
 * switches that label between a visible, lock-badged state and an invisible one that keeps its
 * space. setActionForPremiumVisible shows or hides a second action with its own title and click
 * handler.
 */
package com.zenratra.battleme.v2.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.zenratra.battleme.R
import kotlinx.android.synthetic.main.view_premium_options_section.view.*

class PremiumOptionsSectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var onGetPremiumClicked: (() -> Unit)? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_premium_options_section, this, true)

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.PremiumOptionsSectionView)
            // Attributes are read by position in the styleable array, not by generated constants;
            // a missing icon gives 0, which sets no drawable.
            val title = a.getString(1)
            val iconResId = a.getResourceId(0, 0)
            tvTitle.text = title
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0)
            a.recycle()
        }

        // The lock at the end matches the non-premium state that setPremium(false) restores.
        tvGetPremium.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_statistics_lock_black,
            0
        )
        // The field is read at click time, so a callback set after construction still takes
        // effect; with null a click does nothing.
        tvGetPremium.setOnClickListener { onGetPremiumClicked?.invoke() }
    }

    fun getOnGetPremiumClicked(): (() -> Unit)? = onGetPremiumClicked

    fun setOnGetPremiumClicked(onClick: (() -> Unit)?) {
        this.onGetPremiumClicked = onClick
    }

    fun setPremium(isPremium: Boolean) {
        if (isPremium) {
            tvGetPremium.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            tvGetPremium.isInvisible = true
        } else {
            tvGetPremium.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_statistics_lock_black,
                0
            )
            tvGetPremium.isVisible = true
        }
    }

    fun setActionForPremiumVisible(
        @StringRes actionTitle: Int?,
        action: (() -> Unit)? = null
    ) {
        // No title (null or 0) hides the action but keeps its space
        if (actionTitle == null || actionTitle == 0) {
            tvSeeAll.isInvisible = true
            return
        }
        tvSeeAll.setText(actionTitle)
        // Each call replaces the previous listener; a null action makes clicks do nothing.
        tvSeeAll.setOnClickListener(ActionClickListener(action))
        tvSeeAll.isVisible = true
    }

    private class ActionClickListener(val action: (() -> Unit)?) : View.OnClickListener {
        /**
         * Returns Unit whether or not an action is set.
         */
        override fun onClick(v: View) = action?.invoke() ?: Unit
    }
}
