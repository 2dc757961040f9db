/*
 * Registers DailyRewardViewModel as a Koin view model definition with no dependencies.
 */
package unnamed

import org.koin.core.module.Module
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module of the daily reward dialog.
 */
object DailyRewardModule {
    @JvmStatic
    fun module(): Module = module {
        viewModel { DailyRewardViewModel() }
    }
}
