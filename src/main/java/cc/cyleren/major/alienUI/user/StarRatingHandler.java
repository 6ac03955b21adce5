/*
 * Acts on a store-rating choice after StarRatingListener's short delay, handling only message 1.
 * Ratings below 4 open the feedback fragment on the owning activity. Ratings of 4 or more open the
 * app's store page and record a ReviewPopup analytics event with feedback set to false. In both
 * cases the chosen level and the current time are saved to preferences.
 */
package cc.cyleren.major.alienUI.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.VpnUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Star rating message handler
 */
class StarRatingHandler implements Handler.Callback {
    final StarRatingListener owner;
    final int stars;

    /**
     * @param listener rating listener
     * @param pick selected star level
     */
    StarRatingHandler(StarRatingListener listener, int pick) {
        owner = listener;
        stars = pick;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            // Does nothing when the activity is closing: no dismiss, navigation or preference
            // write.
            if (owner.activity.isFinishing()) {
                return true;
            }
            
            owner.dialog.dismiss();
            
            // For example, 3 stars goes to feedback, while 4 or 5 go to the store page.
            if (stars < 4) {
                owner.activity.showFeedbackFragment(stars);
            } else {
                // Opening the store page can throw; the exception is only logged, and the event
                // below is still tracked.
                try {
                    Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=cc.cyleren.major"));
                    owner.activity.startActivity(marketIntent);
                } catch (Exception e) {
                    Logger.info(((AlienBaseActivity)owner.activity).TAG, "google play err");
                }
                
                Map<String, Object> extraData = new HashMap<>();
                extraData.put("stars", stars);
                extraData.put("feedback", false);
                AnalyticsTracker.trackSensorEvent(owner.activity.getApplicationContext(), "ReviewPopup", extraData);
            }
            
            // Saved for every handled rating, whichever branch ran.
            VpnUtils.putIntPref(owner.activity.getApplicationContext(), "last_praise_level", stars);
            VpnUtils.putLongPref(owner.activity.getApplicationContext(), "last_praise_time", System.currentTimeMillis());
        }
        // Returning true for every message means the Handler's own handleMessage is never reached.
        return true;
    }
}
