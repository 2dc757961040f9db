package com.daasuu.camerarecorder;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/** Stands in for daasuu CameraRecorder's builder (the library is not served): it keeps the settings. */
public class CameraRecorderBuilder {
    private final Activity activity;
    private final GLSurfaceView surfaceView;
    private CameraRecordListener listener;
    private LensFacing lensFacing = LensFacing.FRONT;
    private int videoWidth = 720;
    private int videoHeight = 1280;
    private int cameraWidth = 1280;
    private int cameraHeight = 720;
    private int videoBitrate = 1000000;
    private boolean recordNoFilter;
    private boolean mute;

    public CameraRecorderBuilder(Activity activity, GLSurfaceView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    public CameraRecorderBuilder cameraRecordListener(CameraRecordListener listener) {
        this.listener = listener;
        return this;
    }

    public CameraRecorderBuilder lensFacing(LensFacing lensFacing) {
        this.lensFacing = lensFacing;
        return this;
    }

    public CameraRecorderBuilder videoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        return this;
    }

    public CameraRecorderBuilder cameraSize(int width, int height) {
        this.cameraWidth = width;
        this.cameraHeight = height;
        return this;
    }

    public CameraRecorderBuilder videoBitrate(int bitrate) {
        this.videoBitrate = bitrate;
        return this;
    }

    public CameraRecorderBuilder recordNoFilter(boolean recordNoFilter) {
        this.recordNoFilter = recordNoFilter;
        return this;
    }

    public CameraRecorderBuilder mute(boolean mute) {
        this.mute = mute;
        return this;
    }

    public CameraRecorder build() {
        // Only the listener and lens facing reach the recorder; sizes, bitrate, mute and no-filter
        // settings, activity and view are kept unused, unlike the library.
        return new CameraRecorder(listener, lensFacing);
    }
}
