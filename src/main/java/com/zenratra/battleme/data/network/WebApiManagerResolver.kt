package com.zenratra.battleme.data.network

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent as yv0
import org.koin.core.component.KoinScopeComponent as Ev0
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier as p91
import unnamed.AuthInterceptor as Rq1

/**
 * Resolves an Rq1 lazily from the given scope on each invoke, passing the stored qualifier and
 * parameters.
 */
class WebApiManagerResolver(
    private val scope: yv0,
    private val qualifier: p91,
    private val parameters: ParametersDefinition?,
) : () -> Rq1 {

    override fun invoke(): Rq1 {
        return scope.delegateThroughKoin().get(
            Rq1::class,
            qualifier,
            parameters,
        )
    }

    /**
     * Ev0 scopes use their own scope; any other falls back to Koin's root scope.
     */
    @OptIn(KoinInternalApi::class)
    private fun yv0.delegateThroughKoin() =
        if (this is Ev0) this.scope else getKoin().scopeRegistry.rootScope
}
