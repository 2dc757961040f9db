/*
 * Declares a Koin module whose only definition builds the onboarding tutorial's view model from
 * app-wide analytics, settings, UI and string helpers.
 */
package unnamed

import com.zenratra.battleme.presentation.feature.onboarding.tutorial.OnboardingTutorialViewModel
import com.zenratra.battleme.util.StringUtil
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/** Koin module of the onboarding tutorial: its view model (OnboardingTutorialViewModel), shared by the tutorial's fragments. */
object OnboardingTutorialModule {
    @JvmStatic
    fun module(): Module = module {
        // Koin creates one instance per ViewModelStoreOwner, so fragments share it only when they
        // resolve it from a common owner, such as their activity.
        viewModel { OnboardingTutorialViewModel(AppAnalytics, AppAnalyticsHelper, SettingsUtil(), UiUtil.INSTANCE, StringUtil()) }
    }
}
