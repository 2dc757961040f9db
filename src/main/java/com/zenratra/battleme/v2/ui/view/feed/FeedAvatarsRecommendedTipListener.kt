/*
 * A stateless singleton click listener that ignores the clicked view and passes the recommended
 * tip string, with false, to ToastHelper.showMessage.
 */
package com.zenratra.battleme.v2.ui.view.feed

import android.view.View
import com.zenratra.battleme.R
import unnamed.ToastHelper

/**
 * [View.OnClickListener], который показывает подсказку о рекомендованных
 */
object FeedAvatarsRecommendedTipListener : View.OnClickListener {

    override fun onClick(view: View?) {
        ToastHelper.showMessage(R.string.tip_recommended_click, false)
    }
}
