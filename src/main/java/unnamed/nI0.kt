package unnamed

import org.koin.core.module.Module
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module of the push settings screen (categories).
 */
object nI0 {
    @JvmStatic
    fun a(): Module = module {
        viewModel { PushSettingsViewModel() }
    }
}
