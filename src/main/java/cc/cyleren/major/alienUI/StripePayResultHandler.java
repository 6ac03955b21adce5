/*
 * Handles the Stripe payment result on StripePayActivity. It cancels the progress dialog, closes
 * the activity for every code, and reports a pay event. The event has status 1 and an empty msg on
 * success, and status 0 with msg.obj as text otherwise.
 */
package cc.cyleren.major.alienUI;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

class StripePayResultHandler implements Handler.Callback {

    final StripePayActivity activity;

    StripePayResultHandler(StripePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.progressMessage.cancelProgress();
        int what = msg.what;
        activity.closeActivity();
        Map<String, Object> params = new HashMap<>(16);
        if (msg.what == 1) {
            params.put("status", 1);
            params.put("msg", "");
        } else {
            params.put("status", 0);
            params.put("msg", String.valueOf(msg.obj));
        }
        activity.reportPayEvent(params);
        return true;
    }
}
