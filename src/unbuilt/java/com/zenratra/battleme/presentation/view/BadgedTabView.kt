/*
 * A ConstraintLayout tab shows an optional icon, an optional title and a badge by switching the
 * visibility of views inflated from BadgedTabBinding. Setting iconRes or titleRes to zero hides
 * the matching view. badgeVisible picks its badge from iconRes at the moment it is set, so set
 * iconRes first.
 */
package com.zenratra.battleme.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import unnamed.BadgedTabBinding

class BadgedTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this as the root attaches the inflated children directly to this layout.
     */
    private val binding: BadgedTabBinding =
        BadgedTabBinding.inflate(LayoutInflater.from(context), this)

    var iconRes: Int = 0
        set(@DrawableRes value) {
            field = value
            // This does not rerun the badgeVisible setter, so the badge keeps its old placement
            // until badgeVisible is set again.
            showIcon(value)
        }

    var titleRes: Int = 0
        set(@StringRes value) {
            field = value
            if (value != 0) {
                binding.titleView.setText(value)
                binding.titleView.isVisible = true
            } else {
                binding.titleView.isVisible = false
            }
        }

    var badgeVisible: Boolean = false
        set(value) {
            field = value
            // The badge next to the icon is used when an icon is set, otherwise the one next to the title
            binding.iconBadge.isVisible = iconRes != 0 && value
            binding.titleBadge.isVisible = iconRes == 0 && value
        }

    init {
        setBackgroundResource(TypedValue().resourceId)
    }

    /**
     * Calling this directly leaves iconRes unchanged, so badge placement still follows the stored
     * iconRes.
     */
    fun showIcon(@DrawableRes icon: Int) {
        if (icon != 0) {
            binding.iconView.setImageResource(icon)
            binding.iconView.isVisible = true
        } else {
            binding.iconView.isVisible = false
        }
    }
}
