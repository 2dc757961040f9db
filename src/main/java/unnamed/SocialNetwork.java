package unnamed;

/**
 * The way of signing in that the sign-in and sign-up screens and the email verification dialog
 * offer; each hands on to its AuthType.
 */
public enum SocialNetwork {
    plain(AuthType.plain), fb(AuthType.fb), google(AuthType.google), twitter(AuthType.twitter), vk(AuthType.vk);

    private final AuthType authType;

    SocialNetwork(AuthType authType) {
        this.authType = authType;
    }

    public final AuthType getAuthType() {
        return authType;
    }

    /** The network of an AuthType; null for AuthType.unknown. */
    public static SocialNetwork of(AuthType authType) {
        for (SocialNetwork network : values()) {
            if (network.authType == authType) {
                return network;
            }
        }
        return null;
    }
}
