package com.evtatix.ad.view;

import android.view.MotionEvent;
import android.view.View;

class TouchPauseListener implements View.OnTouchListener {
    final ImageCycleView cycleView;

    TouchPauseListener(ImageCycleView cycleView) {
        this.cycleView = cycleView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every action except UP pauses cycling, including CANCEL, so a cancelled gesture leaves
        // it paused.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            cycleView.stopImageTimerTask();// 停止图片滚动
        } else {
            cycleView.startImageTimerTask();// 开始图片滚动
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
