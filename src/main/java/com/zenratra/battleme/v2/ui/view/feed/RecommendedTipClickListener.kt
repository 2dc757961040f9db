/*
 * Shows a short toast that explains the recommended label when it is tapped.
 */
package com.zenratra.battleme.v2.ui.view.feed

import android.view.View
import com.zenratra.battleme.R
import unnamed.ToastHelper

object RecommendedTipClickListener : View.OnClickListener {

    override fun onClick(view: View) {
        ToastHelper.showToast(R.string.tip_recommended_click, false)
    }
}
