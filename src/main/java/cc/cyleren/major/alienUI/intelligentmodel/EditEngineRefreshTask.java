/*
 * Pool-thread job started by the edit screen's setAccelerateEnabled. It reloads and applies the
 * rule through the screen's engine controller, then posts 513 (0x201), which closes the progress
 * dialog on the main thread.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import cc.cyleren.major.common.util.VpnUtils;

class EditEngineRefreshTask implements Runnable {
    final EditAccelerateAppsAty activity;

    EditEngineRefreshTask(EditAccelerateAppsAty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VpnUtils.loadAndApplyRule(activity, activity.engineController);
        activity.handler.sendEmptyMessage(513);
    }
}
