package com.solreren.doc.voip

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator

/**
 * Call sounds for the voice and video screens: a ringing tone that loops until stopped, and a
 * short tone when a call is hung up. The tones come from the system ToneGenerator, so no sound
 * files are needed. One instance is shared until release().
 */
class SoundPoolManager private constructor() {

    private var playing = false
    private var toneGenerator: ToneGenerator? =
        ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME)

    fun playRinging() {
        if (!playing) {
            // The supervisory ringtone repeats until stopTone is called.
            toneGenerator?.startTone(ToneGenerator.TONE_SUP_RINGTONE)
            playing = true
        }
    }

    fun stopRinging() {
        if (playing) {
            toneGenerator?.stopTone()
            playing = false
        }
    }

    fun playDisconnect() {
        stopRinging()
        toneGenerator?.startTone(ToneGenerator.TONE_PROP_PROMPT, DISCONNECT_TONE_MS)
    }

    /**
     * Frees the tone generator; the next getInstance builds a new manager.
     */
    fun release() {
        stopRinging()
        toneGenerator?.release()
        toneGenerator = null
        instance = null
    }

    companion object {
        private const val DISCONNECT_TONE_MS = 500
        private var instance: SoundPoolManager? = null

        /**
         * The context is not kept: the tones need none.
         */
        @JvmStatic
        fun getInstance(context: Context): SoundPoolManager {
            if (instance == null) {
                instance = SoundPoolManager()
            }
            return instance!!
        }
    }
}
