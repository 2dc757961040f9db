/*
 * Drives an entry dialog that joins a session for a track and exposes the outcome to the screen
 * through LiveData. Setting a track or tapping the main action runs the join in a coroutine,
 * raising the loading flag around the use case call and posting its result. Dismiss, session and
 * not-eligible signals go out as SingleLiveEvent values. The main action state is built once at
 * construction.
 */
package com.zenratra.battleme.presentation.feature.expert.j4j.dialog.entry

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.domain.model.expert.j4j.Judge4JudgeSession
import com.zenratra.battleme.presentation.base.BaseViewModel
import com.zenratra.battleme.presentation.feature.expert.j4j.model.MainActionMeta
import kotlinx.coroutines.Job
import unnamed.Analytics
import unnamed.JoinResult
import unnamed.JoinSessionUseCase
import unnamed.Judge4JudgeEntryEvent
import unnamed.RemoteConfigs.RemoteConfig
import unnamed.SettingsUtil
import unnamed.SingleLiveEvent
import unnamed.UserPrefs

class Judge4JudgeEntryPointDialogFragmentViewModel(
    private var currentTrack: Track?,
    private val joinSessionUseCase: JoinSessionUseCase,
    private val remoteConfig: RemoteConfig,
    private val settingsUtil: SettingsUtil,
    private val analytics: Analytics,
    private val userPrefs: UserPrefs,
) : BaseViewModel() {

    private val joinResultData = MutableLiveData<JoinResult>()
    val joinResult: LiveData<JoinResult> get() = joinResultData

    private val dismissEvent = SingleLiveEvent<Unit>()
    val dismissEventLive: LiveData<Unit> get() = dismissEvent
    private val mainActionMetaData = MutableLiveData<MainActionMeta>()
    val mainActionMeta: LiveData<MainActionMeta> get() = mainActionMetaData

    private val sessionEvent = SingleLiveEvent<Judge4JudgeSession>()
    val sessionEventLive: LiveData<Judge4JudgeSession> get() = sessionEvent

    private val notEligibleEvent = SingleLiveEvent<Unit>()
    val notEligibleEventLive: LiveData<Unit> get() = notEligibleEvent

    init {
        // Computed once from remote config plus global and user settings. Later changes to those
        // sources do not reach mainActionMeta while this view model lives.
        mainActionMetaData.postValue(
            MainActionMeta.create(
                MainActionMeta.DEFAULT_ACTION,
                remoteConfig.getEntryActionConfig(),
                SettingsUtil.getGlobalSetting(),
                settingsUtil.getUserSetting(),
                true,
                false,
                false
            )
        )
    }

    fun setTrack(track: Track) {
        currentTrack = track
        // The track is now non-null, so this always starts a join and never dismisses.
        dismissIfUnavailable()
    }

    // Joins a session for the current track, or dismisses when there is no track
    fun dismissIfUnavailable() {
        currentTrack?.let { track -> performJoinSession(track) } ?: dismissEvent.call()
    }

    /**
     * The Job is returned so a caller can cancel or await the join. Loading is cleared only after
     * join returns and the result has been posted.
     */
    fun performJoinSession(track: Track): Job = launch {
        loading.postValue(true)

        val result = joinSessionUseCase.join(track)
        joinResultData.postValue(result)
        loading.postValue(false)
    }

    fun onCloseClicked() {
        // Only records analytics. Closing the dialog is left to the caller.
        analytics.trackEvent(Judge4JudgeEntryEvent.CLOSE)
    }

    fun onLetsGoClicked() {
        analytics.trackEvent(Judge4JudgeEntryEvent.LETS_GO)
        dismissIfUnavailable()
    }

    fun onSessionAvailable(session: Judge4JudgeSession) {
        // The entry is marked seen before posting, so this happens at most once while the flag
        // stays set. The first call with config enabled posts the session, and a second call emits
        // notEligible.
        if (remoteConfig.isEnabled() && !userPrefs.hasSeenEntry()) {
            userPrefs.setEntrySeen(true)
            sessionEvent.postValue(session)
        } else {
            notEligibleEvent.call()
        }
    }
}
