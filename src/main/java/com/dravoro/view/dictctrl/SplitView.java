/*
 * A two-pane container laid out along one axis, with an optional divider view between the panes.
 * The location rate splits the space left after the divider, so rate 1 gives equal panes and rate
 * 2 gives the first pane two thirds. Measure and layout both call splitSizes, which works out the
 * three sizes from the visible views, state and rate. A press within a slop distance of the
 * divider starts a drag; each move turns the touch position into a new clamped rate, and on
 * release the listener gets the old and new rates. States 1 and 2 hide a pane and the divider, so
 * no drag can start then.
 */
package com.dravoro.view.dictctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two panes with a draggable divider between them. Orientation 0 puts the second view right of
 * the first, 1 puts it below. The location rate is the first pane's size divided by the second's.
 * State 0 shows both panes, 1 only the second, 2 only the first.
 */
public class SplitView extends ViewGroup {

    public static interface OnSplitChangedListener {
        public void onSplitChanged(float lastRate, float curRate, View movedView);
    }

    public static interface SplitChangedListener extends OnSplitChangedListener {
    }

    private static final int DEFAULT_DIVIDER_DP = 6;
    /**
     * The slop is in raw pixels, not dp, so it covers less physical space on denser screens.
     */
    private static final int TOUCH_SLOP_PX = 20;

    private View mFirstView;
    private View mSecondView;
    private View mDivider;
    private int mOrientation = 0;
    private int mState = 0;
    /**
     * Rate 1 gives equal panes.
     */
    private float mLocationRate = 1.0f;
    private float mMinLocationRate = 0.1f;
    private float mMaxLocationRate = 10f;
    private OnSplitChangedListener mListener;
    private boolean mDragging = false;
    private float mDragStartRate;

    public SplitView(Context context) {
        super(context);
    }

    public SplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getFirstView() {
        return mFirstView;
    }

    public void setFirstView(View view) {
        // Adds the new view and removes the old one only if it is still a child here, so setting
        // the same view again does nothing.
        mFirstView = replaceChild(mFirstView, view, null);
    }

    public View getSecondView() {
        return mSecondView;
    }

    public void setSecondView(View view) {
        mSecondView = replaceChild(mSecondView, view, null);
    }

    public void setDivider(View divider, ViewGroup.LayoutParams params) {
        mDivider = replaceChild(mDivider, divider, params);
    }

    /** The divider, created plain if none was set. */
    public View getDivider() {
        if (mDivider == null) {
            // 6 dp rounded to pixels, e.g. 12 pixels at density 2.0; creating the divider also
            // adds it as a child.
            int size = (int) (DEFAULT_DIVIDER_DP * getResources().getDisplayMetrics().density + 0.5f);
            setDivider(new View(getContext()), new ViewGroup.LayoutParams(size, size));
        }
        return mDivider;
    }

    public View getDividerIfExist() {
        return mDivider;
    }

    public int getOrentation() {
        return mOrientation;
    }

    public void setOrentation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    public void setMinLocationRate(float rate) {
        mMinLocationRate = rate;
    }

    public void setMaxLocationRate(float rate) {
        mMaxLocationRate = rate;
    }

    public float getLocationRate() {
        return mLocationRate;
    }

    public void setLocationRate(float rate) {
        // Clamped to the current bounds, e.g. 20 becomes 10 by default; changing the bounds later
        // does not re-clamp the stored rate.
        mLocationRate = Math.max(mMinLocationRate, Math.min(mMaxLocationRate, rate));
        requestLayout();
    }

    public void setState(int state) {
        mState = state;
        requestLayout();
        invalidate();
    }

    public void setOnSplitChangedListener(OnSplitChangedListener listener) {
        mListener = listener;
    }

    private View replaceChild(View old, View view, ViewGroup.LayoutParams params) {
        // The old view is removed only when it is replaced by a different one and is still
        // attached here.
        if (old != null && old != view && old.getParent() == this) {
            removeView(old);
        }
        // A view already in this group is not added again; only its layout params are updated when
        // new ones are given.
        if (view != null && view.getParent() != this) {
            if (params != null) {
                addView(view, params);
            } else {
                addView(view);
            }
        } else if (view != null && params != null) {
            view.setLayoutParams(params);
        }
        return view;
    }

    private int getDividerThickness() {
        // The divider takes no space unless both panes are shown, so hidden states give the
        // remaining pane the full length.
        if (mDivider == null || mState != 0) {
            return 0;
        }
        ViewGroup.LayoutParams lp = mDivider.getLayoutParams();
        // Using the larger of width and height lets one params object serve both orientations;
        // MATCH_PARENT and WRAP_CONTENT are negative, so they fall back to the default.
        int size = (lp == null) ? 0 : Math.max(lp.width, lp.height);
        if (size <= 0) {
            size = (int) (DEFAULT_DIVIDER_DP * getResources().getDisplayMetrics().density + 0.5f);
        }
        return size;
    }

    private boolean isShown(View view) {
        // A GONE view is never shown; otherwise the state decides, and the divider is shown only
        // in state 0.
        if (view == null || view.getVisibility() == GONE) {
            return false;
        }
        if (view == mFirstView) {
            return mState != 1;
        }
        if (view == mSecondView) {
            return mState != 2;
        }
        return view == mDivider && mState == 0;
    }

