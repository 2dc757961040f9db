/*
 * A single static entry point that fills in Koin's other arguments: no key, empty CreationExtras,
 * and the root scope of the Koin instance registered in GlobalContext.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/**
 * Koin's getViewModel for Java callers (Koin's own is inline): the view model of [clazz] held by
 * [owner]'s ViewModelStore, made by the Koin module that declares it, with the optional qualifier
 * and parameters.
 */
@OptIn(KoinInternalApi::class)
object KoinViewModelResolver {
    /**
     * GlobalContext.get() throws IllegalStateException when Koin has not been started. A null
     * qualifier picks the unqualified definition, and null parameters passes none.
     */
    @JvmStatic
    fun <T : ViewModel> resolveViewModel(
        owner: ViewModelStoreOwner,
        qualifier: Qualifier?,
        clazz: KClass<T>,
        parameters: (() -> ParametersHolder)?
    ): T = resolveViewModel(
        clazz,
        owner.viewModelStore,
        null,
        CreationExtras.Empty,
        qualifier,
        GlobalContext.get().scopeRegistry.rootScope,
        parameters
    )
}
