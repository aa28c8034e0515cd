/*
 * Stand-in for the Spotlight library's SpotlightView (com.wooplr.spotlight), which no registry
 * serves. An overlay laid over the activity's window: a mask with a clear circle around the
 * target, a ring and a line in the line colour, and the heading and sub-heading texts. Each usage
 * id is shown once per install (remembered in SharedPreferences). Touching the target, or
 * anywhere when dismissOnTouch is set, or Back when dismissOnBackPress is set, closes it and
 * tells the listener.
 */
package com.wooplr.spotlight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.utils.SpotlightListener;

/**
 * The overlay simply fades in, with no reveal animation, no drawn-in line and no delayed text. The
 * Builder offers only a subset of the library's options.
 */
public class SpotlightView extends FrameLayout {
    private static final String PREFS = "spotlight_view_prefs";
    private static final long FADE_DURATION = 400;

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout texts;
    private final TextView headingTv;
    private final TextView subHeadingTv;
    private final int[] targetLocation = new int[2];
    private final int[] ownLocation = new int[2];

    private final SpotlightConfig config = new SpotlightConfig();
    private View target;
    private String usageId;
    private SpotlightListener listener;
    private boolean dismissed;

    private SpotlightView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setFocusableInTouchMode(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));

        texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) dp(24);
        texts.setPadding(pad, 0, pad, 0);
        headingTv = new TextView(context);
        headingTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        subHeadingTv = new TextView(context);
        subHeadingTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(headingTv);
        texts.addView(subHeadingTv);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setListener(SpotlightListener listener) {
        this.listener = listener;
    }

    private void show(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (usageId != null && prefs.getBoolean(usageId, false)) {
            return;
        }
        if (usageId != null) {
            prefs.edit().putBoolean(usageId, true).apply();
        }
        headingTv.setTextColor(config.headingTvColor);
        subHeadingTv.setTextColor(config.subHeadingTvColor);
        linePaint.setColor(config.lineAndArcColor);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setAlpha(0f);
        animate().alpha(1f).setDuration(FADE_DURATION).setListener(null).start();
        requestFocus();
    }

    private float[] targetCircle() {
        target.getLocationInWindow(targetLocation);
        getLocationInWindow(ownLocation);
        float cx = targetLocation[0] - ownLocation[0] + target.getWidth() / 2f;
        float cy = targetLocation[1] - ownLocation[1] + target.getHeight() / 2f;
        float r = Math.max(target.getWidth(), target.getHeight()) / 2f + dp(12);
        return new float[]{cx, cy, r};
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (target == null) {
            return;
        }
        float[] c = targetCircle();
        float gap = dp(48);
        // Texts go below the target when it sits in the upper half, above it otherwise.
        float y = c[1] < getHeight() / 2f ? c[1] + c[2] + gap : c[1] - c[2] - gap - texts.getHeight();
        texts.setTranslationY(Math.max(0, y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(config.maskColor);
        if (target == null) {
            return;
        }
        float[] c = targetCircle();
        canvas.drawCircle(c[0], c[1], c[2], clearPaint);
        canvas.drawCircle(c[0], c[1], c[2], linePaint);
        float textTop = texts.getTranslationY();
        if (textTop > c[1]) {
            canvas.drawLine(c[0], c[1] + c[2], c[0], textTop, linePaint);
        } else {
            canvas.drawLine(c[0], c[1] - c[2], c[0], textTop + texts.getHeight(), linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        boolean onTarget = false;
        if (target != null) {
            float[] c = targetCircle();
            float dx = event.getX() - c[0];
            float dy = event.getY() - c[1];
            onTarget = dx * dx + dy * dy <= c[2] * c[2];
        }
        // Touching the target only closes the overlay; the touch is not passed on to the target
        // view, and nothing here matches the library's performClick option.
        if (onTarget || config.dismissOnTouch) {
            dismiss();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && config.dismissOnBackpress) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        animate().alpha(0f).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(SpotlightView.this);
                }
                if (listener != null) {
                    listener.onUserClicked(usageId);
                }
            }
        }).start();
    }

    public static class Builder {
        private final Activity activity;
        private final SpotlightView spotlightView;

        public Builder(Activity activity) {
            this.activity = activity;
            this.spotlightView = new SpotlightView(activity);
        }

        public Builder setConfiguration(SpotlightConfig configuration) {
            if (configuration != null) {
                SpotlightConfig own = spotlightView.config;
                own.maskColor = configuration.maskColor;
                own.headingTvColor = configuration.headingTvColor;
                own.subHeadingTvColor = configuration.subHeadingTvColor;
                own.lineAndArcColor = configuration.lineAndArcColor;
                own.dismissOnTouch = configuration.dismissOnTouch;
                own.dismissOnBackpress = configuration.dismissOnBackpress;
            }
            return this;
        }

        public Builder headingTvText(String text) {
            spotlightView.headingTv.setText(text);
            return this;
        }

        public Builder subHeadingTvText(String text) {
            spotlightView.subHeadingTv.setText(text);
            return this;
        }

        public Builder target(View target) {
            spotlightView.target = target;
            return this;
        }

        public Builder usageId(String usageId) {
            spotlightView.usageId = usageId;
            return this;
        }

        public Builder dismissOnTouch(boolean dismissOnTouch) {
            spotlightView.config.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismissOnBackPress) {
            spotlightView.config.dismissOnBackpress = dismissOnBackPress;
            return this;
        }

        public Builder setListener(SpotlightListener listener) {
            spotlightView.listener = listener;
            return this;
        }

        public SpotlightView show() {
            spotlightView.show(activity);
            return spotlightView;
        }
    }
}
