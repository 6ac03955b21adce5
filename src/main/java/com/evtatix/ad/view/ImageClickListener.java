/*
 * Sends a click on the item at its fixed position to the adapter's mImageCycleViewListener,
 * passing the clicked view.
 */
package com.evtatix.ad.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ImageClickListener implements View.OnClickListener {
    final ImageCycleView.ImageCycleAdapter adapter;
    final int position;

    ImageClickListener(ImageCycleView.ImageCycleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) 

{
        adapter.mImageCycleViewListener.onImageClick(position, v);
        // Sensors Data auto-tracking records the click only after the listener returns, so an
        // exception in the listener skips tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
}
}
