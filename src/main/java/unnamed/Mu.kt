package unnamed

import org.koin.core.module.Module
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module of one push settings category: the parameter is the category (fragment argument).
 */
object Mu {
    @JvmStatic
    fun a(): Module = module {
        viewModel { params -> PushSettingCategoryViewModel(params[0]) }
    }
}
