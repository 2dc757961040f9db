/*
 * Shows a message that explains a pinned item when its pin is tapped.
 */
package com.zenratra.battleme.v2.ui.view.feed

import android.view.View
import com.zenratra.battleme.R
import unnamed.ToastHelper

object PinClickListener : View.OnClickListener {

    override fun onClick(view: View) {
        ToastHelper.showMessage(R.string.pin_item_description)
    }
}