    /** Sizes along the split axis: first pane, divider, second pane. */
    private int[] splitSizes(int total) {
        boolean first = isShown(mFirstView);
        boolean second = isShown(mSecondView);
        int divider = (first && second) ? getDividerThickness() : 0;
        int rest = Math.max(0, total - divider);
        int firstSize;
        if (first && second) {
            // The first pane gets rate / (1 + rate) of the rest; e.g. total 1006 with a 6-pixel
            // divider leaves 1000, and rate 1.5 gives 600 and 400.
            firstSize = Math.round(rest * mLocationRate / (1 + mLocationRate));
        } else {
            firstSize = first ? rest : 0;
        }
        // The second pane takes the remainder, so rounding never makes the three sizes add up to
        // more or less than the total.
        return new int[] { firstSize, divider, (first && second) ? rest - firstSize : (second ? rest : 0) };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mainSpec = (mOrientation == 0) ? widthMeasureSpec : heightMeasureSpec;
        int crossSpec = (mOrientation == 0) ? heightMeasureSpec : widthMeasureSpec;
        // With no bound on the main axis, children are measured unconstrained and their own sizes
        // are summed instead of the split sizes.
        boolean bounded = MeasureSpec.getMode(mainSpec) != MeasureSpec.UNSPECIFIED;
        int[] sizes = splitSizes(MeasureSpec.getSize(mainSpec));
        View[] views = new View[] { mFirstView, mDivider, mSecondView };
        int main = 0;
        int cross = 0;
        for (int i = 0; i < views.length; i++) {
            View child = views[i];
            // Views that were set but are not children of this group are skipped.
            if (child == null || child.getParent() != this) {
                continue;
            }
            if (!isShown(child) || (i == 1 && sizes[1] == 0)) {
                // Hidden views and a zero-thickness divider are measured at 0 by 0 so they hold no
                // stale size.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                continue;
            }
            int childMain = bounded ? MeasureSpec.makeMeasureSpec(sizes[i], MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // The divider always spans the whole cross axis.
            int childCross = getChildMeasureSpec(crossSpec, 0, (i == 1) ? LayoutParams.MATCH_PARENT
                    : (mOrientation == 0) ? child.getLayoutParams().height : child.getLayoutParams().width);
            if (mOrientation == 0) {
                child.measure(childMain, childCross);
                main += bounded ? sizes[i] : child.getMeasuredWidth();
                cross = Math.max(cross, child.getMeasuredHeight());
            } else {
                child.measure(childCross, childMain);
                main += bounded ? sizes[i] : child.getMeasuredHeight();
                cross = Math.max(cross, child.getMeasuredWidth());
            }
        }
        if (mOrientation == 0) {
            // resolveSize fits the summed main length and the largest cross length to the parent's
            // specs.
            setMeasuredDimension(resolveSize(main, widthMeasureSpec), resolveSize(cross, heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(cross, widthMeasureSpec), resolveSize(main, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // The sizes come from the final bounds with the same arithmetic used in onMeasure, so
        // children land where they were measured when the size was exact.
        int[] sizes = splitSizes(mOrientation == 0 ? width : height);
        View[] views = new View[] { mFirstView, mDivider, mSecondView };
        int pos = 0;
        for (int i = 0; i < views.length; i++) {
            View child = views[i];
            if (child == null || child.getParent() != this) {
                continue;
            }
            // Hidden or zero-size children get empty bounds so they do not draw or catch touches.
            if (!isShown(child) || sizes[i] == 0) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            if (mOrientation == 0) {
                child.layout(pos, 0, pos + sizes[i], height);
            } else {
                child.layout(0, pos, width, pos + sizes[i]);
            }
            // Each shown view starts where the previous one ended: first pane, divider, then
            // second pane.
            pos += sizes[i];
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill this view; the split sizes then override the main
        // axis.
        return new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private boolean hitDivider(MotionEvent ev) {
        // Drags are possible only in state 0 with both panes shown and a divider of non-zero
        // thickness.
        if (mDivider == null || mDivider.getParent() != this || getDividerThickness() == 0
                || !isShown(mFirstView) || !isShown(mSecondView)) {
            return false;
        }
        if (mOrientation == 0) {
            // The touch zone extends the slop on both sides, e.g. a divider at 494 to 506 accepts
            // 474 to 526.
            return ev.getX() >= mDivider.getLeft() - TOUCH_SLOP_PX && ev.getX() <= mDivider.getRight() + TOUCH_SLOP_PX;
        }
        return ev.getY() >= mDivider.getTop() - TOUCH_SLOP_PX && ev.getY() <= mDivider.getBottom() + TOUCH_SLOP_PX;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting the down event makes this view, not the pane under the finger, get the rest
        // of the gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && hitDivider(ev)) {
            mDragging = true;
            mDragStartRate = mLocationRate;
            return true;
        }
        // Once a drag has started, every later event is intercepted until it ends.
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A press on the divider was already taken in onInterceptTouchEvent, which sees every ACTION_DOWN.
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE: {
            int thickness = getDividerThickness();
            int total = (mOrientation == 0) ? getWidth() : getHeight();
            int rest = total - thickness;
            // The touch point is taken as the centre of the divider, so half its thickness is
            // subtracted to get the first pane's length.
            float first = ((mOrientation == 0) ? ev.getX() : ev.getY()) - thickness / 2f;
            if (rest > 0) {
                first = Math.max(0, Math.min(rest, first));
                // E.g. width 1006, divider 6 and touch x 603 give first 600 and rest 1000, so rate
                // 600 / 400 = 1.5; with the first pane taking all the space, the maximum rate is
                // used instead of dividing by zero.
                float rate = (rest - first) <= 0 ? mMaxLocationRate : first / (rest - first);
                setLocationRate(rate);
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mDragging = false;
            // The listener hears once per gesture, and only when the rate changed.
            if (mListener != null && mDragStartRate != mLocationRate) {
                mListener.onSplitChanged(mDragStartRate, mLocationRate, mDivider);
            }
            break;
        }
        // All events of a drag are consumed so no child also reacts to them.
        return true;
    }
}
