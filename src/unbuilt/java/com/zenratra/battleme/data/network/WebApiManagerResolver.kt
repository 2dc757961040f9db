package com.zenratra.battleme.data.network

import unnamed.Ev0
import unnamed.Rq1
import unnamed.p91
import unnamed.ub0
import unnamed.yv0

/**
 * Resolves an Rq1 lazily from the given scope on each invoke, passing the stored qualifier and
 * parameters.
 */
class WebApiManagerResolver(
    private val scope: yv0,
    private val qualifier: p91,
    private val parameters: ub0,
) : ub0 {

    override fun invoke(): Rq1 {
        return scope.delegateThroughKoin().g(
            Rq1::class,
            qualifier,
            parameters,
        )
    }

    /**
     * Ev0 scopes use c(); any other scope falls back to D().h().d().
     */
    private fun yv0.delegateThroughKoin() =
        if (this is Ev0) c() else D().h().d()
}
