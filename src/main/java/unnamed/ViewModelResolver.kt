package unnamed

import org.koin.core.annotation.KoinInternalApi
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder

/**
 * Written for the recovered code, whose copy was lost: Koin's view model lookup for Java callers.
 * The view model of the class is taken from the store when it is there, else made by its Koin
 * definition in the scope (with the parameters, when given) and kept in the store.
 */
object ViewModelResolver {

    @OptIn(KoinInternalApi::class)
    @JvmStatic
    fun resolve(
        viewModelClass: KotlinClassRef,
        viewModelStore: ViewModelStore,
        key: String?,
        extras: CreationExtras,
        qualifier: DiQualifier?,
        scope: DiScope,
        parameters: (() -> Any?)?
    ): ViewModel {
        @Suppress("UNCHECKED_CAST")
        val kClass = viewModelClass.kClass as kotlin.reflect.KClass<ViewModel>
        val holder: (() -> ParametersHolder)? = parameters?.let { producer ->
            {
                when (val value = producer()) {
                    is InjectionParams -> value.holder
                    is ParametersHolder -> value
                    else -> ParametersHolder()
                }
            }
        }
        return resolveViewModel(kClass, viewModelStore, key, extras, qualifier?.qualifier, scope.scope, holder)
    }

    /** Java's default-argument form: bit 4 leaves the key null. */
    @JvmStatic
    fun resolveDefault(
        viewModelClass: KotlinClassRef,
        viewModelStore: ViewModelStore,
        key: String?,
        extras: CreationExtras,
        qualifier: DiQualifier?,
        scope: DiScope,
        parameters: (() -> Any?)?,
        mask: Int,
        marker: Any?
    ): ViewModel = resolve(viewModelClass, viewModelStore, if (mask and 4 != 0) null else key, extras, qualifier, scope, parameters)
}
