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
        // Every action except UP and CANCEL pauses cycling, so a cancelled gesture resumes it.
        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            cycleView.stopImageTimerTask();// 停止图片滚动
        } else {
            cycleView.startImageTimerTask();// 开始图片滚动
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
