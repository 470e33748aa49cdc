package com.torrolin.Global.imageViewerUtil;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch to zoom between MIN_SCALE and MAX_SCALE, drag to pan while
 * zoomed, double tap to switch between MIN_SCALE and MID_SCALE.
 * <p>
 * The view is put into ScaleType.MATRIX. Its matrix is a base matrix that fits the picture into
 * the view (like FIT_CENTER) followed by the user's zoom and pan, which are kept so the picture
 * never leaves a gap at an edge it could cover.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener, OnGestureListener {

    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private ImageView mImageView;
    private GestureDetector mScaleDragDetector;
    private android.view.GestureDetector mTapDetector;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    /**
     * Size of the drawable the base matrix was made for, to notice a new picture.
     */
    private int mFittedDrawableWidth = -1;
    private int mFittedDrawableHeight = -1;

    private OnMatrixChangedListener mMatrixChangeListener;
    private OnPhotoTapListener mPhotoTapListener;
    private OnSingleFlingListener mSingleFlingListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        Context context = imageView.getContext();

        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);

        mScaleDragDetector = new ScaleDragDetector(context);
        mScaleDragDetector.setOnGestureListener(this);

        mTapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float targetScale = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                mSuppMatrix.postScale(targetScale / scale, targetScale / scale, e.getX(), e.getY());
                checkAndApplyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoTapListener == null) {
                    return false;
                }
                RectF displayRect = getDisplayRect();
                if (displayRect != null && displayRect.contains(e.getX(), e.getY())) {
                    // Position inside the picture, 0 to 1 from its left and top edges.
                    float xFraction = (e.getX() - displayRect.left) / displayRect.width();
                    float yFraction = (e.getY() - displayRect.top) / displayRect.height();
                    mPhotoTapListener.onPhotoTap(mImageView, xFraction, yFraction);
                } else {
                    mPhotoTapListener.onOutsidePhotoTap();
                }
                return true;
            }

            /**
             * A fling is handed on only while the picture is not zoomed; when zoomed, the finger
             * movement already panned it.
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mSingleFlingListener != null && getScale() <= MIN_SCALE && !mScaleDragDetector.isScaling()) {
                    return mSingleFlingListener.onFling(e1, e2, velocityX, velocityY);
                }
                return false;
            }
        });

        updateBaseMatrix();
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mMatrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        mSingleFlingListener = listener;
    }

    /**
     * Detaches from the ImageView; call when the screen is destroyed.
     */
    public void cleanup() {
        if (mImageView != null) {
            mImageView.setOnTouchListener(null);
            mImageView.removeOnLayoutChangeListener(this);
        }
        mImageView = null;
        mMatrixChangeListener = null;
        mPhotoTapListener = null;
        mSingleFlingListener = null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return false;
        }
        if (drawable.getIntrinsicWidth() != mFittedDrawableWidth
                || drawable.getIntrinsicHeight() != mFittedDrawableHeight) {
            updateBaseMatrix();
        }

        ViewParent parent = view.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keep a scrolling parent from taking the gesture while the picture is handled.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        mScaleDragDetector.onTouchEvent(event);
        mTapDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Drawable drawable = mImageView.getDrawable();
        boolean sizeChanged = (right - left) != (oldRight - oldLeft) || (bottom - top) != (oldBottom - oldTop);
        boolean pictureChanged = drawable != null
                && (drawable.getIntrinsicWidth() != mFittedDrawableWidth
                || drawable.getIntrinsicHeight() != mFittedDrawableHeight);
        if (sizeChanged || pictureChanged) {
            updateBaseMatrix();
        }
    }

    @Override
    public void onScale(float factor, float focusX, float focusY) {
        float scale = getScale();
        if (scale * factor > MAX_SCALE) {
            factor = MAX_SCALE / scale;
        } else if (scale * factor < MIN_SCALE) {
            factor = MIN_SCALE / scale;
        }
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndApplyMatrix();
    }

    @Override
    public void onDrag(float distanceX, float distanceY) {
        mSuppMatrix.postTranslate(distanceX, distanceY);
        checkAndApplyMatrix();
    }

    /**
     * The drag detector here reports no flings (the tap detector hands them to the
     * OnSingleFlingListener), so panning stops when the finger lifts.
     */
    @Override
    public void onFling(float velocityX, float velocityY, float focusX, float focusY) {
    }

    /**
     * Zoom of the user matrix: 1 when the picture just fits the view.
     */
    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * Fits the picture into the view, centred, and drops the user's zoom and pan. Nothing happens
     * before the view is laid out or while it has no picture.
     */
    private void updateBaseMatrix() {
        Drawable drawable = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth();
        int viewHeight = mImageView.getHeight();
        if (drawable == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        mFittedDrawableWidth = drawable.getIntrinsicWidth();
        mFittedDrawableHeight = drawable.getIntrinsicHeight();

        RectF drawableRect = new RectF(0, 0, mFittedDrawableWidth, mFittedDrawableHeight);
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        mBaseMatrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
        mSuppMatrix.reset();
        checkAndApplyMatrix();
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * Where the picture is drawn in the view, or null when there is no picture.
     */
    private RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * Moves the picture back so that along each axis it is centred when smaller than the view
     * and leaves no gap at either edge when larger, then shows the result.
     */
    private void checkAndApplyMatrix() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = mImageView.getWidth();
        int viewHeight = mImageView.getHeight();

        float deltaX = 0;
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }

        float deltaY = 0;
        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        mSuppMatrix.postTranslate(deltaX, deltaY);
        mImageView.setImageMatrix(getDrawMatrix());

        if (mMatrixChangeListener != null) {
            RectF displayRect = getDisplayRect();
            if (displayRect != null) {
                mMatrixChangeListener.onMatrixChanged(new RectF(displayRect));
            }
        }
    }

    /**
     * Told the picture's new place in the view after every zoom or pan.
     */
    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    /**
     * Told about single taps: onPhotoTap with the position inside the picture (0 to 1 from its
     * left and top), or onOutsidePhotoTap for a tap beside it.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    /**
     * Told about a one-finger fling over the picture while it is not zoomed.
     */
    public interface OnSingleFlingListener {
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    /**
     * GestureDetector for pinch zoom (via ScaleGestureDetector) and drags. A drag follows the
     * average position of all fingers on the view and starts once it passes the touch slop.
     */
    private static class ScaleDragDetector implements GestureDetector {

        private final ScaleGestureDetector mScaleDetector;
        private final float mTouchSlop;
        private OnGestureListener mListener;

        private float mLastX;
        private float mLastY;
        private boolean mIsDragging;

        ScaleDragDetector(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                        return false;
                    }
                    if (mListener != null) {
                        mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                    }
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            mScaleDetector.onTouchEvent(event);

            // The finger that is lifting on ACTION_POINTER_UP is left out of the average.
            int skipIndex = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            float sumX = 0;
            float sumY = 0;
            int count = 0;
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (i != skipIndex) {
                    sumX += event.getX(i);
                    sumY += event.getY(i);
                    count++;
                }
            }
            if (count == 0) {
                return true;
            }
            float x = sumX / count;
            float y = sumY / count;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mIsDragging = false;
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // The average jumps when a finger is added or lifted, so start from here.
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float distanceX = x - mLastX;
                    float distanceY = y - mLastY;
                    if (!mIsDragging) {
                        mIsDragging = Math.hypot(distanceX, distanceY) >= mTouchSlop;
                    }
                    if (mIsDragging) {
                        if (mListener != null) {
                            mListener.onDrag(distanceX, distanceY);
                        }
                        mLastX = x;
                        mLastY = y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIsDragging = false;
                    break;
            }
            return true;
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isDragging() {
            return mIsDragging;
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }
    }
}
