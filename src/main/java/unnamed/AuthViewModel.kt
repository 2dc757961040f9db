/*
 * Runs auth requests for the auth screens and publishes their progress through LiveData. authorize
 * uses sign-up only for a plain sign-up and sign-in for everything else. It records the attempt's
 * type and flags, and on success hands the header token and body to util.AuthHelper.onAuthSuccess
 * before setting signedIn. Social tokens arrive through onSocialToken from the base class: with a
 * live session they are linked to the current account, otherwise they sign in. Several getters
 * return the same LiveData under two names, so observers of either name see the same values.
 */
package unnamed

import android.os.Build
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.rest.request.AddSocialAccountRequest
import com.zenratra.battleme.v2.model.rest.request.auth.SignInRequest
import com.zenratra.battleme.v2.model.rest.request.auth.SignUpRequest
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.SignInResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.util.AuthHelper as AuthFlow

/**
 * Sign-in and sign-up of the auth screens (AuthActivity with its SignIn/SignUp fragments, shared
 * through the activity) and the linking of a social account (VerifyEmailDialogFragment).
 *
 * The app's own accounts sign in and sign up with username and password against the backend;
 * the session token comes back in the X-Auth-Token response header and is stored, with the user,
 * by util.AuthHelper.onAuthSuccess. A token from a social network signs in with it (type = the
 * network), or, while a user is signed in, is added to that user's account.
 */
class AuthViewModel @JvmOverloads constructor(initialUsername: String? = null) : BaseAuthViewModel() {

    /**
     * True while a request is in flight. Every path that sets it true sets it false again on both
     * success and error.
     */
    private val loading = MutableLiveData<Boolean>()
    private val signedIn = MutableLiveData<Boolean>()
    private val messages = MutableLiveData<String>()
    private val errorResponses = MutableLiveData<ErrorResponse>()
    /**
     * Starts with the username from the factory, so an observer gets it at once; nothing in this
     * class sets it again.
     */
    private val usernameFound = MutableLiveData<String>(initialUsername)
    private val emailVerified = MutableLiveData<Boolean>()

    /** The way of the last sign-in or sign-up attempt. */
    var authType: AuthType = AuthType.unknown
        private set

    /** Whether the last attempt signed up (or a social sign-in made a new account). */
    var isSignUp: Boolean = false
        private set

    /** The network of the last social token (the one a successful link added). */
    var lastSocialNetwork: SocialNetwork? = null
        private set

    /**
     * Remembers the last non-empty plain username, starting with the initial one. Social sign-ins
     * leave it unchanged.
     */
    private var lastUsername: String? = initialUsername

    fun isLoading(): LiveData<Boolean> = loading
    fun getLoading(): LiveData<Boolean> = loading
    fun isSignedIn(): LiveData<Boolean> = signedIn
    /** Messages for the user: an error dialog on the auth screen, a toast in the verification dialog. */
    fun getErrorMessage(): LiveData<String> = messages
    fun getToastMessages(): LiveData<String> = messages
    fun getErrorResponse(): LiveData<ErrorResponse> = errorResponses
    fun getErrors(): LiveData<ErrorResponse> = errorResponses
    /** A username to put into the sign-in form (the start extra, or one found by the password reset). */
    fun getUsernameFound(): LiveData<String> = usernameFound
    fun usernameLiveData(): LiveData<String> = usernameFound
    fun getEmailVerified(): LiveData<Boolean> = emailVerified
    fun lastUsername(): String? = lastUsername

    /**
     * Signs in ([isSignUp] false) or up with [network]: for "plain" with [username], [email] and
     * [password]; for a social network with its [token] (and [secret]).
     */
    fun authorize(
        network: SocialNetwork,
        isSignUp: Boolean,
        username: String?,
        email: String?,
        password: String?,
        token: String?,
        secret: String?
    ) {
        authType = network.authType
        this.isSignUp = isSignUp
        // This is recorded before the request, so a failed attempt still updates it, while an
        // empty field keeps the previous name.
        if (network == SocialNetwork.plain && !username.isNullOrEmpty()) lastUsername = username
        loading.value = true
        val api = WebApiManager.getApi()
        // Only plain with isSignUp true calls signUp. A social network always goes to signIn, even
        // with isSignUp true, and a new account is then recognised from signInStatus.
        val call = if (network == SocialNetwork.plain && isSignUp) {
            api.signUp(
                SignUpRequest(
                    email, username, username, password, DEVICE_TYPE, ZidProvider.getZid(), null, null, null, null,
                    null, null, Build.VERSION.SDK_INT, null, null, null, null, null, null
                )
            )
        } else {
            // The request's type is the constant name of network.authType, so those enum names
            // must match the server's values.
            api.signIn(
                SignInRequest(
                    network.authType.name, username, password, email, token, secret, DEVICE_TYPE, ZidProvider.getZid(),
                    null, null, null, null, null, Build.VERSION.SDK_INT, null, null, null, null, null, null
                )
            )
        }
        call.enqueue(object : ApiCallback<SignInResponse>() {
            override fun onSuccess(body: SignInResponse?, response: ApiResponse<SignInResponse>) {
                // The session token is read from the raw response's headers, not from the body.
                val authToken = response.getResponse().headers()[TOKEN_HEADER]
                // A success without a body or token is turned into an error response with a fixed
                // message. loading stops and signedIn is never set.
                if (body == null || authToken.isNullOrEmpty()) {
                    loading.value = false
                    errorResponses.value = ErrorResponse(null, "no session token in the answer", null)
                    return
                }
                // A sign-in whose status is "SIGNED_UP" counts as a sign-up. For example, isSignUp
                // false with that status gives true. The field is overwritten so later readers see
                // the real outcome.
                val signedUp = isSignUp || body.signInStatus == "SIGNED_UP"
                this@AuthViewModel.isSignUp = signedUp
                // onAuthSuccess runs before loading and signedIn change, so observers are notified
                // only after it has returned.
                AuthFlow.onAuthSuccess(signedUp, network.authType, authToken, body)
                loading.value = false
                signedIn.value = true
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                loading.value = false
                // errorResponse may be null, for example when only a throwable came back. null is
                // posted as it is, and the throwable is dropped.
                errorResponses.value = errorResponse
            }
        })
    }

