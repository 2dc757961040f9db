/*
 * Inflates the expert slot layout into this frame, sends avatar taps to the slot's own click
 * handling, and puts a crown icon at the end of the crowns-earned text. The active and inactive
 * border drawables load lazily through the shared provider lambdas, on first use.
 */
package com.zenratra.battleme.section.expert.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.zenratra.battleme.R
import kotlinx.android.synthetic.main.view_expert_slot.view.*
import unnamed.AndroidUtils

class ExpertSlotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val activeBorder by lazy(activeBorderProvider)

    private val inactiveBorder by lazy(inactiveBorderProvider)

    init {
        inflateLayout(context)
        val initialState = SlotState.ACTIVE
    }

    fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_expert_slot, this, true)

        // Clicks on the avatar reach any listener set on the slot view itself.
        ivAvatar.setOnClickListener { performClick() }
        // Skipped in layout editor previews, so the app's drawable loader is not called there.
        if (!isInEditMode) {
            val crownDrawable = AndroidUtils.loadDrawable(R.drawable.ic_crown_expert_session_earn)
            tvCrownsEarned.setCompoundDrawablesWithIntrinsicBounds(null, null, crownDrawable, null)
        }
    }

    fun setUsernameVisible(visible: Boolean) {
        tvName.isVisible = visible
    }

    enum class SlotState {
        NO_CROWN, ACTIVE, INACTIVE
    }

}
