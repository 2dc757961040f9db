/*
 * Custom frame view that inflates the expert slot layout into itself, sends avatar taps to its own
 * click handling and, outside the layout editor, puts a crown icon after the crowns-earned text.
 * Callers can show or hide the name label.
 */
package com.zenratra.battleme.presentation.feature.expert.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zenratra.battleme.R
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.bY0

class ExpertSlotView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val activeBorder by lazy { bY0.g(R.drawable.bg_expert_slot_border_active) }

    private val inactiveBorder by lazy { bY0.g(R.drawable.bg_expert_slot_border_inactive) }

    private var state: SlotState = SlotState.ACTIVE

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching to this view makes the inflated children its own, which the findViewById
        // lookups below need.
        layoutInflater.inflate(R.layout.view_expert_slot, this, true)

        val ivAvatar = findViewById<CircleImageView>(R.id.ivAvatar)
        // A click listener set on the slot itself therefore also fires when the avatar is tapped.
        ivAvatar.setOnClickListener { performClick() }

        if (!isInEditMode) {
            val drawableLeft = bY0.m(R.drawable.ic_crown_expert_session_earn)
            val tvCrownsEarned = findViewById<TextView>(R.id.tvCrownsEarned)
            // The icon sits in the right-hand compound slot, after the text.
            tvCrownsEarned.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeft, null)
        }
    }

    fun setUsernameVisible(visible: Boolean) {
        val tvName = findViewById<TextView>(R.id.tvName)
        // GONE also frees the label's layout space, unlike INVISIBLE.
        tvName.visibility = if (visible) View.VISIBLE else View.GONE
    }


    enum class SlotState {
        NO_CROWN, ACTIVE, INACTIVE
    }
}
