/*
 * Provides a Koin module of singletons whose five get() calls give PaywallViewModel its
 * constructor arguments. Koin resolves each argument by type from this module or from other loaded
 * modules.
 */
package unnamed

import com.zenratra.battleme.presentation.feature.paywall.PaywallViewModel
import com.zenratra.battleme.util.StringUtil
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/** Koin module of the paywall dialog (PaywallViewModel, with what it is built from). */
object wt0 {
    @JvmStatic
    fun a(): Module = module {
        single { PaywallRepository() }
        // AppAnalytics is an object, so this single always returns that same instance.
        single { AppAnalytics }
        single { StringUtil() }
        single { SettingsUtil() }
        single { RemoteConfigParams.Paywall() }
        viewModel { PaywallViewModel(get(), get(), get(), get(), get()) }
    }
}
