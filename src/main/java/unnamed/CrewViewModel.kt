/*
 * Loads one crew and runs its membership and delete calls through enqueued api callbacks,
 * publishing crew, loading, paywall and tab-reset LiveData. A successful membership change pulses
 * resetTabs and then reloads the crew. A successful delete also reloads. A join refused with HTTP
 * 402 pulses showPaywall instead of showing the error. The crew uid is fixed per instance and
 * passed in through Factory.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenratra.battleme.v2.model.Crew
import com.zenratra.battleme.v2.model.rest.RestResource
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import retrofit2.Call
import retrofit2.HttpException

/**
 * One crew ([crewUid]) from the backend, and what the signed-in user does with it: join (a join
 * request), cancel the request, leave, delete. After a change of membership the crew is loaded
 * again and the screen's tabs are built anew (the join requests tab follows the role). A join the
 * server refuses for want of a subscription asks the screen to show the paywall.
 */
class CrewViewModel(private val crewUid: String?) : ViewModel() {

    /**
     * A getter, so each use asks WebApiManager for the api afresh.
     */
    private val api get() = WebApiManager.getApi()

    private val crew = MutableLiveData<RestResource<Crew>>()
    private val loading = MutableLiveData<Boolean>()
    private val showPaywall = MutableLiveData<Boolean>()
    private val resetTabs = MutableLiveData<Boolean>()

    fun getCrewLiveData(): LiveData<RestResource<Crew>> = crew

    fun getLoading(): LiveData<Boolean> = loading

    fun getShowPaywall(): LiveData<Boolean> = showPaywall

    fun getResetTabs(): LiveData<Boolean> = resetTabs

    fun reload() {
        // The spinner shows only for the first load; a refresh keeps the crew already shown and
        // does not show the spinner.
        loading.value = crew.value?.data == null
        api.getCrew(crewUid).enqueue(object : ApiCallback<Crew>() {
            override fun onSuccess(body: Crew?, response: ApiResponse<Crew>) {
                crew.value = RestResource(body, null)
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                // A failed refresh keeps the last crew data next to the error, so the screen can
                // still show it.
                crew.value = RestResource(crew.value?.data, errorResponse)
            }

            override fun onComplete(success: Boolean) {
                loading.value = false
            }
        })
    }

    /**
     * [join]: sends a join request; [cancelRequest]: takes the user's join request back; [leave]:
     * the user leaves the crew.
     */
    fun performMembershipAction(join: Boolean, cancelRequest: Boolean, leave: Boolean) {
        val userId = AppSettings2.getUserId()
        // The first true flag wins: (false, true, true) sends the cancel-request call, and all
        // false returns before loading is set.
        val call: Call<Unit> = when {
            join -> api.joinCrew(crewUid)
            cancelRequest -> api.declineCrewMember(crewUid, userId)
            leave -> api.deleteCrewMember(crewUid, userId)
            else -> return
        }
        loading.value = true
        call.enqueue(object : ApiCallback<Unit>() {
            override fun onSuccess(body: Unit?, response: ApiResponse<Unit>) {
                // Setting true and at once false lets an active observer react a single time,
                // while an observer that starts later finds false and does nothing.
                resetTabs.value = true
                resetTabs.value = false
                reload()
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                loading.value = false
                // Only a join refused with HTTP 402 (Payment Required) leads to the paywall; any
                // other failure, or a throwable that is not an HttpException, shows the error.
                if (join && (throwable as? HttpException)?.code() == HTTP_PAYMENT_REQUIRED) {
                    showPaywall.value = true
                    showPaywall.value = false
                } else {
                    ErrorUtils.showError(errorResponse)
                }
            }
        })
    }

    /** Deletes the crew (its owner); the crew is then loaded again (the server no longer has it). */
    fun deleteCrew() {
        loading.value = true
        api.deleteCrew(crewUid).enqueue(object : ApiCallback<Void>() {
            override fun onSuccess(body: Void?, response: ApiResponse<Void>) {
                // After a delete, the reload reflects whatever the server now reports for this
                // uid.
                reload()
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                ErrorUtils.showError(errorResponse)
            }

            override fun onComplete(success: Boolean) {
                loading.value = false
            }
        })
    }

    /**
     * Always builds a CrewViewModel, whatever class is asked for.
     */
    class Factory(private val crewUid: String?) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = CrewViewModel(crewUid) as T
    }

    companion object {
        private const val HTTP_PAYMENT_REQUIRED = 402

        /** Java's default-argument form: bit 1 leaves [join] false, bit 2 [cancelRequest], bit 4 [leave]. */
        @JvmStatic
        fun `performMembershipAction$default`(
            viewModel: CrewViewModel, join: Boolean, cancelRequest: Boolean, leave: Boolean, mask: Int, marker: Any?
        ) = viewModel.performMembershipAction(
            if (mask and 1 != 0) false else join,
            if (mask and 2 != 0) false else cancelRequest,
            if (mask and 4 != 0) false else leave
        )
    }
}
