/*
 * Draws a two-thumb range bar and turns touches into a selected range. The constructor reads the
 * fixed bounds. setMinStartValue and setMaxStartValue only stage values, and apply() moves the
 * thumbs to them. During a gesture, ACTION_DOWN picks a thumb with thumbFor. Each move then goes
 * through moveThumb, which converts x to a value with xToValue, updates the selected value and
 * calls invalidate. onDraw maps the values back to pixels with valueToX. Both listeners receive
 * the selected floats rounded to Long. apply and moveThumb keep the left value at or below the
 * right one.
 */
package com.torrolin.Utils.customViewPak;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.torrolin.R;

/**
 * Horizontal seek bar with two thumbs that select a range between min_value and max_value (XML
 * attributes of the CrystalRangeSeekbar styleable; 0 and 100 when absent). Values are reported as
 * whole numbers (Long). While a thumb is dragged, and after apply(), the change listener gets the
 * current range; when the finger is lifted the final value listener gets it.
 */
public class CrystalRangeSeekbar extends View {

    private static final int BAR_COLOR = Color.parseColor("#D6D6D6");
    private static final int RANGE_COLOR = Color.parseColor("#2196F3");
    /**
     * The thumb radius also insets the bar at each end (barLeft and barRight), so a thumb at
     * either end stays inside the padding.
     */
    private static final float THUMB_RADIUS_DP = 10f;
    private static final float BAR_HEIGHT_DP = 4f;
    /**
     * Content height onMeasure asks for. Vertical padding is added on top of it.
     */
    private static final float DEFAULT_HEIGHT_DP = 32f;

    private static final int NO_THUMB = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;

    /**
     * One shared paint whose colour is switched during onDraw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    private final float mAbsoluteMin;
    private final float mAbsoluteMax;
    private float mMinStartValue;
    private float mMaxStartValue;
    /**
     * The current range as floats. apply and moveThumb keep mAbsoluteMin <= mSelectedMin <=
     * mSelectedMax <= mAbsoluteMax.
     */
    private float mSelectedMin;
    private float mSelectedMax;
    /**
     * The thumb the current gesture drags. It is NO_THUMB between gestures, so moveThumb then does
     * nothing.
     */
    private int mPressedThumb = NO_THUMB;

