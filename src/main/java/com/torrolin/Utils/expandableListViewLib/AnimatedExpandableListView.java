package com.torrolin.Utils.expandableListViewLib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * ExpandableListView whose groups can open and close with a height animation. Its adapter must be
 * an AnimatedExpandableListAdapter. While a group animates, its children are shown inside one
 * holder row whose height grows from 0 to their full height (expand) or shrinks back to 0
 * (collapse). An expanded group is expanded at once and animates open; a collapsing group stays
 * expanded until its animation ends and is then collapsed, which is when the
 * OnGroupCollapseListener runs.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter mAdapter;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * adapter must be an AnimatedExpandableListAdapter.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = (AnimatedExpandableListAdapter) adapter;
    }

    /**
     * Expands the group and animates its children open. A group that is still closing turns
     * around and opens again. Returns false when the group was already expanded.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        GroupAnimation running = mAdapter.mAnimations.get(groupPos);
        if (running != null && !running.mExpanding) {
            animateGroup(groupPos, true);
            return true;
        }
        boolean expanded = expandGroup(groupPos);
        if (expanded) {
            animateGroup(groupPos, true);
        }
        return expanded;
    }

    /**
     * Animates the group's children closed and collapses the group when the animation ends.
     * Calling it again while the group is closing changes nothing. Returns false when the group
     * is not expanded.
     */
    public boolean collapseGroupWithAnimation(int groupPos) {
        GroupAnimation running = mAdapter.mAnimations.get(groupPos);
        if (running != null && !running.mExpanding) {
            return true;
        }
        if (!isGroupExpanded(groupPos)) {
            return false;
        }
        animateGroup(groupPos, false);
        return true;
    }

    private void animateGroup(final int groupPos, final boolean expanding) {
        float start = expanding ? 0f : 1f;
        GroupAnimation previous = mAdapter.mAnimations.get(groupPos);
        if (previous != null) {
            // Continue from where the running animation is.
            start = previous.mFraction;
            previous.mAnimator.cancel();
        }
        final GroupAnimation animation = new GroupAnimation(expanding, start);
        mAdapter.mAnimations.put(groupPos, animation);
        mAdapter.notifyDataSetChanged();

        ValueAnimator animator = ValueAnimator.ofFloat(start, expanding ? 1f : 0f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                animation.mFraction = (float) valueAnimator.getAnimatedValue();
                if (animation.mHolder != null) {
                    animation.mHolder.requestLayout();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (mCancelled || mAdapter.mAnimations.get(groupPos) != animation) {
                    return;
                }
                mAdapter.mAnimations.remove(groupPos);
                if (expanding) {
                    // The holder row is replaced by the real child rows.
                    mAdapter.notifyDataSetChanged();
                } else {
                    collapseGroup(groupPos);
                }
            }
        });
        animation.mAnimator = animator;
        animator.start();
    }

    /**
     * State of one running group animation. mFraction is the shown part of the children's full
     * height, from 0 to 1.
     */
    private static class GroupAnimation {
        final boolean mExpanding;
        float mFraction;
        ValueAnimator mAnimator;
        View mHolder;

        GroupAnimation(boolean expanding, float fraction) {
            mExpanding = expanding;
            mFraction = fraction;
        }
    }

    /**
     * Holder row for an animating group: the real child views stacked vertically, cut to the
     * animated part of their height.
     */
    private static class AnimationHolderView extends LinearLayout {
        private final GroupAnimation mAnimation;

        AnimationHolderView(Context context, GroupAnimation animation) {
            super(context);
            mAnimation = animation;
            setOrientation(VERTICAL);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int fullHeight = getMeasuredHeight();
            setMeasuredDimension(getMeasuredWidth(), Math.round(fullHeight * mAnimation.mFraction));
        }
    }

    /**
     * Adapter for AnimatedExpandableListView. Subclasses supply their children through
     * getRealChildView and getRealChildrenCount; getChildView and getChildrenCount are used by the
     * list to show the holder row while a group animates.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        private static final int REAL_CHILD_TYPE = 0;
        private static final int HOLDER_CHILD_TYPE = 1;

        private final SparseArray<GroupAnimation> mAnimations = new SparseArray<GroupAnimation>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            GroupAnimation animation = mAnimations.get(groupPosition);
            if (animation == null) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            AnimationHolderView holder = new AnimationHolderView(parent.getContext(), animation);
            int count = getRealChildrenCount(groupPosition);
            for (int i = 0; i < count; i++) {
                holder.addView(getRealChildView(groupPosition, i, i == count - 1, null, holder));
            }
            animation.mHolder = holder;
            return holder;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            if (mAnimations.get(groupPosition) != null) {
                return 1;
            }
            return getRealChildrenCount(groupPosition);
        }

        /**
         * Holder rows get their own view type, so a holder is never handed to getRealChildView as
         * a convertView.
         */
        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return mAnimations.get(groupPosition) != null ? HOLDER_CHILD_TYPE : REAL_CHILD_TYPE;
        }

        @Override
        public int getChildTypeCount() {
            return 2;
        }
    }
}
