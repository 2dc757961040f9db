/*
 * Holds the state of one users screen. Creating it starts one load into either the users or the
 * activities LiveData, with loading true until the load ends. A follow change first updates the
 * users list, then calls the server, and puts the old row back if the call throws. All LiveData
 * writes run in viewModelScope on the main thread.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.section.myactivity.users.UserDto
import com.zenratra.battleme.section.myactivity.users.UsersScreenType
import com.zenratra.battleme.section.myactivity.users.UsersAction
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.activity.ActivityDto
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.launch

/**
 * The people behind one collapsed activity item (ActivityUsersActivity/Fragment), provided by the
 * Koin module ActivityUsersModule with the item's id, the screen type and its feed item: USERS lists the users
 * (activities/{id}/users) with follow buttons; JUDGES lists the judgings of the track
 * (activities/{id}/items).
 */
class ActivityUsersViewModel(
    private val usersId: String,
    val screenType: UsersScreenType?,
    val feed: Feed?
) : ViewModel() {

    private val _users = MutableLiveData<List<UserDto>>()
    val users: LiveData<List<UserDto>> = _users

    private val _activities = MutableLiveData<List<ActivityDto>>()
    val activities: LiveData<List<ActivityDto>> = _activities

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    /** A user that was just followed (for the onboarding task and analytics). */
    private val _followedUser = MutableLiveData<UserDto>()
    val followedUser: LiveData<UserDto> = _followedUser

    /**
     * Runs once per ViewModel. The ViewModel outlives configuration changes, so a rotation does
     * not load again.
     */
    init {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            _loading.value = true
            try {
                // Any type other than JUDGES, null included, loads users.
                if (screenType == UsersScreenType.JUDGES) {
                    // A null result becomes an empty list, so observers get an empty list and
                    // never null.
                    _activities.value = WebApiManager.getWebApi().getItemsOfActivity(usersId).result.orEmpty()
                } else {
                    _users.value = WebApiManager.getWebApi().getUsersOfActivity(usersId).result.orEmpty().map { it.toDto() }
                }
            } catch (e: Exception) {
                // On failure neither list is set, so observers get no value. loading still goes
                // false in finally.
                ErrorUtils.handleError(e)
            } finally {
                _loading.value = false
            }
        }
    }

    fun changeFollowState(user: UserDto, action: UsersAction) {
        viewModelScope.launch {
            val follow = action == UsersAction.FOLLOW
            // A positional copy with only the followed flag set to the requested state. It is
            // shown before the request, so the button changes at once.
            replace(user.copy(user.uid, user.userId, follow, user.displayName, user.isVerified, user.isOnline, user.userName, user.userpic))
            try {
                if (follow) {
                    WebApiManager.getWebApi().followUserSuspend(user.userId)
                    // Posts the user as passed in, so its followed flag still holds the value from
                    // before the tap.
                    _followedUser.value = user
                } else {
                    WebApiManager.getWebApi().unfollowUserSuspend(user.userId)
                }
            } catch (e: Exception) {
                // Puts back the row as it was before the tap.
                replace(user)
                ErrorUtils.handleError(e)
            }
        }
    }

    private fun replace(user: UserDto) {
        // Swaps every row whose userId matches. With no list loaded yet, the result is an empty
        // list.
        _users.value = _users.value.orEmpty().map { if (it.userId == user.userId) user else it }
    }

    private fun User.toDto() = UserDto(uid, userId, isFollowed, displayName, isVerified, isOnline, userName, userpic)
}
