package com.torrolin.Global.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Base type for a scroll listener that asks for more items near the end of a list. The app only
 * declares a field of this type (ChatActivity) and never creates one, so no paging logic is
 * defined here.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
}
