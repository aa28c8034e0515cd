/*
 * Stand-in for Twilio Video's VideoView (com.twilio.video). The served SDK needs native libraries
 * that do not load here; this plain Java one carries no media. It shows no picture: a black area
 * that reports the first frame and each new frame size to its RendererEvents listener.
 */
package com.twilio.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import tvi.webrtc.RendererCommon;
import tvi.webrtc.VideoFrame;
import tvi.webrtc.VideoSink;

public class VideoView extends View implements VideoSink {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RendererCommon.RendererEvents listener;
    private boolean mirror;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public boolean getMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        setScaleX(mirror ? -1f : 1f);
    }

    public void setListener(RendererCommon.RendererEvents listener) {
        this.listener = listener;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        mainHandler.post(() -> {
            if (!firstFrameRendered) {
                firstFrameRendered = true;
                if (listener != null) {
                    listener.onFirstFrameRendered();
                }
            }
            if (frame.getWidth() != frameWidth || frame.getHeight() != frameHeight
                    || frame.getRotation() != frameRotation) {
                frameWidth = frame.getWidth();
                frameHeight = frame.getHeight();
                frameRotation = frame.getRotation();
                if (listener != null) {
                    listener.onFrameResolutionChanged(frameWidth, frameHeight, frameRotation);
                }
            }
        });
    }
}
