package com.daasuu.camerarecorder;

/** Stands in for daasuu CameraRecorder's lens choice (the library is not served). */
public enum LensFacing {
    FRONT,
    BACK
}
