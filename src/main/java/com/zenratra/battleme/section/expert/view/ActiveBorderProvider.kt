/*
 * Supplies the active expert slot border drawable as a lambda, for lazy delegation.
 */
package com.zenratra.battleme.section.expert.view

import android.graphics.drawable.Drawable
import com.zenratra.battleme.R
import unnamed.AndroidUtils

internal val activeBorderProvider: () -> Drawable? = {
    AndroidUtils.getDrawable(R.drawable.bg_expert_slot_border_active)
}
