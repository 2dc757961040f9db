package unnamed

import org.koin.core.parameter.parametersOf

/**
 * Written for the recovered code, whose copy was lost: makes the parameters of a Koin definition,
 * in the order it reads them.
 */
object InjectionParamsFactory {
    @JvmStatic
    fun of(vararg params: Any?): InjectionParams = InjectionParams(parametersOf(*params))
}
