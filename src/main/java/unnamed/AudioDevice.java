/*
 * Holds only the Type enum; the class itself cannot be instantiated.
 */
package unnamed;

/** The audio output in use while recording (analytics of the easymix recording check). */
public final class AudioDevice {
    private AudioDevice() {
    }

    public enum Type {
        NO_HEADPHONES, WIRED, BLUETOOTH
    }
}
