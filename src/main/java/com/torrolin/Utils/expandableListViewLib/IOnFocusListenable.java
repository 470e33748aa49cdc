/*
 * Callback contract for being told of window focus gain or loss.
 */
package com.torrolin.Utils.expandableListViewLib;

public interface IOnFocusListenable {

    public abstract void onWindowFocusChanged(boolean hasFocus);

}
