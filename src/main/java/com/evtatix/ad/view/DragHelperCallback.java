/*
 * Lets a child of the layout be dragged freely and, on release, places it back inside the layout
 * or docks it partly off a screen edge. Capture always succeeds and both clamp methods return the
 * proposed position unchanged, so the child follows the finger without limits while it is dragged.
 * On release the target is written to the layout's finalLeft and finalTop, and then dragHelper is
 * asked to settle the captured view there.
 */
package com.evtatix.ad.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

class DragHelperCallback extends ViewDragHelper.Callback {
    final DraggableLayout layout;

    DragHelperCallback(DraggableLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean tryCaptureView(@NonNull View child, int pointerId) {
        // Any touched child and any pointer can start a drag.
        return true;
    }

    @Override
    public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
        return top;
    }

    @Override
    public int getViewHorizontalDragRange(@NonNull View child) {
        // ViewDragHelper only checks touch slop on an axis whose drag range is above 0, so a child
        // as wide as the layout gets no horizontal slop check.
        return layout.getMeasuredWidth() - child.getMeasuredWidth();
    }

    @Override
    public int getViewVerticalDragRange(@NonNull View child) {
        return layout.getMeasuredHeight() - child.getMeasuredHeight();
    }

    @Override
    public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
        super.onViewCaptured(capturedChild, activePointerId);
    }

    @Override
    public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
        return left;
    }

    @Override
    public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);
        int childWidth = releasedChild.getWidth();
        int childHeight = releasedChild.getHeight();
        int tempLeft = releasedChild.getLeft();
        int tempTop = releasedChild.getTop();

        // Low edges are clamped to 0 first and far edges after, so a child larger than the layout
        // ends up at a negative position.
        layout.finalTop = tempTop > 0 ? tempTop : 0;
        layout.finalLeft = tempLeft > 0 ? tempLeft : 0;

        // 保持在父布局范围内
        if (layout.finalTop + childHeight > layout.getHeight()) {
            layout.finalTop = layout.getHeight() - childHeight;
        }
        if (layout.finalLeft + childWidth > layout.getWidth()) {
            layout.finalLeft = layout.getWidth() - childWidth;
        }

        // Type 0 keeps the clamped spot, and types 1 to 3 replace only finalLeft, leaving a
        // showPercent share of the width on screen. For example, a width of 200 and a showPercent
        // of 0.5 give a finalLeft of -100 at the left edge.
        switch (layout.statusType) {
            case 0:
                break;
            case 1:
                // 从左边缩回
                layout.finalLeft = -(int) (childWidth * (1 - layout.showPercent));
                break;
            case 2:
                // 从右边缩回
                layout.finalLeft = layout.screenWidth - (int) (childWidth * layout.showPercent);
                break;
            case 3:
                layout.finalLeft = -(int) (childWidth * (1 - layout.showPercent));
                // The side follows the child's centre. With a screenWidth of 1080, a width of 200
                // and a tempLeft of 500, the centre is 600, which is above 540, so the child goes
                // right to 980. A centre exactly on the middle goes left.
                if (tempLeft + childWidth / 2 > layout.screenWidth / 2) {
                    layout.finalLeft = layout.screenWidth - (int) (childWidth * layout.showPercent);
                }
        }
        layout.dragHelper.settleCapturedViewAt(layout.finalLeft, layout.finalTop);
        layout.invalidate();
    }

}
