package com.zenratra.battleme.data.network

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import unnamed.AuthInterceptor

/**
 * Resolves an AuthInterceptor lazily from the given scope on each invoke, passing the stored qualifier and
 * parameters.
 */
class WebApiManagerResolver(
    private val scope: KoinComponent,
    private val qualifier: Qualifier,
    private val parameters: ParametersDefinition?,
) : () -> AuthInterceptor {

    override fun invoke(): AuthInterceptor {
        return scope.delegateThroughKoin().get(
            AuthInterceptor::class,
            qualifier,
            parameters,
        )
    }

    /**
     * KoinScopeComponent scopes use their own scope; any other falls back to Koin's root scope.
     */
    @OptIn(KoinInternalApi::class)
    private fun KoinComponent.delegateThroughKoin() =
        if (this is KoinScopeComponent) this.scope else getKoin().scopeRegistry.rootScope
}
