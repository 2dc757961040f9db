/*
 * Each request drives three LiveData values: loading brackets the call, resetResult gets the
 * answer or the error, and usernameError gets a validation message instead when nothing was typed.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenratra.battleme.v2.model.rest.RestResource
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.ForgotPasswordResponse
import com.zenratra.battleme.v2.rest.WebApiManager

/** The password reset screen: asks the server to send a reset link for a username (or email). */
class ResetPasswordViewModel : ViewModel() {
    private val loading = MutableLiveData<Boolean>()
    private val resetResult = MutableLiveData<RestResource<ForgotPasswordResponse>>()
    private val usernameError = MutableLiveData<String>()

    fun getLoading(): LiveData<Boolean> = loading
    /** The server's answer (data) or its error. */
    fun getResetResult(): LiveData<RestResource<ForgotPasswordResponse>> = resetResult
    fun getUsernameError(): LiveData<String> = usernameError

    fun resetPassword(username: String) {
        // Only the empty case is checked here; any other text goes to the server as typed, and
        // nothing is sent when it is empty.
        if (username.isEmpty()) {
            usernameError.value = Validator.validateUsername(username)
            return
        }
        loading.value = true
        WebApiManager.getApi().forgotPassword(username).enqueue(object : ApiCallback<ForgotPasswordResponse>() {
            override fun onSuccess(body: ForgotPasswordResponse?, response: ApiResponse<ForgotPasswordResponse>) {
                loading.value = false
                // A success with no body still counts as an error, so observers get either data or
                // an ErrorResponse.
                resetResult.value = if (body != null) RestResource(body, null) else RestResource(null, ErrorResponse(null, "empty answer", null))
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                loading.value = false
                // errorResponse is stored as given and may be null, leaving neither data nor
                // error; the throwable is not kept.
                resetResult.value = RestResource(null, errorResponse)
            }
        })
    }
}
