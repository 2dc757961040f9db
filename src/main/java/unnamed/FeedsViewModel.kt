package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenratra.battleme.v2.model.helper.OngoingEvent
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * The feed tab's banner: the server's ongoing event ("ongoing-events"), unless the user closed
 * that event already (closed event ids are kept in preferences) or the server marks it closed.
 */
class FeedsViewModel : ViewModel() {

    private val events = MutableLiveData<OngoingEvent>()

    val ongoingEvents: LiveData<OngoingEvent>
        get() = events

    fun refresh() {
        WebApiManager.getWebApi().getOngoingEvents().enqueue(object : ApiCallback<OngoingEvent>() {
            override fun onSuccess(body: OngoingEvent?, response: ApiResponse<OngoingEvent>) {
                events.value = body?.takeUnless { it.isClosed || isDismissed(it) }
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                Logger.debug("ongoing events: %s", errorResponse?.toString() ?: throwable?.toString())
            }
        })
    }

    fun dismiss(event: OngoingEvent) {
        Prefs.putStringSet(KEY_DISMISSED, Prefs.getStringSet(KEY_DISMISSED) + event.id.toString())
        if (events.value?.id == event.id) {
            events.value = null
        }
    }

    private fun isDismissed(event: OngoingEvent): Boolean = event.id.toString() in Prefs.getStringSet(KEY_DISMISSED)

    private companion object {
        const val KEY_DISMISSED = "SP_KEY_ONGOING_EVENTS_DISMISSED"
    }
}
