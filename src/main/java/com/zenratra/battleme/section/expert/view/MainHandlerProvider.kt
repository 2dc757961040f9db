/*
 * Creates a new main-looper Handler on every call, for lazy delegation.
 */
package com.zenratra.battleme.section.expert.view

import android.os.Handler
import android.os.Looper

internal val mainHandlerProvider: () -> Handler = {
    Handler(Looper.getMainLooper())
}
