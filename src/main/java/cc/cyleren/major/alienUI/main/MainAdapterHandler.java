/*
 * Refreshes the main screen's line adapter when message 0 arrives; any other message is consumed
 * with no effect.
 */
package cc.cyleren.major.alienUI.main;

import android.os.Handler;
import android.os.Message;

class MainAdapterHandler implements Handler.Callback {
    final AlienMainActivity activity;

    MainAdapterHandler(AlienMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            this.activity.lineAdapter.notifyDataSetChanged();
        }
        return true;
    }
}
