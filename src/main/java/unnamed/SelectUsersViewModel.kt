/*
 * Keeps at most one users/search call in flight. search cancels the previous call before
 * enqueueing the next and stores it in call, and onCleared cancels whatever is left. The callback
 * publishes the users and the resulting state to LiveData.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.rest.ResourceState
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.GetListUsersResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import retrofit2.Call

/**
 * The user search of SelectUsersFragment (users/search): [search] asks for the users matching a
 * query; [users] holds the answer, [resourceState] whether a search is running, done or failed. A
 * new search cancels the one still running.
 */
class SelectUsersViewModel : ViewModel() {

    private val _users = MutableLiveData<List<User>>()
    val users: LiveData<List<User>> = _users

    private val _resourceState = MutableLiveData<ResourceState>()
    val resourceState: LiveData<ResourceState> = _resourceState

    private var call: Call<GetListUsersResponse>? = null

    fun search(query: String) {
        call?.cancel()
        _resourceState.value = ResourceState.LOADING
        // Asks for the first PAGE_SIZE (50) matches from offset 0. The two flags are passed as
        // they stand.
        call = WebApiManager.getWebApi().searchUsers(query, 0, PAGE_SIZE, false, true).also {
            it.enqueue(object : ApiCallback<GetListUsersResponse>() {
                override fun onSuccess(body: GetListUsersResponse?, response: ApiResponse<GetListUsersResponse>) {
                    // A null body gives an empty list, so earlier users are not kept.
                    _users.value = body?.result.orEmpty()
                    _resourceState.value = ResourceState.LOADED
                }

                override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                    // An error caused by a newer search's cancel is ignored. It neither shows an
                    // error nor overwrites the newer search's LOADING state.
                    if (it.isCanceled) return
                    ErrorUtils.showError(errorResponse)
                    _resourceState.value = ResourceState.error(errorResponse)
                }
            })
        }
    }

    override fun onCleared() {
        call?.cancel()
    }

    companion object {
        private const val PAGE_SIZE = 50
    }
}
