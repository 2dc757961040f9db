/*
 * Builds a fresh path under recordsDir/tracks for each finished studio mix, creating the folder
 * first. Only the path is returned; the caller writes the file.
 */
package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Written for the recovered code, whose copy was lost: where a finished track of the studio is
 * written. Each mix gets a new file in the app's records folder, named after the time it was
 * made, so an earlier track is never overwritten.
 */
public final class TrackPathHelper {

    private TrackPathHelper() {
    }

    public static String generateFinalPath() {
        File dir = new File(AppUtil.recordsDir, "tracks");
        dir.mkdirs();
        // Locale.US keeps the stamp's digits in ASCII whatever the device language, and the
        // millisecond part gives mixes made within the same second different names.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "track_" + stamp + ".wav").getPath();
    }
}
