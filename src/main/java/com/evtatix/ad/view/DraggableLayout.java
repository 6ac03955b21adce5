package com.evtatix.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import com.evtatix.ad.common.DeviceInfoUtils;

/**
 * Layout whose child (e.g. a SuspendAdsView) can be dragged. On release DragHelperCallback keeps it
 * inside and, per statusType, docks it: 0 stays where dropped, 1 left edge, 2 right edge, 3 nearer
 * edge; a docked child shows showPercent of its width.
 */
public class DraggableLayout extends FrameLayout {
    ViewDragHelper dragHelper;
    int finalLeft = Integer.MIN_VALUE; // MIN_VALUE: not dragged yet, the child keeps its layout place
    int finalTop;
    int statusType;
    float showPercent = 0.5f;
    int screenWidth;

    public DraggableLayout(Context context) {
        this(context, null);
    }

    public DraggableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragHelperCallback(this));
        screenWidth = DeviceInfoUtils.getScreenSizeA(context).widthPixels;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keep a dragged child where it was released instead of its layout place.
        if (finalLeft != Integer.MIN_VALUE && getChildCount() > 0) {
            View child = getChildAt(0);
            child.layout(finalLeft, finalTop, finalLeft + child.getMeasuredWidth(), finalTop + child.getMeasuredHeight());
        }
    }
}
