/*
 * Declares one no-argument callback, onLoadMore, for an implementer to receive.
 */
package com.torrolin.Global.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
