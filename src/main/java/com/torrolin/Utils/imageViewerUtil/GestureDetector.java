/*
 * Touch-processor contract: takes MotionEvents, reports gestures to an OnGestureListener, and
 * exposes its drag and scale state.
 */
package com.torrolin.Utils.imageViewerUtil;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent event);

    public void setOnGestureListener(OnGestureListener listener);

    public boolean isDragging();

    public boolean isScaling();

}
