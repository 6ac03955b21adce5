/*
 * Closes the search screen's progress indicator when message 513 arrives from the save task; other
 * messages are consumed with no effect.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import android.os.Handler;
import android.os.Message;

class SearchHandler implements Handler.Callback {
    final SearchAppsAty activity;

    SearchHandler(SearchAppsAty aty) {
        this.activity = aty;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 513) {
            this.activity.appMessage.cancelProgress();
        }
        return true;
    }
}
