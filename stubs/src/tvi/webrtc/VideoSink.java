/*
 * Stand-in for WebRTC's VideoSink (tvi.webrtc), shipped inside the Twilio Video SDK whose native
 * libraries do not load here. Receives the frames of a video track.
 */
package tvi.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
