/*
 * Three constants; the enum itself holds no URL or other data.
 */
package unnamed

/** The backends the app can talk to; each has its root url string (root_url_dev, _qa, _prod). */
enum class Environment {
    DEV, QA, PROD
}
