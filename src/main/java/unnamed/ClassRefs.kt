package unnamed

/**
 * Written for the recovered code, whose copy was lost: makes the Kotlin class reference of a
 * Java class.
 */
object ClassRefs {
    @JvmStatic
    fun of(clazz: Class<*>): KotlinClassRef = KotlinClassRef(clazz.kotlin)
}
