/*
 * Watches layout passes of the view from KeyboardUtils.getRootView and reports keyboard open or
 * closed changes to a callback. Construction registers the lifecycle observer, resume attaches the
 * layout listener and pause detaches it, so callbacks arrive only while resumed.
 */
package com.zenratra.battleme.v2.ui.view.keyboard

import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import unnamed.KeyboardUtils

/**
 * Reports keyboard visibility changes of [activity] to [callback] while the activity is resumed.
 */
class KeyboardVisiblityListener(private val activity: FragmentActivity, private val callback: (Boolean) -> Any) : LifecycleObserver {

    /**
     * The same instance is reused, so the listener removed on pause is the one that was added on
     * resume.
     */
    private val layoutListener = GlobalLayoutListener()

    init {
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleResume() {
        registerLayoutListener()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecyclePause() {
        unregisterLayoutListener()
    }

    private fun registerLayoutListener() {
        val contentView = KeyboardUtils.getRootView(activity)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    private fun unregisterLayoutListener() {
        val contentView = KeyboardUtils.getRootView(activity)
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    private fun dispatchVisibility(isVisible: Boolean) {
        if (isVisible) {
            callback(true)

        } else if (!isVisible) {
            callback(false)
        }
    }

    private inner class GlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Read once when the outer class is constructed, so a keyboard already open then is not
         * reported.
         */
        private var keyboardOpen = KeyboardUtils.isKeyboardOpen(activity)

        override fun onGlobalLayout() {
            KeyboardUtils.run {
                val isOpen = isKeyboardOpen(activity)
                // Layout passes that leave the state unchanged dispatch nothing; the stored state
                // updates after the callback.
                if (isOpen != keyboardOpen) {
                    dispatchVisibility(isOpen)
                    keyboardOpen = isOpen
                }
            }
        }
    }
}
