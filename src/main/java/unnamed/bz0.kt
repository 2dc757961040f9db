package unnamed

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin module of the app-wide player state (AppConfig) that screens inject.
 */
object bz0 {
    @JvmStatic
    fun a(): Module = module {
        single { AppConfig }
    }
}
