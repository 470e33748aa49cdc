/*
 * Stand-in for the tag flow layout of the com.zhy "flowlayout" library (not served by Maven
 * Central). Shows one view per adapter item, laid out in rows by FlowLayout. Clicks are handled by
 * the views that the adapter returns.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter mTagAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter adapter) {
        if (mTagAdapter != null && mTagAdapter != adapter) {
            mTagAdapter.setObserver(null);
        }
        mTagAdapter = adapter;
        if (mTagAdapter != null) {
            mTagAdapter.setObserver(this);
        }
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        if (mTagAdapter == null) {
            return;
        }
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            if (tagView.getParent() != null) {
                ((android.view.ViewGroup) tagView.getParent()).removeView(tagView);
            }
            addView(tagView);
        }
    }
}
