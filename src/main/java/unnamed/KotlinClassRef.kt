package unnamed

import kotlin.reflect.KClass

/**
 * Written for the recovered code, whose copy was lost: the Kotlin class of a Java class, as Koin
 * looks definitions up by it.
 */
class KotlinClassRef(val kClass: KClass<*>)
