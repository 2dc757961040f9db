/*
 * Adapts the four social sign-in libraries to two abstract hooks. Each success pulls out a token,
 * plus a secret or email where the library gives one, and calls onSocialToken. Each cancel calls
 * onSocialFailed with null, and each error calls it with the library's message. The callbacks are
 * fields built together with the view model. Google's result arrives through handleGoogleTask,
 * which the AuthSocialHandler interface requires.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.ViewModel
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKCallback
import com.vk.sdk.api.VKError

/**
 * The social sign-in side of the auth screens: the callbacks handed to the Facebook, VK and
 * Twitter libraries and the handling of Google's sign-in task. A token that a library hands back
 * goes to [onSocialToken]; a library that fails or is cancelled goes to [onSocialFailed].
 */
abstract class BaseAuthViewModel : ViewModel(), AuthSocialHandler {

    protected abstract fun onSocialToken(network: SocialNetwork, token: String?, secret: String?, email: String?)

    /** [message] is null when the user cancelled. */
    protected abstract fun onSocialFailed(network: SocialNetwork, message: String?)

    val facebookCallback: FacebookCallback<LoginResult> = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            // Facebook gives only an access token, so secret and email stay null.
            onSocialToken(SocialNetwork.fb, result.accessToken.token, null, null)
        }

        override fun onCancel() {
            onSocialFailed(SocialNetwork.fb, null)
        }

        override fun onError(error: FacebookException) {
            Log.w(TAG, "Facebook sign-in failed", error)
            onSocialFailed(SocialNetwork.fb, error.message)
        }
    }

    override val vkCallback: VKCallback<VKAccessToken> = object : VKCallback<VKAccessToken> {
        override fun onResult(res: VKAccessToken) {
            // VK is the only library that passes all three: token, secret and email.
            onSocialToken(SocialNetwork.vk, res.accessToken, res.secret, res.email)
        }

        override fun onError(error: VKError?) {
            // Only VK_CANCELED counts as a cancel. A null error is reported with a null message,
            // which onSocialFailed also treats as a silent cancel.
            if (error != null && error.errorCode == VKError.VK_CANCELED) {
                onSocialFailed(SocialNetwork.vk, null)
            } else {
                onSocialFailed(SocialNetwork.vk, error?.errorMessage)
            }
        }
    }

    val twitterCallback: Callback<TwitterSession> = object : Callback<TwitterSession>() {
        override fun success(result: Result<TwitterSession>) {
            // authToken may be null, in which case both token and secret go on as null.
            val token = result.data.authToken
            onSocialToken(SocialNetwork.twitter, token?.token, token?.secret, null)
        }

        override fun failure(exception: TwitterException) {
            Log.w(TAG, "Twitter sign-in failed", exception)
            onSocialFailed(SocialNetwork.twitter, exception.message)
        }
    }

    /** The result of Google's sign-in activity. */
    fun handleGoogleSignIn(task: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when the task failed with that type; account can still
            // be null, and then token and email go on as null.
            val account = task.getResult(ApiException::class.java)
            onSocialToken(SocialNetwork.google, account?.idToken, null, account?.email)
        } catch (e: ApiException) {
            Log.w(TAG, "Google sign-in failed: status ${e.statusCode}", e)
            // 12501 is GoogleSignInStatusCodes.SIGN_IN_CANCELLED
            onSocialFailed(SocialNetwork.google, if (e.statusCode == 12501) null else e.message)
        } catch (e: RuntimeException) {
            // Other runtime failures of getResult, such as reading an unfinished task, are
            // reported as errors with their message.
            Log.w(TAG, "Google sign-in failed", e)
            onSocialFailed(SocialNetwork.google, e.message)
        }
    }

    override fun handleGoogleTask(task: Task<GoogleSignInAccount>) = handleGoogleSignIn(task)

    private companion object {
        // The same tag as AuthViewModel, so both classes log under one name.
        const val TAG = "AuthViewModel"
    }
}
