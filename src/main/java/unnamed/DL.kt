package unnamed

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin module of judge-for-judge (Judge4JudgeViewModel). That screen is one of the newer copies under presentation/, which
 * no screen of the app opens and which stay out of the build (README), so it has nothing to provide here.
 */
object DL {
    @JvmStatic
    fun a(): Module = module {
    }
}
