/*
 * Draws a switch whose look follows one shared value, mThumbPosition, running from 0 when
 * unchecked to 1 when checked. setChecked moves that value to the new end, over 200 ms when the
 * state changes while attached and at once otherwise. onDraw reads it to blend the track colour
 * and place the thumb. onMeasure asks for 52 by 28 dp plus padding.
 */
package com.torrolin.Utils.customswitch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Drawn on/off switch: a rounded track with a round thumb that slides right when checked. A tap
 * toggles it, and CompoundButton reports changes to the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

    /**
     * Converted with the screen density in onMeasure; at density 2 this asks for 104 by 56 px plus
     * padding.
     */
    private static final int DEFAULT_WIDTH_DP = 52;
    private static final int DEFAULT_HEIGHT_DP = 28;
    private static final int ANIMATION_DURATION = 200;
    private static final int TRACK_ON_COLOR = Color.parseColor("#2196F3");
    private static final int TRACK_OFF_COLOR = Color.parseColor("#BDBDBD");

    /**
     * Shared by the track and the thumb, so onDraw sets its colour again before each shape.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrackRect = new RectF();
    /** 0 is the off (left) end, 1 the on (right) end. */
    private float mThumbPosition;
    /**
     * Only the latest slide is kept; setChecked cancels it before starting another, so two
     * animators never write mThumbPosition at once.
     */
    private ValueAnimator mAnimator;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbPosition = isChecked() ? 1f : 0f;
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        // Read before super.setChecked, since afterwards isChecked() already equals checked.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The constructor of CompoundButton may call this before the fields exist.
        if (mPaint == null) {
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float target = checked ? 1f : 0f;
        // With no change, or while not attached, the thumb jumps straight to its end instead of
        // sliding.
        if (!changed || !isAttachedToWindow()) {
            mThumbPosition = target;
            invalidate();
            return;
        }
        // Starts from the current position, so a slide that is reversed halfway goes back from,
        // say, 0.4 rather than from the far end.
        mAnimator = ValueAnimator.ofFloat(mThumbPosition, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mThumbPosition = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        float radius = height / 2f;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(blend(TRACK_OFF_COLOR, TRACK_ON_COLOR, mThumbPosition));
        if (!isEnabled()) {
            // setColor resets the alpha to opaque, so the half alpha for a disabled switch is
            // applied after each setColor.
            mPaint.setAlpha(128);
        }
        mTrackRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        // With a 56 px track, radius is 28, inset 5.6 and thumbRadius 22.4.
        float inset = height * 0.1f;
        float thumbRadius = radius - inset;
        float startX = left + radius;
        float endX = right - radius;
        // For left 0, right 104 and radius 28, the centre runs from 28 to 76, so position 0.5 puts
        // it at 52.
        float cx = startX + (endX - startX) * mThumbPosition;
        mPaint.setColor(Color.WHITE);
        if (!isEnabled()) {
            mPaint.setAlpha(128);
        }
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }

    /**
     * Each channel moves linearly and is cut to an int; fraction 0 gives from, 1 gives to, and the
     * result is always fully opaque.
     */
    private static int blend(int from, int to, float fraction) {
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.rgb(r, g, b);
    }
}
