/*
 * Declares one ErrorHandler as a single, so every injection from this Koin module gets the same
 * instance.
 */
package unnamed

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin module of the error handler that screens inject.
 */
object ErrorHandlerModule {
    @JvmStatic
    fun module(): Module = module {
        single { ErrorHandler() }
    }
}
