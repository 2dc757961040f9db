package unnamed

import android.annotation.SuppressLint
import android.content.Context

/**
 * The app's string and plural resources, read through the application context. The application
 * sets [context] when it starts (tests set it to their application); Prefs and AppSettings read
 * their preferences through the same context.
 */
@SuppressLint("StaticFieldLeak")
object ResourceHelper {

    @JvmStatic
    lateinit var context: Context

    /** The string, formatted with [formatArgs] when any are given. */
    @JvmStatic
    fun getString(resId: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) context.getString(resId) else context.getString(resId, *formatArgs)

    @JvmStatic
    fun getFormattedString(resId: Int, vararg formatArgs: Any?): String = context.getString(resId, *formatArgs)

    /** The plural for [quantity], formatted with [formatArgs], or with the quantity when none are given. */
    @JvmStatic
    fun getQuantityString(resId: Int, quantity: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) context.resources.getQuantityString(resId, quantity, quantity)
        else context.resources.getQuantityString(resId, quantity, *formatArgs)
}
