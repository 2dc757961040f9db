/*
 * Walks the context's wrapper chain, checking for Activity before each unwrap, since an Activity
 * is itself a ContextWrapper.
 */
package unnamed

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

/** The activity that shows this view: its context, or the one a context wrapper wraps; null if none. */
fun View.findActivity(): Activity? {
    var context = context
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
