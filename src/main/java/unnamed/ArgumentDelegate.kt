/*
 * Backs a read-only fragment property with the fragment's arguments bundle, looking the key up
 * again on every read. When the bundle or the key is missing, the default decides: it gives either
 * a fixed value or an IllegalStateException naming the property. Otherwise the chosen reader pulls
 * the value, which is cast to the property's type unchecked.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A fragment argument read under the name of the property it is delegated from:
 * `val parentUid by ArgumentDelegate<String?>(DefaultArgument(null), PlainArgumentReader)`.
 * [default] tells what an absent argument gives; [reader] how the value is taken from the bundle.
 */
class ArgumentDelegate<T>(
    private val default: ArgumentDefault<T>,
    private val reader: ArgumentReader
) : ReadOnlyProperty<Fragment, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        val args: Bundle? = thisRef.arguments
        if (args == null || !args.containsKey(property.name)) {
            return when (default) {
                is DefaultArgument -> default.value
                RequiredArgument -> throw IllegalStateException("Argument ${property.name} is missing")
            }
        }
        // T is erased, so a value of the wrong type fails with ClassCastException only where the
        // caller uses it. A key that is present with a null value yields null even for
        // RequiredArgument.
        return reader.read(args, property.name) as T
    }
}

/** What an argument that was not given yields. */
sealed class ArgumentDefault<out T>

/** An argument that may be left out: [value] stands for it then. */
class DefaultArgument<out T>(val value: T) : ArgumentDefault<T>()

/** An argument that must be given (its value may still be null). */
object RequiredArgument : ArgumentDefault<Nothing>()

/** How an argument's value is read from the arguments bundle. */
interface ArgumentReader {
    fun read(args: Bundle, key: String): Any?
}

/** A plain value (string, number, serializable...). */
object PlainArgumentReader : ArgumentReader {
    @Suppress("DEPRECATION")
    override fun read(args: Bundle, key: String): Any? = args.get(key)
}

/** A Parcelable value. */
object ParcelableArgumentReader : ArgumentReader {
    @Suppress("DEPRECATION")
    override fun read(args: Bundle, key: String): Any? = args.getParcelable(key)
}
