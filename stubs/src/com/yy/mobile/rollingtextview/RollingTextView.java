/*
 * Stand-in for the RollingTextView library (com.yy.mobile.rollingtextview), which no registry
 * serves. A View showing one line of text; when the text changes, each changed character rolls
 * up out of view while the new one rolls in from below. Reads android:textSize and
 * android:textColor from the layout.
 */
package com.yy.mobile.rollingtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * The stub has only setText, getText and setAnimationInterpolator. The library's addCharOrder,
 * animation duration setting, and text size and colour setters are absent, so a changed character
 * rolls directly from old to new with no steps in between.
 */
public class RollingTextView extends View {
    private static final long ANIMATION_DURATION = 750;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private CharSequence previousText = "";
    private float progress = 1f;
    private Interpolator interpolator = new LinearInterpolator();
    private ValueAnimator animator;

    public RollingTextView(Context context) {
        this(context, null);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        int textColor = Color.BLACK;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.textSize, android.R.attr.textColor});
            textSize = a.getDimension(0, textSize);
            textColor = a.getColor(1, textColor);
            a.recycle();
        }
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence newText) {
        if (newText == null) {
            newText = "";
        }
        if (newText.toString().equals(text.toString())) {
            return;
        }
        previousText = text;
        text = newText;
        if (animator != null) {
            animator.cancel();
        }
        requestLayout();
        if (!isLaidOut()) {
            progress = 1f;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text.toString())) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(fm.bottom - fm.top) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.bottom - fm.top;
        float baseline = getPaddingTop() - fm.top
                + (getHeight() - getPaddingTop() - getPaddingBottom() - lineHeight) / 2;
        String now = text.toString();
        String before = previousText.toString();
        // Characters are matched from the right, so "9" -> "10" rolls the last digit.
        float right = getWidth() - getPaddingRight()
                - (getWidth() - getPaddingLeft() - getPaddingRight() - paint.measureText(now)) / 2;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        float x = right;
        for (int i = 1; i <= now.length(); i++) {
            String c = now.substring(now.length() - i, now.length() - i + 1);
            int j = before.length() - i;
            String old = j >= 0 ? before.substring(j, j + 1) : "";
            x -= paint.measureText(c);
            if (progress >= 1f || c.equals(old)) {
                canvas.drawText(c, x, baseline, paint);
            } else {
                float shift = lineHeight * progress;
                if (!old.isEmpty()) {
                    canvas.drawText(old, x, baseline - shift, paint);
                }
                canvas.drawText(c, x, baseline + lineHeight - shift, paint);
            }
        }
        canvas.restore();
    }
}
