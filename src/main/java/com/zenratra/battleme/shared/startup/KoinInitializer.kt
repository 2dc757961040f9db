package com.zenratra.battleme.shared.startup

import android.content.Context
import unnamed.DL
import unnamed.Mu
import unnamed.P4
import unnamed.QJ0
import unnamed.R10
import unnamed.RD
import org.koin.core.KoinApplication
import unnamed.T6
import androidx.startup.Initializer
import org.koin.android.ext.koin.androidContext
import unnamed.Vp
import unnamed.bz0
import unnamed.el0
import unnamed.nI0
import unnamed.wM0
import unnamed.wt0
import unnamed.wu0
import org.koin.core.context.startKoin

class KoinInitializer : Initializer<KoinApplication> {

    override fun create(context: Context): KoinApplication {
        return startKoin {
            androidContext(context)
            // Every module is passed in one call; each factory runs once here when the container
            // is built.
            modules(QJ0.b(), QJ0.a(), wu0.c(), bz0.a(), P4.a(), Vp.a(), el0.a(), nI0.a(), Mu.a(), wM0.a(),
                wt0.a(), RD.a(), T6.a(), DL.a(), R10.a())
        }
    }

    /**
     * An empty list means this initializer waits on no other initializer and can run first.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
