/*
 * Decides which activity items count as new by comparing each item's creation time with a read
 * mark that the server sends along with the first page. onPageLoaded replaces the new list on the
 * first page and appends to it on later pages. The first page and handleOptionalLastItem advance
 * the mark through markRead, which updates lastReadTs at once and sends it to the web API in
 * viewModelScope. The new-items flag follows a receiver registered at construction and
 * unregistered in onCleared.
 */
package com.zenratra.battleme.section.myactivity

import android.content.BroadcastReceiver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.util.notification.UserUpdatesHelper
import com.zenratra.battleme.v2.model.activity.ActivityDto
import com.zenratra.battleme.v2.model.rest.response.ActivityItemsResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.launch
import unnamed.Logger

/**
 * State of the activity list (ActivityFragment), provided by the Koin module P4: which items are
 * new since the user last read the list (newHotItemsUids: their creation times), whether new items
 * arrived while the list was shown (isNewItems, from the unread counter of UserUpdatesHelper), and
 * the read mark kept on the server (activities/last-read).
 */
class ActivityViewModel : ViewModel() {
    private val _newHotItemsUids = MutableLiveData<List<Long>>(emptyList())
    val newHotItemsUids: LiveData<List<Long>> = _newHotItemsUids

    private val _isNewItems = MutableLiveData(false)
    val isNewItems: LiveData<Boolean> = _isNewItems

    /** The newest item time the server knows the user has read. */
    private var lastReadTs: Long = 0L
    /** The page being loaded: null for the first one. */
    private var loadingPage: String? = null

    private val updatesReceiver: BroadcastReceiver =
        UserUpdatesHelper.registerBroadcastForChanges { _, feedCount, _ -> _isNewItems.value = feedCount > 0 }

    init {
        // Seeds the flag from the counter at construction, before any broadcast arrives.
        _isNewItems.value = UserUpdatesHelper.unreadFeedCount > 0
    }

    /** Called before each page request; the first page (null) resets what counts as new. */
    fun updateLastItem(page: String?) {
        loadingPage = page
    }

    /** Called with each loaded page: the items newer than the read mark become the new ones. */
    fun onPageLoaded(page: String?, response: ActivityItemsResponse) {
        if (page == null) {
            lastReadTs = response.lastReadTs
            val items = response.result.orEmpty()
            // With lastReadTs 1000 and items created at 900, 1200 and 1500, the list becomes
            // [1200, 1500].
            _newHotItemsUids.value = items.filter { it.createdAt.time > lastReadTs }.map { it.createdAt.time }
            // The first page shows the newest items: they are read from now on.
            items.maxOfOrNull { it.createdAt.time }?.let { markRead(it) }
            clearNewItems()
        } else {
            val items = response.result.orEmpty()
            _newHotItemsUids.value = _newHotItemsUids.value.orEmpty() +
                    items.filter { it.createdAt.time > lastReadTs }.map { it.createdAt.time }
        }
    }

    /** The new-items banner is gone once the user came back to the list. */
    fun clearNewItems() {
        _isNewItems.value = false
        // Also zeroes the shared counter, so other readers of UserUpdatesHelper see no unread feed
        // items.
        UserUpdatesHelper.unreadFeedCount = 0
    }

    /** An action on an item reads everything up to it. */
    fun handleOptionalLastItem(activityDto: ActivityDto) {
        val time = activityDto.createdAt.time
        if (time > lastReadTs) {
            markRead(time)
        }
        // Removal is by value, so an item whose time is not in the list leaves the list unchanged.
        _newHotItemsUids.value = _newHotItemsUids.value.orEmpty() - time
    }

    private fun markRead(time: Long) {
        // The mark only moves forward: after 1500, markRead(1200) sends nothing.
        if (time <= lastReadTs) return
        val previous = lastReadTs
        // Set before the request, so later checks use the new mark while the call is in flight.
        lastReadTs = time
        viewModelScope.launch {
            try {
                WebApiManager.getWebApi().updateActivitiesLastRead(time)
            } catch (e: Exception) {
                // When the call throws, the old mark comes back, so a later action sends the time
                // again.
                lastReadTs = previous
                Logger.warn("activities last-read not saved: $e")
            }
        }
    }

    override fun onCleared() {
        UserUpdatesHelper.unregisterBroadcast(updatesReceiver)
        super.onCleared()
    }
}
