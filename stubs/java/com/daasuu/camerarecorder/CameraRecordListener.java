package com.daasuu.camerarecorder;

/** Stands in for daasuu CameraRecorder's listener (the library is not served). */
public interface CameraRecordListener {
    void onGetFlashSupport(boolean flashSupport);

    void onRecordComplete();

    void onRecordStart();

    void onError(Exception exception);

    void onCameraThreadFinish();
}
