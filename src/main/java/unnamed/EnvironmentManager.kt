/*
 * Keeps the chosen backend in a volatile field, so a value set on one thread is seen by reads on
 * other threads.
 */
package unnamed

/** The backend the app talks to: production unless another one is chosen (before the first request). */
object EnvironmentManager {

    @Volatile
    private var environment = Environment.PROD

    @JvmStatic
    fun getEnvironment(): Environment = environment

    @JvmStatic
    fun setEnvironment(value: Environment) {
        environment = value
    }
}
