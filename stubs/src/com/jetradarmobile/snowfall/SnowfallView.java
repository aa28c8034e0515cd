/*
 * Stand-in for the Snowfall library's SnowfallView (com.jetradarmobile.snowfall), which no
 * registry serves. Draws white flakes that drift down the view and wrap to the top;
 * stopFalling() lets the flakes on screen fall out without new ones appearing.
 */
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class SnowfallView extends View {
    private static final int FLAKES = 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private float[] x;
    private float[] y;
    private float[] radius;
    private float[] speed;
    private boolean[] gone;
    private boolean falling = true;

    public SnowfallView(Context context) {
        this(context, null);
    }

    /**
     * The attributes only reach View: unlike the library, no snowflake count, image, size or speed
     * attribute is read, so there are always 60 white circles.
     */
    public SnowfallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnowfallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        x = new float[FLAKES];
        y = new float[FLAKES];
        radius = new float[FLAKES];
        speed = new float[FLAKES];
        gone = new boolean[FLAKES];
        for (int i = 0; i < FLAKES; i++) {
            x[i] = random.nextFloat() * w;
            y[i] = random.nextFloat() * h;
            radius[i] = (1.5f + random.nextFloat() * 2.5f) * density;
            speed[i] = (1f + random.nextFloat() * 2f) * density;
        }
    }

    /** New flakes stop appearing; the ones on screen fall out of view. */
    public void stopFalling() {
        falling = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (x == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        boolean anyVisible = false;
        for (int i = 0; i < FLAKES; i++) {
            if (gone[i]) {
                continue;
            }
            y[i] += speed[i];
            x[i] += (random.nextFloat() - 0.5f) * speed[i] * 0.5f;
            if (y[i] - radius[i] > h) {
                if (falling) {
                    y[i] = -radius[i];
                    x[i] = random.nextFloat() * w;
                } else {
                    gone[i] = true;
                    continue;
                }
            }
            paint.setAlpha(150 + (int) (radius[i] * 10) % 100);
            canvas.drawCircle(x[i], y[i], radius[i], paint);
            anyVisible = true;
        }
        if (anyVisible && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
