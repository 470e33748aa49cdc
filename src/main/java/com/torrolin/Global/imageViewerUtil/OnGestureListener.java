package com.torrolin.Global.imageViewerUtil;

/**
 * Receives the gestures reported by a GestureDetector once registered through
 * setOnGestureListener.
 */
public interface OnGestureListener {
  /**
   * @param factor scale factor to be applied on current scale.
   * @param focusX focus point
   */
  void onScale(float factor, float focusX, float focusY);

  void onDrag(float distanceX, float distanceY);

  void onFling(float velocityX, float velocityY, float focusX, float focusY);
}
