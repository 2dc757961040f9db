/*
 * Function object that creates a fresh main-Looper Handler whenever it is invoked.
 */
package com.zenratra.battleme.fragment.studio

import android.os.Handler
import android.os.Looper

object MainLooperHandlerSecond : () -> Handler {
    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
