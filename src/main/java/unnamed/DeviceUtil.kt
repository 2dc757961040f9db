package unnamed

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings

/** Identifiers of the device (the sign-up feedback sends them). */
object DeviceUtil {
    /** The hardware serial number as the system gives it to apps ("unknown" when it is withheld). */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getSerialNumber(): String? = Build.SERIAL

    /** The app's Android id (Settings.Secure.ANDROID_ID). */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(): String? = Settings.Secure.getString(ResourceHelper.context.contentResolver, Settings.Secure.ANDROID_ID)
}
