/*
 * Stores Parcelable fragment arguments under the name of the Kotlin property that reads them.
 * withArgs fills a fresh Bundle through FragmentArgsBuilder and makes it the fragment's arguments,
 * replacing any earlier ones; a FragmentArg delegate later looks up the same property name, so
 * writer and reader must use the same name.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Written for the recovered code, whose copy was lost: `val x: T? by FragmentArg()` (or `by args()`)
 * reads the fragment's argument stored under the property's name by [FragmentArgsBuilder] (or
 * [withArgs]); null when there is none.
 */
class FragmentArg<T : Parcelable> : ReadOnlyProperty<Fragment, T?> {
    /**
     * Reads the arguments on every access and keeps nothing, so `val track: Track? by args()`
     * reads key "track" each time. No arguments bundle, or no such key, gives null.
     */
    @Suppress("DEPRECATION")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T? = thisRef.arguments?.getParcelable(property.name)
}

fun <T : Parcelable> args(): FragmentArg<T> = FragmentArg()

/** Sets the fragment's arguments: `withArgs { Fragment::x to value }`. */
fun <F : Fragment> F.withArgs(block: FragmentArgsBuilder.() -> Unit): F =
    apply { arguments = FragmentArgsBuilder(Bundle()).apply(block).bundle }

/** Puts fragment arguments into [bundle] under the names of the properties that read them (FragmentArg). */
class FragmentArgsBuilder(val bundle: Bundle) {
    /**
     * A null value is stored as well, so the key exists but still reads back as null.
     */
    fun put(property: KProperty<*>, value: Parcelable?) = bundle.putParcelable(property.name, value)

    /**
     * Inside a withArgs block, `Fragment::x to value` resolves to this member extension rather
     * than the Pair-building to, so it stores the value instead of making a Pair.
     */
    infix fun KProperty<*>.to(value: Parcelable?) = put(this, value)
}
