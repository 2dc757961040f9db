package com.zenratra.battleme.presentation.feature.studio.description

import android.os.Handler
import android.os.Looper

/**
 * Фабрика для создания Handler главного потока
 */
object MainLooperHandlerFactory : () -> Handler {
    /**
     * Each call builds a new Handler bound to the main looper.
     */
    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
