/*
 * Reloads the rules and applies them through the application's controller on a worker thread, then
 * posts message 513 to the activity's handler once applying returns.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import cc.cyleren.major.AlienApplication;
import cc.cyleren.major.common.util.VpnUtils;

class ModelSaveRunnable implements Runnable {
    final IntelligentModelMainAty activity;

    ModelSaveRunnable(IntelligentModelMainAty aty) {
        this.activity = aty;
    }

    @Override
    public void run() {
        VpnUtils.loadAndApplyRule(this.activity, AlienApplication.getInstance().getIneController());
        this.activity.handler.sendEmptyMessage(513);
    }
}
