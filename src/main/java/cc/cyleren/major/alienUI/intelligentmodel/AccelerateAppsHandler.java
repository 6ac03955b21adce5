/*
 * Runs on the main screen's handler. Every message first closes any progress indicator, and
 * message 257 from the app filter then refreshes the list adapter; each message is reported as
 * handled.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import android.os.Handler;
import android.os.Message;

class AccelerateAppsHandler implements Handler.Callback {
    final IntelligentModelMainAty activity;

    AccelerateAppsHandler(IntelligentModelMainAty aty) {
        this.activity = aty;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (this.activity.appMessage != null) {
            this.activity.appMessage.cancelProgress();
        }
        if (msg.what == 257) {
            this.activity.listAdapter.notifyDataSetChanged();
        }
        return true;
    }
}
