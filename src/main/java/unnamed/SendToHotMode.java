/*
 * Holds no state and cannot be instantiated. Its two fields are the very VisualType constants, so
 * SendToHotMode.DEFAULT and VisualType.DEFAULT are one object.
 */
package unnamed;

/** Another name of the send-to-Hot dialog's looks: its values are those of VisualType. */
public final class SendToHotMode {
    public static final VisualType DEFAULT = VisualType.DEFAULT;
    public static final VisualType PRO_STUDIO_TRACK_UPLOAD = VisualType.PRO_STUDIO_TRACK_UPLOAD;

    private SendToHotMode() {
    }
}
