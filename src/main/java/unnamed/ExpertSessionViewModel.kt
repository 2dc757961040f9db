/*
 * Gives the judge session activity a ViewModel that opens the shared session state and forwards
 * the user's quit to ExpertSessionRepository. The Factory supplies the onboarding flag.
 * ViewModelProvider keeps one instance per owner across configuration changes, so the init block,
 * and with it the repository reset, does not run again on rotation.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The judge session screen (activity): whether it runs the onboarding session, and the user's quit.
 * Creating it opens the screen's session state in ExpertSessionRepository, which the judging page
 * (JudgeSessionViewModel) shares.
 */
class ExpertSessionViewModel(arguments: ViewModelArguments) : ViewModel() {

    class ViewModelArguments(val onboardingMode: Boolean)

    class Factory(private val arguments: ViewModelArguments) : ViewModelProvider.Factory {
        constructor(onboardingMode: Boolean) : this(ViewModelArguments(onboardingMode))

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ExpertSessionViewModel(arguments) as T
    }

    private val onboardingMode = arguments.onboardingMode

    init {
        ExpertSessionRepository.openScreen(onboardingMode)
    }

    fun isOnboardingMode(): Boolean = onboardingMode

    /** Ends the session: the user quit, or no tracks are left, or (neither) its time ran out. */
    fun finishSession(userQuit: Boolean, noMoreTracks: Boolean) {
        ExpertSessionRepository.finishSession(userQuit, noMoreTracks)
    }

    companion object {
        /** Java's default-argument form: bit 2 of [mask] leaves out [noMoreTracks] (false). */
        @JvmStatic
        fun finishSession(viewModel: ExpertSessionViewModel, userQuit: Boolean, noMoreTracks: Boolean, mask: Int, marker: Any?) =
            viewModel.finishSession(userQuit, if (mask and 2 != 0) false else noMoreTracks)
    }
}
