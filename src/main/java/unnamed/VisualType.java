package unnamed;

/**
 * How the send-to-Hot dialog looks: the standard offer, or the one shown after a track made in the
 * pro studio was uploaded. The offer after the user listened to an own track again looks standard.
 * Stored by name in the dialog's arguments.
 */
public enum VisualType {
    DEFAULT,
    PRO_STUDIO_TRACK_UPLOAD,
    LISTEN_OWN_TRACK_NTH_TIME;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /** The value of that name; DEFAULT for null or an unknown name. */
        public VisualType fromName(String name) {
            for (VisualType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return DEFAULT;
        }
    }
}
