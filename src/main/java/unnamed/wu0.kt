package unnamed

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin module of the error handler that screens inject.
 */
object wu0 {
    @JvmStatic
    fun c(): Module = module {
        single { ErrorHandler() }
    }
}
