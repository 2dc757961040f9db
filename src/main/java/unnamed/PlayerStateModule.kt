/*
 * Registers AppConfig as a Koin single, so every injection receives that same object.
 */
package unnamed

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin module of the app-wide player state (AppConfig) that screens inject.
 */
object PlayerStateModule {
    @JvmStatic
    fun module(): Module = module {
        single { AppConfig }
    }
}
