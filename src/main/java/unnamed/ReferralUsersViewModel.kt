/*
 * Each load runs the blocking web call on the IO dispatcher inside viewModelScope and, back on the
 * main thread, puts the page or the error into users and clears refreshing. refresh is a load from
 * offset 0 that first raises refreshing. users carries one page at a time, never the merged list.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.v2.model.ReferralUser
import com.zenratra.battleme.v2.model.rest.RestResource
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The users that [userId] brought to the app (users/{id}/referrals), a page of [PAGE_SIZE] at a
 * time: [loadUsers] asks for the page that starts at an offset, [users] holds each page (or the
 * error) as it comes, [refreshing] is true while [refresh] loads the first page again. Only the
 * signed-in user's own list may invite more ([canInvite]).
 */
class ReferralUsersViewModel(private val userId: Int) : ViewModel() {

    private val _users = MutableLiveData<RestResource<List<ReferralUser>>>()
    val users: LiveData<RestResource<List<ReferralUser>>> = _users

    private val _refreshing = MutableLiveData(false)
    val refreshing: LiveData<Boolean> = _refreshing

    fun canInvite(): Boolean = userId == AppSettings2.getCurrentUserId()

    fun refresh() {
        _refreshing.value = true
        load(0)
    }

    fun loadUsers(offset: Int) = load(offset)

    private fun load(offset: Int) {
        viewModelScope.launch {
            val page = try {
                val items = withContext(Dispatchers.IO) {
                    // A null result is read as an empty page; the offset counts users, so after
                    // two full pages the next starts at 60.
                    WebApiManager.getWebApi().getReferralUsersSync(userId, offset, PAGE_SIZE).result.orEmpty()
                }
                RestResource<List<ReferralUser>>(items, null)
            } catch (e: Exception) {
                RestResource<List<ReferralUser>>(null, ApiCallback.errorResponseOf(e))
            }
            // Cleared after every load, not just a refresh, and in both outcomes, so a failed
            // refresh does not leave refreshing on.
            _refreshing.value = false
            _users.value = page
        }
    }

    /**
     * Needed because the view model takes the user id in its constructor, which the default
     * factory cannot supply.
     */
    class Factory(private val userId: Int) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ReferralUsersViewModel(userId) as T
    }

    companion object {
        const val PAGE_SIZE = 30
    }
}
