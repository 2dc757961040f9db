/*
 * A tab view with an optional icon and title, each hidden when its resource id is 0, plus a badge
 * marker. setBadgeVisible reads iconRes when called, so set iconRes first.
 */
package com.zenratra.battleme.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenratra.battleme.databinding.IconTitleTabBinding

class IconTitleTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BadgeTab {

    val binding = IconTitleTabBinding.inflate(LayoutInflater.from(context), this)

    var iconRes: Int = 0
        set(value) {
            field = value
            // Only the icon view changes here; badge and dot keep the visibility set earlier.
            applyIcon(value)
        }
    var titleRes: Int = 0
        set(value) {
            field = value
            if (value != 0) {
                binding.title.setText(value)
                binding.title.visibility = View.VISIBLE
            } else {
                binding.title.visibility = View.GONE
            }
        }

    private var badgeVisible = false

    init {
        setBackgroundResource(TypedValue().resourceId)
    }

    /**
     * A direct call leaves iconRes unchanged, so setBadgeVisible still decides by the old field
     * value.
     */
    fun applyIcon(iconRes: Int) {
        if (iconRes != 0) {
            binding.icon.setImageResource(iconRes)
            binding.icon.visibility = View.VISIBLE
        } else {
            binding.icon.visibility = View.GONE
        }
    }

    // With an icon the badge is shown; without one a dot stands in for it.
    override fun setBadgeVisible(visible: Boolean) {
        badgeVisible = visible
        // When visible is false, both markers are GONE whatever iconRes holds.
        binding.badge.visibility = if (iconRes != 0 && visible) View.VISIBLE else View.GONE
        binding.dot.visibility = if (iconRes == 0 && visible) View.VISIBLE else View.GONE
    }

}
