package com.daasuu.camerarecorder;

/**
 * Stands in for daasuu CameraRecorder, the OpenGL camera recorder, which is not served. It has no
 * camera pipeline: starting a recording reports through the listener that video recording is not
 * available, and nothing is written.
 */
public class CameraRecorder {
    private final CameraRecordListener listener;
    private final LensFacing lensFacing;
    private boolean started;
    private boolean released;

    CameraRecorder(CameraRecordListener listener, LensFacing lensFacing) {
        this.listener = listener;
        this.lensFacing = lensFacing;
        if (listener != null) listener.onGetFlashSupport(false);
    }

    public void start(String filePath) {
        if (released) return;
        if (listener != null) {
            listener.onError(new UnsupportedOperationException("Video recording is not available on this build"));
        }
    }

    public void stop() {
        if (started) {
            started = false;
            if (listener != null) listener.onRecordComplete();
        }
    }

    public void release() {
        released = true;
        started = false;
        if (listener != null) listener.onCameraThreadFinish();
    }

    public boolean isStarted() {
        return started;
    }

    public LensFacing getLensFacing() {
        return lensFacing;
    }

    public boolean isFlashSupport() {
        return false;
    }

    public void switchFlashMode() {
    }

    public void changeManualFocusPoint(float eventX, float eventY, int viewWidth, int viewHeight) {
    }

    public void changeAutoFocus() {
    }
}