    override fun onSocialToken(network: SocialNetwork, token: String?, secret: String?, email: String?) {
        lastSocialNetwork = network
        // With a live session the token links the network to the current account instead of
        // signing in again. Otherwise it signs in with the email the library gave, never as a
        // sign-up request.
        if (UserSession.isLoggedIn()) addSocialAccount(network, token, secret) else authorize(network, false, null, email, null, token, secret)
    }

    override fun onSocialFailed(network: SocialNetwork, message: String?) {
        authType = network.authType
        loading.value = false
        // A null message means the user cancelled: loading stops, but no message is shown.
        if (message == null) return
        Log.i(TAG, "sign-in with ${network.name} failed: $message")
        // The user sees the network's full name in the template; the raw library message goes only
        // to the log.
        messages.value = ResourceHelper.getFormattedString(R.string.auth_network_not_available_template, ResourceHelper.getString(networkName(network)))
    }

    /** Adds the network's account to the signed-in user (that also verifies the user's email). */
    private fun addSocialAccount(network: SocialNetwork, token: String?, secret: String?) {
        // isSignUp and lastUsername are left unchanged by linking.
        authType = network.authType
        loading.value = true
        val request = AddSocialAccountRequest(
            network.authType.name, token, secret, DEVICE_TYPE, ZidProvider.getZid(), null, null, false, null, null,
            Build.VERSION.SDK_INT, null, null, null
        )
        WebApiManager.getApi().addSocialAccount(request).enqueue(object : ApiCallback<Void>() {
            override fun onSuccess(body: Void?, response: ApiResponse<Void>) {
                loading.value = false
                // emailVerified becomes true on success and false on error, so the dialog gets
                // exactly one outcome per request.
                emailVerified.value = true
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                loading.value = false
                emailVerified.value = false
                // This is set after emailVerified, so an observer of emailVerified false is
                // notified before the error arrives.
                errorResponses.value = errorResponse
            }
        })
    }

    /** Makes the view model with a username for the sign-in form (the auth screen's start extra). */
    class Factory(private val username: String?) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = AuthViewModel(username) as T
    }

    companion object {
        private const val TAG = "AuthViewModel"
        /**
         * Sent as the device type in every request built here.
         */
        private const val DEVICE_TYPE = "android"
        /**
         * The same header name that AuthInterceptor reads from requests.
         */
        private const val TOKEN_HEADER = "X-Auth-Token"

        /** Java's default-argument form of [authorize]: each set bit of [mask] leaves that argument (from the second on) at null/false. */
        @JvmStatic
        fun `authorize$default`(
            viewModel: AuthViewModel, network: SocialNetwork, isSignUp: Boolean, username: String?, email: String?,
            password: String?, token: String?, secret: String?, mask: Int, marker: Any?
        ) = viewModel.authorize(
            network,
            if (mask and 2 != 0) false else isSignUp,
            if (mask and 4 != 0) null else username,
            if (mask and 8 != 0) null else email,
            if (mask and 16 != 0) null else password,
            if (mask and 32 != 0) null else token,
            if (mask and 64 != 0) null else secret
        )

        /**
         * A when with no else branch, so a new SocialNetwork constant fails to compile until it
         * gets a name string.
         */
        private fun networkName(network: SocialNetwork): Int = when (network) {
            SocialNetwork.fb -> R.string.auth_network_full_name_fb
            SocialNetwork.google -> R.string.auth_network_full_name_google
            SocialNetwork.twitter -> R.string.auth_network_full_name_twitter
            SocialNetwork.vk -> R.string.auth_network_full_name_vk
            SocialNetwork.plain -> R.string.auth_network_full_name_plain
        }
    }
}
