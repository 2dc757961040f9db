package unnamed

import org.koin.core.parameter.ParametersHolder

/**
 * Written for the recovered code, whose copy was lost: the parameters handed to a Koin
 * definition (read there as params[0], params[1], ...).
 */
class InjectionParams(val holder: ParametersHolder)
