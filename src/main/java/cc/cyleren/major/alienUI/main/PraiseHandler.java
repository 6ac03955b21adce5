/*
 * Acts on the rating the user chose, after the short delay set by the rating listener. Unless the
 * activity is finishing, it closes the rating popup. Ratings below 4 go to the in-app feedback
 * screen, and ratings of 4 or higher open the store page and record a ReviewPopup event. The level
 * and time are saved afterwards, even if opening the store failed.
 */
package cc.cyleren.major.alienUI.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.VpnUtils;

import java.util.HashMap;
import java.util.Map;

class PraiseHandler implements Handler.Callback {
    final PraiseLevelListener holder;
    final int level;

    PraiseHandler(PraiseLevelListener praiseLevelListener, int i) {
        this.holder = praiseLevelListener;
        this.level = i;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            try {
                // A finishing activity returns here, before the level and time are saved, so
                // nothing is recorded for that rating.
                if (this.holder.activity.isFinishing()) {
                    return true;
                }
                this.holder.popup.dismiss();
                // Low ratings go to in-app feedback, high ratings to the store page
                if (this.level < 4) {
                    this.holder.activity.showFeedbackFragment(this.level);
                } else {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=cc.cyleren.major");
                    this.holder.activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                    Map<String, Object> map = new HashMap<>();
                    map.put("stars", Integer.valueOf(this.level));
                    // feedback is false because this path sent the user to the store rather than
                    // to the feedback screen.
                    map.put("feedback", Boolean.valueOf(false));
                    AnalyticsTracker.trackSensorEvent(this.holder.activity.getApplicationContext(), "ReviewPopup", map);
                }
            } catch (Exception e) {
                // A failure, such as no app able to open the store link, is only logged; the two
                // preference writes below still run.
                Logger.info(this.holder.activity.TAG, "google play err");
            }
            VpnUtils.putIntPref(this.holder.activity.getApplicationContext(), "last_praise_level", this.level);
            VpnUtils.putLongPref(this.holder.activity.getApplicationContext(), "last_praise_time", System.currentTimeMillis());
        }
        return true;
    }
}
