package unnamed

import androidx.lifecycle.LiveData

/** Written for the recovered code, whose copy was lost: the value a LiveData holds now (null before the first). */
fun <T> LiveData<T>.currentValue(): T? = value
