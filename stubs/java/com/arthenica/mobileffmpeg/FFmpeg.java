package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for com.arthenica.mobileffmpeg.FFmpeg (mobile-ffmpeg is not served): its native
 * ffmpeg is not here, so every command fails with return code 1 and says so in
 * Config.getLastCommandOutput().
 */
public class FFmpeg {
    private static final String TAG = "mobile-ffmpeg";

    private FFmpeg() {
    }

    /**
     * Runs no ffmpeg, unlike mobile-ffmpeg: every call logs and returns 1.
     */
    public static int execute(String[] arguments) {
        String output = "ffmpeg is not available: " + Arrays.toString(arguments);
        Log.w(TAG, output);
        Config.setLastCommand(1, output);
        return 1;
    }

    public static int execute(String command) {
        return execute(command == null ? new String[0] : command.split(" "));
    }

    public static void cancel() {
    }
}
