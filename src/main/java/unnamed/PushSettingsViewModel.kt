/*
 * Fetches the categories and the pause end from the server, then builds the screen's rows in
 * publish: the pause toggle first, then the categories, then the system hint when the app's
 * notifications are off in the system. pausedUntil, in epoch milliseconds, is the only pause
 * state. isPaused compares it with the clock, so a pause that has run out shows as ended on the
 * next publish without a request. updatePauseDuration sends the start or end of a pause, updates
 * pausedUntil and republishes whether or not the call worked.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.core.app.NotificationManagerCompat
import com.zenratra.battleme.BattleMeApplication
import com.zenratra.battleme.R
import com.zenratra.battleme.section.myactivity.settings.model.PushSettingCategory
import com.zenratra.battleme.v2.model.rest.request.activity.PushSettingUpdatePauseIntervalRequest
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The push settings screen (PushSettingsFragment), provided by the Koin module PushSettingsModule: the categories
 * of the server (push-settings/categories) under a "pause all" toggle, and a hint when the system
 * blocks the app's notifications. While paused (isEnabled false) only the toggle can be used.
 */
class PushSettingsViewModel : ViewModel() {
    private val _categories = MutableLiveData<Resource<List<PushSettingCategory>>>()
    val categories: LiveData<Resource<List<PushSettingCategory>>> = _categories

    private val _updateState = MutableLiveData<Resource<Unit>>()
    val updateState: LiveData<Resource<Unit>> = _updateState

    private val _isEnabled = MutableLiveData<Boolean>()
    val isEnabled: LiveData<Boolean> = _isEnabled

    private var items: List<PushSettingCategory.Item> = emptyList()
    private var pausedUntil: Long = 0L

    fun refreshSettings() {
        viewModelScope.launch {
            _categories.value = Resource.Loading()
            try {
                val response = WebApiManager.getWebApi().getPushSettingsCategories()
                // Only the id and name of each server category are kept; the rows are rebuilt from
                // this list on every publish.
                items = response.pushSettingCategories.map { PushSettingCategory.Item(it.id, it.name) }
                pausedUntil = response.expiresAt
                publish()
            } catch (e: Exception) {
                _categories.value = Resource.error(e)
            }
        }
    }

    /** Pauses all notifications for [durationMs]; -1 ends a pause. */
    fun updatePauseDuration(durationMs: Long) {
        val wasPaused = isPaused()
        if (durationMs < 0 && !wasPaused) {
            // Nothing picked and nothing to end: the toggle just shows the state again.
            publish()
            return
        }
        viewModelScope.launch {
            _updateState.value = Resource.Loading()
            try {
                // A negative duration ends the pause with zero minutes; any other is cut to whole
                // minutes, e.g. 90,000 ms sends 1 minute and 59,999 ms sends 0.
                val request = if (durationMs < 0) {
                    PushSettingUpdatePauseIntervalRequest(disable = false, pauseMinutes = 0)
                } else {
                    PushSettingUpdatePauseIntervalRequest(disable = true, pauseMinutes = TimeUnit.MILLISECONDS.toMinutes(durationMs))
                }
                val response = WebApiManager.getWebApi().updatePushSettingsPauseInterval(request)
                // When a pause ends, the server's expiresAt is ignored and pausedUntil is cleared,
                // so the toggle shows off at once.
                pausedUntil = if (durationMs < 0) 0L else response.expiresAt
                _updateState.value = Resource.Success(Unit)
            } catch (e: Exception) {
                _updateState.value = Resource.error(e)
            }
            // publish runs after success and failure alike, so the toggle the user just clicked is
            // set back to the real state.
            publish()
        }
    }

    private fun isPaused() = pausedUntil > System.currentTimeMillis()

    private fun publish() {
        val paused = isPaused()
        val description = if (paused) {
            ResourceHelper.getStringFormatted(R.string.push_settings_paused_until_template,
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(pausedUntil)))
        } else {
            ResourceHelper.getString(R.string.push_settings_pause_description)
        }
        val list = mutableListOf<PushSettingCategory>(
            PushSettingCategory.Toggle(ResourceHelper.getString(R.string.push_settings_pause_all), description, paused)
        )
        list.addAll(items)
        // The hint is checked on every publish, so it shows or goes away once the screen
        // republishes after the user changes the system setting.
        if (!NotificationManagerCompat.from(BattleMeApplication.context).areNotificationsEnabled()) {
            list.add(PushSettingCategory.Info(
                ResourceHelper.getString(R.string.push_settings_system_off_title),
                ResourceHelper.getString(R.string.push_settings_system_off_description),
                R.drawable.ic_push_settings
            ))
        }
        _isEnabled.value = !paused
        _categories.value = Resource.Success(list)
    }
}
