/*
 * Each run increments ImageCycleView's shared mImageIndex and sends it as the message code to
 * mImageTimerHandler, and it does nothing while mImageViews is null.
 */
package com.evtatix.ad.view;

class ImageTimerTask implements Runnable {
    final ImageCycleView cycleView;

    ImageTimerTask(ImageCycleView cycleView) {
        this.cycleView = cycleView;
    }

    @Override
    public void run() {
        // 下个图片索引
        if (cycleView.mImageViews != null) {
            cycleView.mImageIndex++;
            cycleView.mImageTimerHandler.sendEmptyMessage(cycleView.mImageIndex);
        }
    }
}
