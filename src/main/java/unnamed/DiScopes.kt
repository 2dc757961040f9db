package unnamed

import org.koin.core.annotation.KoinInternalApi
import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope

/**
 * Written for the recovered code, whose copy was lost: the Koin scope of an activity or fragment
 * (its own when it is a scope component, else the app's root scope).
 */
object DiScopes {
    @OptIn(KoinInternalApi::class)
    @JvmStatic
    fun of(component: ComponentCallbacks): DiScope = DiScope(component.getKoinScope())
}
