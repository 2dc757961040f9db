package com.zenratra.battleme.shared.startup

import android.content.Context
import unnamed.DL
import unnamed.Mu
import unnamed.P4
import unnamed.QJ0
import unnamed.R10
import unnamed.RD
import unnamed.SV
import unnamed.T6
import unnamed.TQ
import unnamed.VV
import unnamed.Vp
import unnamed.bz0
import unnamed.el0
import unnamed.nI0
import unnamed.wM0
import unnamed.wt0
import unnamed.wu0
import unnamed.xM

class KoinInitializer : TQ<SV> {

    override fun create(context: Context): SV {
        return xM.b {
            VV.a(this, context)
            // Every module is passed in one call; each factory runs once here when the container
            // is built.
            f(QJ0.b(), QJ0.a(), wu0.c(), bz0.a(), P4.a(), Vp.a(), el0.a(), nI0.a(), Mu.a(), wM0.a(),
                wt0.a(), RD.a(), T6.a(), DL.a(), R10.a())
        }
    }

    /**
     * An empty list means this initializer waits on no other initializer and can run first.
     */
    override fun dependencies(): MutableList<Class<out TQ<*>>> {
        return mutableListOf()
    }
}
