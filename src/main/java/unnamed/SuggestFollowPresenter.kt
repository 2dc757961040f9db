/*
 * The presenter holds the loaded list of users and a loading flag, and talks to its screen only
 * through the View interface. The screen calls restore, then load, save when its state is saved,
 * onDoneClicked for the follow step, and release when it goes away. Because release clears the
 * view and every callback uses view?., requests that end after release change only the presenter's
 * own fields.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.GetListUsersResponse
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * The accounts-to-follow screen's logic: loads the suggested accounts (getUsersToFollow) and, when
 * the user is done, follows in one request (followUsers) the shown accounts that were marked
 * followed on the screen, then lets the screen go on.
 */
class SuggestFollowPresenter(private var view: View?) {

    /** What the presenter needs from its screen. */
    interface View {
        /** The ids of the accounts shown. */
        fun getUserIds(): Collection<Int>
        /**
         * Looks up a view of the screen by id; it may be null.
         */
        fun findViewCached(id: Int): android.view.View?
        fun onLoadingShown()
        /**
         * Called when a request ends, whatever its result.
         */
        fun onLoadingHidden()
        /**
         * The screen's context.
         */
        fun getContext(): Context
        /**
         * Called with the restored list or the list the server returned.
         */
        fun showUsers(users: List<User>)
        /** Leaves the screen (when done). */
        fun goBack()
    }

    /**
     * The list shown last; empty means nothing was loaded or restored, and load then asks the
     * server.
     */
    private var users: List<User> = emptyList()
    /**
     * Stops a second load from starting while one is in flight.
     */
    private var loading = false

    /** Takes back the accounts of a former instance of the screen, if it saved them. */
    fun restore(savedState: Bundle?) {
        // Nothing saved leaves the list as it is.
        @Suppress("DEPRECATION")
        val saved = savedState?.getParcelableArrayList<User>(KEY_USERS) ?: return
        users = saved
    }

    /** Saves the loaded accounts (with their follow marks) for a later instance of the screen. */
    fun save(outState: Bundle) {
        // Copied into an ArrayList because the Bundle accepts only that type.
        outState.putParcelableArrayList(KEY_USERS, ArrayList(users))
    }

    /** Shows the accounts: the restored ones, or the ones the server suggests. */
    fun load() {
        // Restored or already loaded users are shown again without a request.
        if (users.isNotEmpty()) {
            view?.showUsers(users)
            return
        }
        // A second call during a request does nothing; the first one's answer will show the list.
        if (loading) return
        loading = true
        view?.onLoadingShown()
        WebApiManager.getApi().getUsersToFollow(COUNT).enqueue(object : ApiCallback<GetListUsersResponse>() {
            override fun onSuccess(body: GetListUsersResponse?, response: ApiResponse<GetListUsersResponse>) {
                // A missing body or item list leaves an empty list, so a later load asks again.
                users = body?.items.orEmpty()
                view?.showUsers(users)
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                // On failure the list stays empty and nothing is shown; a later load tries again.
                ErrorUtils.showError(errorResponse)
            }

            // The flag is cleared on success and failure alike.
            override fun onComplete(success: Boolean) {
                loading = false
                view?.onLoadingHidden()
            }
        })
    }

    /** Follows the shown accounts marked followed, then leaves the screen. */
    fun onDoneClicked() {
        // After release there is no screen, so nothing is followed.
        val current = view ?: return
        // Turned into a set so each user's membership test is quick.
        val shownIds = current.getUserIds().toSet()
        // Only users both marked followed and on the screen count: with A followed and shown, B
        // not followed, and C followed but not shown, only A is sent.
        val ids = users.filter { it.isFollowed && it.userId in shownIds }.map { it.userId }
        // With nothing to follow the screen leaves at once, without a request.
        if (ids.isEmpty()) {
            current.goBack()
            return
        }
        current.onLoadingShown()
        // All ids go in one request, comma separated, such as "12,40,7".
        WebApiManager.getApi().followUsers(ids.joinToString(",")).enqueue(object : ApiCallback<Unit>() {
            // Tracked once per request, not once per account.
            override fun onSuccess(body: Unit?, response: ApiResponse<Unit>) {
                AnalyticsEvents.trackFollowSomeone()
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                ErrorUtils.showError(errorResponse)
            }

            // The screen is left whether the follow succeeded or failed.
            override fun onComplete(success: Boolean) {
                view?.onLoadingHidden()
                view?.goBack()
            }
        })
    }

    /** Forgets the screen (its requests still end, but reach nothing). */
    fun release() {
        // Any request still running keeps the presenter alive until it ends.
        view = null
    }

    private companion object {
        /**
         * The number of accounts asked for in one load.
         */
        const val COUNT = 30
        /**
         * Bundle key of the saved list.
         */
        const val KEY_USERS = "SuggestFollowPresenter.users"
    }
}
