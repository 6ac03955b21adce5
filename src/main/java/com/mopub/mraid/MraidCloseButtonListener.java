/*
 * Handles a tap on the MRAID video close button: it tells the controller's base listener that the
 * video is finished, then reports the click to the analytics helper.
 */
package com.mopub.mraid;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MraidCloseButtonListener implements View.OnClickListener {

    final MraidVideoViewController videoViewController;

    MraidCloseButtonListener(MraidVideoViewController videoViewController) {
        this.videoViewController = videoViewController;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        // Finishing comes first, so the finish signal goes out even if the tracking call fails.
        videoViewController.getBaseVideoViewControllerListener().onFinish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