    private OnRangeSeekbarChangeListener mChangeListener;
    private OnRangeSeekbarFinalValueListener mFinalValueListener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts the dp constants to pixels. For example, density 2 gives a 20 px thumb radius
        // and a 4 px half-bar.
        mDensity = getResources().getDisplayMetrics().density;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CrystalRangeSeekbar);
        mAbsoluteMin = array.getFloat(R.styleable.CrystalRangeSeekbar_min_value, 0f);
        mAbsoluteMax = array.getFloat(R.styleable.CrystalRangeSeekbar_max_value, 100f);
        array.recycle();
        mMinStartValue = mAbsoluteMin;
        mMaxStartValue = mAbsoluteMax;
        mSelectedMin = mAbsoluteMin;
        mSelectedMax = mAbsoluteMax;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        mChangeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        mFinalValueListener = listener;
    }

    /**
     * Value the left thumb takes at the next apply().
     */
    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        mMinStartValue = minStartValue;
        return this;
    }

    /**
     * Value the right thumb takes at the next apply().
     */
    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        mMaxStartValue = maxStartValue;
        return this;
    }

    /**
     * Moves the thumbs to the start values, kept inside the range and in order, and reports the
     * new range to the change listener.
     */
    public void apply() {
        // Each value is clamped first, and the left one is pulled down if they cross. Range 0–100
        // with starts 80 and 30 gives 30 and 30; starts -5 and 120 give 0 and 100.
        mSelectedMin = clamp(mMinStartValue);
        mSelectedMax = clamp(mMaxStartValue);
        if (mSelectedMin > mSelectedMax) {
            mSelectedMin = mSelectedMax;
        }
        invalidate();
        notifyValueChanged();
    }

    private float clamp(float value) {
        return Math.max(mAbsoluteMin, Math.min(mAbsoluteMax, value));
    }

    private Long reportedValue(float value) {
        // Math.round on a float rounds halves up, so 12.5 reports 13 and -2.5 reports -2.
        return Long.valueOf(Math.round(value));
    }

    private void notifyValueChanged() {
        if (mChangeListener != null) {
            mChangeListener.valueChanged(reportedValue(mSelectedMin), reportedValue(mSelectedMax));
        }
    }

    private void notifyFinalValue() {
        if (mFinalValueListener != null) {
            mFinalValueListener.finalValue(reportedValue(mSelectedMin), reportedValue(mSelectedMax));
        }
    }

    private float barLeft() {
        return getPaddingLeft() + THUMB_RADIUS_DP * mDensity;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - THUMB_RADIUS_DP * mDensity;
    }

    private float valueToX(float value) {
        float span = mAbsoluteMax - mAbsoluteMin;
        // A zero span (min_value equal to max_value) maps every value to barLeft instead of
        // dividing by zero. Example: range 0–100 on a bar from 20 to 220 px puts 25 at 20 + 0.25 ×
        // 200 = 70.
        float fraction = span == 0 ? 0 : (value - mAbsoluteMin) / span;
        return barLeft() + fraction * (barRight() - barLeft());
    }

    private float xToValue(float x) {
        float width = barRight() - barLeft();
        // A bar with no positive width, such as before layout, maps every touch to the minimum.
        float fraction = width <= 0 ? 0 : (x - barLeft()) / width;
        // Touches past either end are clamped, so dragging off the bar pins the thumb at min or
        // max. Example: bar 20–220, x 270 gives fraction 1.25, which is clamped to 1 and yields
        // the maximum.
        fraction = Math.max(0f, Math.min(1f, fraction));
        return mAbsoluteMin + fraction * (mAbsoluteMax - mAbsoluteMin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width takes whatever the parent offers. The wanted height is 32 dp plus padding,
        // which resolveSize caps or replaces according to the spec.
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * mDensity) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertical centre of the padded area; the bar and the thumbs are centred on it.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float halfBar = BAR_HEIGHT_DP * mDensity / 2f;
        float minX = valueToX(mSelectedMin);
        float maxX = valueToX(mSelectedMax);

        mPaint.setColor(BAR_COLOR);
        canvas.drawRect(barLeft(), centerY - halfBar, barRight(), centerY + halfBar, mPaint);
        mPaint.setColor(RANGE_COLOR);
        canvas.drawRect(minX, centerY - halfBar, maxX, centerY + halfBar, mPaint);

        float radius = THUMB_RADIUS_DP * mDensity;
        // The thumbs reuse RANGE_COLOR, which is still set from the segment above. Reordering
        // these calls changes the thumb colour.
        canvas.drawCircle(minX, centerY, radius, mPaint);
        canvas.drawCircle(maxX, centerY, radius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so it consumes no gesture and no listener fires.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb is picked once per gesture. Later moves keep dragging it, and
                // moveThumb stops it at the other thumb.
                mPressedThumb = thumbFor(x);
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over the horizontal drag partway
                    // through.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                // A tap anywhere on the bar jumps the nearer thumb to the touch at once.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
                // The lift point is applied before the final report, so the final listener sees
                // it.
                moveThumb(x);
                mPressedThumb = NO_THUMB;
                setPressed(false);
                notifyFinalValue();
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel does not move the thumb to the last x but still reports the current
                // range as final.
                mPressedThumb = NO_THUMB;
                setPressed(false);
                notifyFinalValue();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The thumb nearer to x. When both sit on the same spot, a touch left of it takes the left
     * thumb and a touch right of it the right one, so the thumbs can always be separated.
     */
    private int thumbFor(float x) {
        float minX = valueToX(mSelectedMin);
        float maxX = valueToX(mSelectedMax);
        if (minX == maxX) {
            return x <= minX ? MIN_THUMB : MAX_THUMB;
        }
        // Ties go to the left thumb.
        return Math.abs(x - minX) <= Math.abs(x - maxX) ? MIN_THUMB : MAX_THUMB;
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (mPressedThumb == MIN_THUMB) {
            // Each thumb stops at the other, so dragging past it leaves both at the same value.
            mSelectedMin = Math.min(value, mSelectedMax);
        } else if (mPressedThumb == MAX_THUMB) {
            mSelectedMax = Math.max(value, mSelectedMin);
        } else {
            return;
        }
        invalidate();
        notifyValueChanged();
    }

    public interface OnRangeSeekbarChangeListener {
        /**
         * Values arrive as Long boxed in Number.
         */
        void valueChanged(Number minValue, Number maxValue);
    }

    public interface OnRangeSeekbarFinalValueListener {
        void finalValue(Number minValue, Number maxValue);
    }
}
