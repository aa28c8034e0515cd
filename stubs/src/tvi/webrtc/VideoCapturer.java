/*
 * Stand-in for WebRTC's VideoCapturer (tvi.webrtc), shipped inside the Twilio Video SDK whose
 * native libraries do not load here. A source of local video that a LocalVideoTrack starts at its
 * format and stops when released.
 */
package tvi.webrtc;

public interface VideoCapturer {
    void startCapture(int width, int height, int framerate);

    void stopCapture();

    boolean isScreencast();
}
