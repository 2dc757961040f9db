/*
 * Contract a screen uses to route social sign-in results: the VK callback is handed to that
 * library, and Google's finished task is passed in for handling.
 */
package unnamed

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKCallback

/** What a screen hands the results of the social sign-in libraries to (VK's callback, Google's task). */
interface AuthSocialHandler {
    val vkCallback: VKCallback<VKAccessToken>

    fun handleGoogleTask(task: Task<GoogleSignInAccount>)
}
