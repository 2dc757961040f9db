/*
 * A stateless singleton click listener that ignores the clicked view and shows the pin description
 * string through ToastHelper.showToast.
 */
package com.zenratra.battleme.v2.ui.view.feed

import android.view.View
import com.zenratra.battleme.R
import unnamed.ToastHelper

/**
 * [View.OnClickListener], который показывает описание закрепления
 */
object FeedAvatarsPinTipListener : View.OnClickListener {

    override fun onClick(view: View?) {
        ToastHelper.showToast(R.string.pin_item_description)
    }
}
