/*
 * Stand-in for the tag adapter of the com.zhy "flowlayout" library (not served by Maven Central).
 * Holds the tag data; the subclass builds one view per tag in getView. notifyDataChanged makes the
 * TagFlowLayout that shows this adapter rebuild its tag views from the current data.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    private TagFlowLayout mObserver;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    T getItem(int position) {
        return mTagDatas.get(position);
    }

    void setObserver(TagFlowLayout observer) {
        mObserver = observer;
    }

    public void notifyDataChanged() {
        if (mObserver != null) {
            mObserver.changeAdapter();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
