package com.arthenica.mobileffmpeg;

/**
 * Stand-in for com.arthenica.mobileffmpeg.Config (mobile-ffmpeg is not served): the return codes
 * and the output of the last command.
 */
public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile String lastCommandOutput = "";
    private static volatile int lastReturnCode = RETURN_CODE_SUCCESS;

    public static String getLastCommandOutput() {
        return lastCommandOutput;
    }

    public static int getLastReturnCode() {
        return lastReturnCode;
    }

    static void setLastCommand(int returnCode, String output) {
        lastReturnCode = returnCode;
        lastCommandOutput = output;
    }
}
