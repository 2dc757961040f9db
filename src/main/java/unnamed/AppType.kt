/*
 * Names the apps; the resolver always answers BATTLEME here.
 */
package unnamed

/** The apps built from this code: the battle app (this one) and the studio-only app. */
enum class AppType {
    BATTLEME, STUDIO
}

object AppTypeResolver {
    @JvmStatic
    fun getAppType(): AppType = AppType.BATTLEME
}
