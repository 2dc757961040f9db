/*
 * module() builds a fresh Koin Module on each call. JoinSessionUseCase is a single, so the session
 * that join stores is the one Judge4JudgeViewModel later reads.
 */
package unnamed

import com.zenratra.battleme.presentation.feature.expert.j4j.dialog.entry.Judge4JudgeEntryPointDialogFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin module of judge-for-judge: the session shared by its screen and dialogs (Judge4JudgeViewModel)
 * and the entry dialog's view model (given the track to join with, or none), with what they are built from.
 */
object Judge4JudgeModule {
    @JvmStatic
    fun module(): Module = module {
        single { JoinSessionUseCase(get()) }
        single { RemoteConfigs.RemoteConfig() }
        single { TextFormatter() }
        viewModel { Judge4JudgeViewModel(get(), get()) }
        // The first parameter is optional: params.getOrNull() gives null when none was passed.
        viewModel { params -> Judge4JudgeEntryPointDialogFragmentViewModel(params.getOrNull(), get(), get(), get(), Analytics, get()) }
    }
}
