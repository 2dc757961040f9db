/*
 * Plain enum whose constant names are sent to the server as strings through name(), so renaming a
 * constant changes what the server receives.
 */
package unnamed;

/**
 * How an account signs in: with the app's own username and password ("plain") or through a social
 * network. The names are the values the server uses (the sign-in request's type, a user's
 * signedUpVia); "unknown" stands for a user whose way is not known.
 */
public enum AuthType {
    plain, fb, google, twitter, vk, unknown
}
