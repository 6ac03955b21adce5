package cc.cyleren.major.alienUI.main;

import android.os.Message;

import cc.cyleren.major.alienUI.lines.LineManager;
import cc.cyleren.major.entity.VpnLine;

/**
 * Relays line-test results from LineManager to the activity's main handler, so they are handled on
 * that handler's thread as message 513.
 */
class LineSelectForwarder implements LineManager.OnLineTestListener {
    final AlienMainActivity activity;

    LineSelectForwarder(AlienMainActivity alienMainActivity) {
        this.activity = alienMainActivity;
    }

    @Override
    public void onLineTested(int i, VpnLine vpnLine) {
        Message message = this.activity.mainHandler.obtainMessage();
        message.what = 513;
        message.arg1 = i;
        message.obj = vpnLine;
        this.activity.mainHandler.sendMessage(message);
    }
}
