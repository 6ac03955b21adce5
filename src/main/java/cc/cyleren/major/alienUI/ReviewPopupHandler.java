/*
 * Completes a star rating once the delayed message arrives. It closes the dialog, then either
 * shows the feedback screen for ratings below 4 or opens the app's Google Play page for 4 and
 * above, tracking a ReviewPopup event in that case. In both cases it saves the rating and the
 * current time to preferences.
 */
package cc.cyleren.major.alienUI;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.VpnUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 视图操作封装：好评对话框回调
 */
class ReviewPopupHandler implements Handler.Callback {
    final PraisePopupCallback owner;
    final int praiseLevel;

    ReviewPopupHandler(PraisePopupCallback owner, int praiseLevel) {
        this.owner = owner;
        this.praiseLevel = praiseLevel;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            // The activity may have finished during the delay. If so, nothing is dismissed or
            // saved.
            if (owner.activity.isFinishing()) {
                return true;
            }
            owner.dialog.dismiss();
            // For example, 3 stars opens feedback, while 4 or 5 go to the store.
            if (praiseLevel < 4) {
                try {
                    owner.activity.showFeedbackFragment(praiseLevel);
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    owner.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=cc.cyleren.major")));
                } catch (Exception e) {
                    Logger.info(owner.activity.TAG, "google play err");
                }
                // The event is sent even if the store page could not be opened. feedback is false
                // because no feedback screen was shown.
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("stars", praiseLevel);
                stringObjectMap.put("feedback", false);
                AnalyticsTracker.trackSensorEvent(owner.activity.getApplicationContext(), "ReviewPopup", stringObjectMap);
            }
            // Both preferences are written for every rating, low or high.
            VpnUtils.putIntPref(owner.activity.getApplicationContext(), "last_praise_level", praiseLevel);
            VpnUtils.putLongPref(owner.activity.getApplicationContext(), "last_praise_time", System.currentTimeMillis());
        }
        return true;
    }
}
