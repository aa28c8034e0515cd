/*
 * Stand-in for Twilio Video's CameraCapturer (com.twilio.video). The served SDK needs native
 * libraries that do not load here; this plain Java one carries no media. A camera, by its id, as a
 * VideoCapturer; with no media here, starting and stopping capture have nothing to drive.
 */
package com.twilio.video;

import android.content.Context;

import tvi.webrtc.VideoCapturer;

public class CameraCapturer implements VideoCapturer {
    private String cameraId;

    public CameraCapturer(Context context, String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void switchCamera(String newCameraId) {
        this.cameraId = newCameraId;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
