/*
 * Gives the studio fixed file paths and a few values shared between its screens. Every path is
 * computed once, at class load, from the context ResourceHelper returns then. Scratch files sit
 * under the cache folder, and takes and mixes under a records folder created at that moment.
 * Several names share one path, so writing through one overwrites the other.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;


import java.io.File;

/**
 * Paths of the studio's working files (in the app's own storage) and of the folders that saved
 * tracks go to, plus the times the studio keeps between screens.
 */
public final class AppUtil {

    private AppUtil() {
    }

    private static final Context CONTEXT = ResourceHelper.getContext();

    public static final File cacheDir = CONTEXT.getCacheDir();
    /**
     * mkdirs runs only once, at class load, and its result is not checked; nothing here recreates
     * the folder later.
     */
    public static final File recordsDir = dir(new File(CONTEXT.getFilesDir(), "records"));

    public static final String tempFile1 = new File(cacheDir, "temp1.wav").getPath();
    public static final String tempFile2 = new File(cacheDir, "temp2.wav").getPath();
    public static final String tempFile3 = new File(cacheDir, "temp3.wav").getPath();
    public static final String TEMP_PHOTO_PATH = new File(cacheDir, "temp_photo.jpg").getPath();
    public static final String TEMP_DIR = new File(cacheDir, "downloads").getPath();

    public static final String recordingPath = new File(recordsDir, "recording.wav").getPath();
    public static final String fallbackRecordingPath = new File(recordsDir, "recording_fallback.wav").getPath();
    public static final String rawRecordFilePath = new File(recordsDir, "raw_record.wav").getPath();
    public static final String instrumentalPath = new File(recordsDir, "instrumental.wav").getPath();
    public static final String mixFilePath = new File(recordsDir, "mix.wav").getPath();
    /**
     * The same path as mixFilePath, not a second file.
     */
    public static final String mixedFilePath = mixFilePath;

    /** The public folder that tracks are saved to. */
    public static final String DOWNLOAD_DIR = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BattleMe").getPath();
    public static final String SAVED_TRACKS_DIR = DOWNLOAD_DIR;
    public static final String TEMP_RECORD_DIR_PATH = DOWNLOAD_DIR;

    /**
     * Plain static fields with no locking, read and written by whoever uses them; they start at 0.
     */
    public static long lastRecordStart;
    public static long recordStartedAt;
    public static long beatStartOffsetMs;

    private static File dir(File dir) {
        dir.mkdirs();
        return dir;
    }

    /** Joins the non-empty parts with " | ". */
    public static String getLogMessage(String prefix, String message, String suffix) {
        // Example: ("A", null, "C") gives "A | C", and a null or empty part adds no separator.
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{prefix, message, suffix}) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(" | ");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /** The text of a studio survey answer: the e-mail, the chosen feedback and the free text. */
    public static String buildSurveyMessage(String email, String feedback, String message) {
        // A null email becomes empty, a null feedback is written as the text null by Java string
        // concatenation, and the message line is added only when message is non-empty.
        return "email: " + (email == null ? "" : email)
                + "\nfeedback: " + feedback
                + (TextUtils.isEmpty(message) ? "" : "\nmessage: " + message);
    }
}
