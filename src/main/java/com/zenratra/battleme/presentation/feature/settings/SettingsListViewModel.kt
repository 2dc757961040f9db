package com.zenratra.battleme.presentation.feature.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenratra.battleme.presentation.base.BaseViewModel

import unnamed.JudgingRepository
import unnamed.RestResult
import unnamed.UserManager
import unnamed.UserPrefs

class SettingsListViewModel(
    private val judgingRepository: JudgingRepository,
    private val userPrefs: UserPrefs,
    private val userUtils: UserManager
) : BaseViewModel() {

    private val _judgingEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val judgingEnabled: LiveData<Boolean> get() = _judgingEnabled

    private val _newTrackJudging: MutableLiveData<Boolean> = MutableLiveData()
    val newTrackJudging: LiveData<Boolean> get() = _newTrackJudging

    private val _error: MutableLiveData<Throwable> = MutableLiveData()
    val error: LiveData<Throwable> get() = _error

    init {
        // The server setting is only fetched when judging is enabled; otherwise newTrackJudging is
        // never set.
        if (userUtils.isJudgingEnabled()) {
            _judgingEnabled.value = userUtils.isJudgingEnabled()

            launch {
                judgingRepository.getNewTrackJudging(userUtils.getUserId()).let {
                    if (it is RestResult.Success) {
                        val enabled: Boolean? = it.data
                        // A successful response with null data leaves both the preference and the
                        // LiveData unchanged.
                        if (enabled != null) {
                            // The preference is written before the LiveData so a later server
                            // error can fall back to this value.
                            userPrefs.setNewTrackJudgingEnabled(enabled)
                            _newTrackJudging.value = enabled
                        }
                    } else if (it is RestResult.Error) {
                        // Fall back to the locally stored setting
                        _newTrackJudging.value = userPrefs.isNewTrackJudgingEnabled()
                    }
                }
            }
        }
    }

    fun onNewTrackJudgingClick() {
        launch {
            // The locally stored setting is used if the initial fetch has not yet set a value, which
            // is the case when judging is disabled, when the fetch is still pending, or when it
            // succeeded with null data.
            val enabled = !(_newTrackJudging.value ?: userPrefs.isNewTrackJudgingEnabled())

            judgingRepository.setNewTrackJudging(enabled, userUtils.getUserId()).let {
                if (it is RestResult.Success) {
                    userPrefs.setNewTrackJudgingEnabled(enabled)
                    _newTrackJudging.value = enabled
                } else if (it is RestResult.Error) {
                    // On failure the stored preference is left untouched, so local and server
                    // state stay as they were before the click.
                    _error.value = it.error

                    // Restore the previous state after a failed update
                    _newTrackJudging.value = !enabled
                }
            }
        }
    }
}
