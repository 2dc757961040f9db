package unnamed

import org.koin.core.scope.Scope

/**
 * Written for the recovered code, whose copy was lost: the Koin scope that view models and other
 * definitions are resolved in.
 */
class DiScope(val scope: Scope)
