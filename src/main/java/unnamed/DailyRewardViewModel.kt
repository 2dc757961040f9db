/*
 * Loads the list as soon as it is created and keeps the last response. It turns that response and
 * a state into list data, state and timer text for the dialog. When today is claimed, a
 * once-a-second countdown runs until the next reward time and then reloads. A claim reuses the
 * kept response instead of reloading, and the loading flag wraps both network calls.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.v2.model.dailyreward.ClaimDailyRewardRequest
import com.zenratra.battleme.v2.model.dailyreward.DailyRewardState
import com.zenratra.battleme.v2.model.dailyreward.GetDailyRewardResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The daily reward dialog's state: the reward list of the user (daily-rewards/self), whether today's
 * reward is claimed, a countdown to the next reward, and the claim. Provided by the Koin module DailyRewardModule.
 */
class DailyRewardViewModel : ViewModel() {
    private val _state = MutableLiveData<DailyRewardState>()
    val state: LiveData<DailyRewardState> = _state

    private val _rewardListData = MutableLiveData<DailyRewardListData>()
    val rewardListData: LiveData<DailyRewardListData> = _rewardListData

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    private val _rewardClaimed = MutableLiveData<Unit>()
    val rewardClaimed: LiveData<Unit> = _rewardClaimed

    private val _timerText = MutableLiveData<String>()
    val timerText: LiveData<String> = _timerText

    /**
     * claimReward does nothing while this is null, e.g. before the first load finishes or after a
     * failed one.
     */
    private var rewards: GetDailyRewardResponse? = null
    /**
     * startTimer cancels the previous job first, and show cancels it when today is not claimed, so
     * at most one countdown runs.
     */
    private var timerJob: Job? = null

    init {
        loadRewards()
    }

    private fun loadRewards() {
        viewModelScope.launch {
            _loading.value = true
            try {
                val response = WebApiManager.getWebApi().getDailyRewards()
                rewards = response
                show(response, response.state)
            } catch (e: Exception) {
                ErrorUtils.handleError(e)
                // A failed load keeps the last list and, since claimReward needs NOT_CLAIMED,
                // blocks the claim.
                _state.value = DailyRewardState.DISABLED
            } finally {
                _loading.value = false
            }
        }
    }

    private fun show(response: GetDailyRewardResponse, state: DailyRewardState) {
        val claimed = state == DailyRewardState.CLAIMED
        // Sorted by day whatever order the server sends; claimed marks today as taken too.
        val items = response.amountsByDay.sortedBy { it.day }.map { DailyRewardItem.from(it, response.currentDay, claimed) }
        _rewardListData.value = DailyRewardListData(items, items.firstOrNull { it.isCurrent })
        _state.value = state
        if (claimed) startTimer(response.nextRewardTimeMs) else timerJob?.cancel()
    }

    /** Counts down to [nextRewardTimeMs] (the time of the next reward), once a second. */
    private fun startTimer(nextRewardTimeMs: Long) {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            while (true) {
                // Clamped, so a time already past shows 00:00:00 and leaves the loop on the first
                // pass.
                val left = (nextRewardTimeMs - System.currentTimeMillis()).coerceAtLeast(0)
                _timerText.value = formatTime(left)
                if (left == 0L) {
                    // The reload may start a new timer through show; break ends this one.
                    loadRewards()
                    break
                }
                delay(1000)
            }
        }
    }

    fun claimReward() {
        val response = rewards ?: return
        // Claims only from NOT_CLAIMED and with no request running, so a double tap sends one
        // claim.
        if (_state.value != DailyRewardState.NOT_CLAIMED || _loading.value == true) return
        viewModelScope.launch {
            _loading.value = true
            try {
                val claim = WebApiManager.getWebApi().claimDailyRewards(ClaimDailyRewardRequest(response.currentDay))
                AppSettings.setMoney(AppSettings.getMoney() + claim.rewardAmount.amount)
                // Redraws from the kept response as CLAIMED, which marks today taken and starts
                // the countdown; nothing is reloaded.
                show(response, DailyRewardState.CLAIMED)
                _rewardClaimed.value = Unit
            } catch (e: Exception) {
                ErrorUtils.handleError(e)
            } finally {
                _loading.value = false
            }
        }
    }

    companion object {
        /**
         * Hours are not wrapped at 24: 93,909,000 ms is 26 h 5 min 9 s and gives 26:05:09.
         */
        fun formatTime(ms: Long): String {
            val hours = TimeUnit.MILLISECONDS.toHours(ms)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(ms) % 60
            val seconds = TimeUnit.MILLISECONDS.toSeconds(ms) % 60
            // Locale.US keeps ASCII digits in every device locale.
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        }
    }
}
