/*
 * Tells Koin how to build the category view model, taking the category from the first parameter
 * the caller passes.
 */
package unnamed

import org.koin.core.module.Module
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module of one push settings category: the parameter is the category (fragment argument).
 */
object PushSettingCategoryModule {
    @JvmStatic
    fun module(): Module = module {
        viewModel { params -> PushSettingCategoryViewModel(params[0]) }
    }
}
