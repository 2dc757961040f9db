/*
 * Builds a device registration request from the new push token, the previous token and the
 * device's Android ID and SDK level, then sends it synchronously. The token is stored only when
 * the server answers with success, so after a failed send the old token is named again on the next
 * attempt.
 */
package unnamed

import android.os.Build
import android.provider.Settings
import com.zenratra.battleme.BattleMeApplication
import com.zenratra.battleme.v2.model.rest.request.RegisterDeviceRequest
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * Registers this device's push token with the server (replacing the token sent before), so that
 * pushes reach it; the token that was sent is kept in the preferences.
 */
object PushTokenSender {

    private const val KEY = "push_token_sent"

    /**
     * Registers [token], the one FCM hands to the messaging service's onNewToken; the library
     * can't be asked for it here, as no Firebase app is set up. Blocks: call it off the main thread.
     */
    @JvmStatic
    fun send(token: String) {
        val old = Prefs.getString(KEY, null)
        val app = BattleMeApplication.getInstance()
        val request = RegisterDeviceRequest(
            deviceType = "android",
            isRoot = false,
            registrationId = token,
            oldRegisterId = old?.takeIf { it != token },
            serialNumber = null,
            androidId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID),
            androidSdk = Build.VERSION.SDK_INT,
            advertisingId = null,
            adjustId = null,
            appsFlyerId = null,
            firebaseAppInstanceId = null
        )
        try {
            val response = WebApiManager.getApi().registerDevice(request).execute()
            if (response.isSuccessful) Prefs.putString(KEY, token)
        } catch (e: Exception) {
            Logger.log("push token not sent: $e")
        }
    }
}
