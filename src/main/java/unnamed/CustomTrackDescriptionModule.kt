/*
 * Declares a Koin module that builds the track-description view model from two parameters.
 */
package unnamed

import org.koin.core.module.Module
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module of the description screen of an uploaded own track: parameters are the file path
 * and whether the flow comes from onboarding.
 */
object CustomTrackDescriptionModule {
    @JvmStatic
    fun module(): Module = module {
        // params[0] and params[1] are read by position, so callers must pass the file path first
        // and the onboarding flag second.
        viewModel { params -> CustomTrackDescriptionViewModel(params[0], params[1]) }
    }
}
