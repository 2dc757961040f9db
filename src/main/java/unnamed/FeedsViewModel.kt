/*
 * Fetches the current ongoing event and publishes it through LiveData unless its id is in the
 * dismissed set saved in preferences. dismiss only adds the id to that set. The event is filtered
 * out from the next refresh on, while the value already posted stays in the LiveData.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenratra.battleme.v2.model.helper.OngoingEvent
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * The feed tab's banner: the server's ongoing event ("ongoing-events"), unless the user closed
 * that event already (closed event ids are kept in preferences).
 */
class FeedsViewModel : ViewModel() {

    private val events = MutableLiveData<OngoingEvent>()

    val ongoingEvents: LiveData<OngoingEvent>
        get() = events

    fun refresh() {
        WebApiManager.getWebApi().getOngoingEvents().enqueue(object : ApiCallback<OngoingEvent>() {
            override fun onSuccess(body: OngoingEvent?, response: ApiResponse<OngoingEvent>) {
                // The fragment's observer takes no null: a closed event still goes out (the fragment
                // hides it), a dismissed one doesn't
                body?.takeUnless { isDismissed(it) }?.let { events.value = it }
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                // A failure is only logged and posts nothing, so the last event stays in place.
                Logger.debug("ongoing events: %s", errorResponse?.toString() ?: throwable?.toString())
            }
        })
    }

    fun dismiss(event: OngoingEvent) {
        // The fragment hides the banner itself
        Prefs.putStringSet(KEY_DISMISSED, Prefs.getStringSet(KEY_DISMISSED) + event.id.toString())
    }

    /**
     * Ids are compared as strings, matching how dismiss stores them. An event dismissed once stays
     * hidden for every later refresh.
     */
    private fun isDismissed(event: OngoingEvent): Boolean = event.id.toString() in Prefs.getStringSet(KEY_DISMISSED)

    private companion object {
        const val KEY_DISMISSED = "SP_KEY_ONGOING_EVENTS_DISMISSED"
    }
}
