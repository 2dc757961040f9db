package unnamed;

/**
 * The app's settings that the server hands out, written for the recovered code (its copy was
 * lost). Only the members the model classes call are here: complaintsToHide is how many
 * complaints hide a chat message from everyone.
 */
public final class ServerConfig {
    public static final ServerConfig INSTANCE = new ServerConfig();

    private int complaintsToHide = 3;

    private ServerConfig() {
    }

    public int getComplaintsToHide() {
        return complaintsToHide;
    }

    /** Java callers reach the one instance as ServerConfig.Companion.instance. */
    public static final class Companion {
        public static final ServerConfig instance = INSTANCE;

        private Companion() {
        }
    }
}
