/*
 * Stand-in for WebRTC's RendererCommon (tvi.webrtc), shipped inside the Twilio Video SDK whose
 * native libraries do not load here.
 */
package tvi.webrtc;

public final class RendererCommon {
    private RendererCommon() {
    }

    /** Told by a renderer about the frames it shows. */
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
}
