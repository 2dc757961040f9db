/*
 * Works on a File's name only, so the folders never enter the result.
 */
package unnamed;

import java.io.File;

/** File name helpers: a file's name without its extension, and derived names beside it. */
public final class FileNameUtils {

    private FileNameUtils() {
    }

    /** The file's name without its last extension, e.g. "song.mp3" gives "song". */
    public static String getBaseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names starting with a dot whole: ".profile" stays ".profile", and "a.b.c"
        // gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The name shown for a local file: its name without the extension. */
    public static String getFileName(File file) {
        return getBaseName(file);
    }

    /**
     * The name of a companion file for the given one, e.g. "record.wav" gives "record_pre.wav".
     */
    public static String buildFileName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Without an extension, the suffix is appended at the end: "record" gives "record_pre",
        // and ".wav" gives ".wav_pre".
        return dot > 0 ? name.substring(0, dot) + "_pre" + name.substring(dot) : name + "_pre";
    }
}
