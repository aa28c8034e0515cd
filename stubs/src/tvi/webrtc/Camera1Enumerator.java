/*
 * Stand-in for WebRTC's Camera1Enumerator (tvi.webrtc), shipped inside the Twilio Video SDK whose
 * native libraries do not load here. Lists the device's cameras through android.hardware.Camera,
 * named "Camera <index>, Facing <front|back>, Orientation <degrees>" as WebRTC names them.
 */
package tvi.webrtc;

import android.hardware.Camera;

@SuppressWarnings("deprecation")
public class Camera1Enumerator {
    public String[] getDeviceNames() {
        int count = Camera.getNumberOfCameras();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            String facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
            names[i] = "Camera " + i + ", Facing " + facing + ", Orientation " + info.orientation;
        }
        return names;
    }

    public boolean isFrontFacing(String deviceName) {
        return deviceName != null && deviceName.contains(", Facing front,");
    }

    public boolean isBackFacing(String deviceName) {
        return deviceName != null && deviceName.contains(", Facing back,");
    }
}
