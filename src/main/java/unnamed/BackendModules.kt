/*
 * Two Koin module factories, each binding one singleton. The api single takes whatever
 * WebApiManager.getApi returns when it is first resolved.
 */
package unnamed

import org.koin.core.module.Module
import com.zenratra.battleme.v2.rest.WebApiManager
import org.koin.dsl.module

/**
 * Koin modules of the backend: the interceptor that WebApiManager injects (a), and the api itself (b).
 */
object BackendModules {
    @JvmStatic
    fun interceptorModule(): Module = module {
        single { AuthInterceptor() }
    }

    @JvmStatic
    fun apiModule(): Module = module {
        single { WebApiManager.getApi() }
    }
}
