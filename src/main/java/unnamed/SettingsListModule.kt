/*
 * Builds a new Koin module on each call to module(). Its singles supply the view model's three
 * constructor arguments, which Koin resolves by type through get().
 */
package unnamed

import com.zenratra.battleme.presentation.feature.settings.SettingsListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/** Koin module of the newer settings list (SettingsListViewModel, with what it is built from). */
object SettingsListModule {
    @JvmStatic
    fun module(): Module = module {
        single { JudgingRepository(get()) }
        single { UserPrefs() }
        single { UserManager }
        viewModel { SettingsListViewModel(get(), get(), get()) }
    }
}
