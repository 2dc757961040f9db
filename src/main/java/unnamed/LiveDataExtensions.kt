package unnamed

import androidx.lifecycle.LiveData

/** Written for the recovered code, whose copy was lost: the value of a LiveData that is known to hold one. */
val <T> LiveData<T>.nonNullValue: T
    get() = value!!
