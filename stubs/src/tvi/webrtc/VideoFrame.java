/*
 * Stand-in for WebRTC's VideoFrame (tvi.webrtc), shipped inside the Twilio Video SDK whose native
 * libraries do not load here. Carries no pixels, only the frame's size and rotation.
 */
package tvi.webrtc;

public class VideoFrame {
    private final int width;
    private final int height;
    private final int rotation;

    public VideoFrame(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
