/*
 * Four no-argument callbacks an implementer receives, named for permission request states.
 */
package com.torrolin.Global.listener;

public interface PermissionListener {
    void onPermissionNeeded();
    void onPermissionPreviouslyDenied();
    void onPermissionGranted();
    void onPermissionDenied();
}
