package com.torrolin.Global.imageViewerUtil;

import android.view.MotionEvent;

/**
 * Detects gestures.
 */
public interface GestureDetector {

  /**
   * Forwards motion events to the manager.
   */
  boolean onTouchEvent(MotionEvent event);

  /**
   * Sets the listener which will receive notifications of various gestures.
   */
  void setOnGestureListener(OnGestureListener listener);

  /**
   * @return true when drag started and false when drag stopped.
   */
  boolean isDragging();

  /**
   * Counterpart of isDragging, reporting the state of a scale gesture.
   */
  boolean isScaling();
}
