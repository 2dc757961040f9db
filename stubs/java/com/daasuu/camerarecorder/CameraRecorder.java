package com.daasuu.camerarecorder;

import android.hardware.Camera;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stands in for daasuu CameraRecorder, the OpenGL camera recorder, which is not served. It has no
 * OpenGL pipeline and no encoder: a recording opens the platform camera of the lens facing (the
 * android.hardware.Camera API) and writes the camera's preview frames, as they come, one after
 * another into the file; stop closes the file. Without a camera it reports the error.
 */
public class CameraRecorder {
    private final CameraRecordListener listener;
    private final LensFacing lensFacing;
    private boolean started;
    private boolean released;
    private Camera camera;
    private OutputStream output;

    CameraRecorder(CameraRecordListener listener, LensFacing lensFacing) {
        this.listener = listener;
        this.lensFacing = lensFacing;
        // Always reports no flash, unlike the library, which reports what the opened camera
        // supports.
        if (listener != null) listener.onGetFlashSupport(false);
    }

    public void start(String filePath) {
        if (released || started) return;
        try {
            camera = Camera.open(cameraId());
            output = new FileOutputStream(filePath);
        } catch (IOException | RuntimeException e) {
            closeCamera();
            if (listener != null) listener.onError(e);
            return;
        }
        final OutputStream frames = output;
        // Writes raw preview frames, not the encoded video the library records.
        camera.setPreviewCallback((data, cam) -> {
            try {
                if (data != null) frames.write(data);
            } catch (IOException e) {
                if (listener != null) listener.onError(e);
            }
        });
        camera.startPreview();
        started = true;
        if (listener != null) listener.onRecordStart();
    }

    public void stop() {
        if (started) {
            started = false;
            closeCamera();
            if (listener != null) listener.onRecordComplete();
        }
    }

    public void release() {
        released = true;
        started = false;
        closeCamera();
        if (listener != null) listener.onCameraThreadFinish();
    }

    /** The first camera of the lens facing, else camera 0. */
    private int cameraId() {
        int facing = lensFacing == LensFacing.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) return id;
        }
        return 0;
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException ignored) {
            }
            output = null;
        }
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

    /**
     * Does nothing here, as do the focus calls below, where the library changes the camera's flash
     * or focus.
     */
    public void switchFlashMode() {
    }

    public void changeManualFocusPoint(float eventX, float eventY, int viewWidth, int viewHeight) {
    }

    public void changeAutoFocus() {
    }
}
