/*
 * Receives conversion progress as a fraction, logs it with the current thread's name, and shows it
 * on the fragment as a percentage beside a loading label.
 */
package com.zenratra.battleme.presentation.feature.studio.description

import com.zenratra.battleme.R
import unnamed.logI
import com.zenratra.battleme.fragment.studio.TrackDescrFragment

/**
 * Callback для отображения прогресса конвертации
 */
class ProgressCallback(
    private val fragment: TrackDescrFragment
) : (Float) -> Unit {
    override fun invoke(progress: Float) {
        val thread = Thread.currentThread()
        "###conversion progress: $progress, coroutine = ${thread.name}".logI()

        val text = fragment.getString(R.string.loading_processing)
        // Truncates toward zero, so 0.456 shows as 45%.
        fragment.showTextProgress("${(progress * 100).toInt()}%", text)
    }
}
