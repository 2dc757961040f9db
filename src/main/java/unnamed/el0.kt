package unnamed

import org.koin.core.module.Module
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module of the daily reward dialog.
 */
object el0 {
    @JvmStatic
    fun a(): Module = module {
        viewModel { DailyRewardViewModel() }
    }
}
