/*
 * Returns new picture paths under recordsDir/pictures and makes the folder when it is missing.
 * Each name comes from the current time in milliseconds, and only the path is built.
 */
package unnamed;

import java.io.File;

/**
 * Paths of the pictures made on the device (a cropped track cover, a photo, a crew logo): a new
 * file in the app's "pictures" folder of the records, so that a picture never replaces one that is
 * still being uploaded.
 */
public final class TrackHelper {
    private TrackHelper() {
    }

    /** A new picture path (the file is not created). */
    public static String generatePicturePath() {
        File dir = new File(AppUtil.recordsDir, "pictures");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "picture_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    /** A new path for the picture of a recording (its cover). */
    public static String generateTrackPicturePathForRecording() {
        // Uses the same path scheme as any other picture; recordings get no folder of their own.
        return generatePicturePath();
    }
}
