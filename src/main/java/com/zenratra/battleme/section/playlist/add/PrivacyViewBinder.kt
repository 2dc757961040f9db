/*
 * Renders privacy on one TextView: private gets its icon, text and full opacity, while public gets
 * its own icon, text and 0.9 alpha. Calling it as a function does the same.
 */
package com.zenratra.battleme.section.playlist.add

import android.widget.TextView
import com.zenratra.battleme.R

class PrivacyViewBinder(private val textView: TextView) : ((Boolean) -> Unit) {

    fun applyPrivacyState(isPrivate: Boolean) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (isPrivate) R.drawable.ic_playlist_private else R.drawable.ic_playlist_public, 0, 0, 0)
        textView.setText(if (isPrivate) R.string.playlist_private else R.string.playlist_public)
        textView.alpha = if (isPrivate) 1f else 0.9f
    }

    override fun invoke(isPrivate: Boolean) {
        applyPrivacyState(isPrivate)
    }
}
