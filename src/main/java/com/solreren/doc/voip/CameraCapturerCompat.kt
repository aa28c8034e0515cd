package com.solreren.doc.voip

import android.content.Context
import com.twilio.video.CameraCapturer
import tvi.webrtc.Camera1Enumerator

/**
 * The camera a video call captures from. It starts on the front camera (the back one when there
 * is no front camera), and switchCamera() flips between the two.
 */
class CameraCapturerCompat private constructor(
    context: Context,
    private val frontCameraId: String?,
    private val backCameraId: String?
) : CameraCapturer(context, frontCameraId ?: backCameraId) {

    fun switchCamera() {
        val otherCameraId = if (cameraId == frontCameraId) backCameraId else frontCameraId
        if (otherCameraId != null) {
            switchCamera(otherCameraId)
        }
    }

    companion object {
        fun newInstance(context: Context): CameraCapturerCompat {
            val enumerator = Camera1Enumerator()
            val deviceNames = enumerator.deviceNames
            return CameraCapturerCompat(
                context,
                deviceNames.firstOrNull { enumerator.isFrontFacing(it) },
                deviceNames.firstOrNull { enumerator.isBackFacing(it) }
            )
        }
    }
}
