/*
 * On any message, ignoring its content, this moves mAdvPager to the current mImageIndex.
 */
package com.evtatix.ad.view;

import android.os.Handler;
import android.os.Message;

class TimerHandlerCallback implements Handler.Callback {
    final ImageCycleView cycleView;

    TimerHandlerCallback(ImageCycleView cycleView) {
        this.cycleView = cycleView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        cycleView.mAdvPager.setCurrentItem(cycleView.mImageIndex);
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
