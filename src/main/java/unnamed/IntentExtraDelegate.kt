/*
 * Property delegate for an Activity that reads and writes its value through the activity's current
 * intent, keyed by the property's name; the secondary constructor builds a read-only form whose
 * setter drops the value.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * An activity's property kept in its intent's extras, under the property's name: [getter] reads
 * it from the intent, [setter] writes it there.
 */
class IntentExtraDelegate<T>(
    private val getter: (Intent, String) -> T,
    private val setter: (Intent, String, T) -> Unit
) : ReadWriteProperty<Activity, T> {

    /** A read-only extra: [default] when the intent doesn't hold it, else what [read] reads. */
    constructor(default: () -> T, read: (Intent, String) -> T) :
        this({ intent, key -> if (intent.hasExtra(key)) read(intent, key) else default() }, { _, _, _ -> })

    /**
     * The intent is fetched on every access, so after setIntent the new intent's extras are read.
     */
    override fun getValue(thisRef: Activity, property: KProperty<*>): T = getter(thisRef.intent, property.name)

    override fun setValue(thisRef: Activity, property: KProperty<*>, value: T) = setter(thisRef.intent, property.name, value)
}
