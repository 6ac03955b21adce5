/*
 * Pool-thread job for the mode screen's global choice. It takes the engine controller from the
 * application, reloads and applies the rule, then posts 513 to the screen's handler so its
 * callback runs on the main thread.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import cc.cyleren.major.AlienApplication;
import cc.cyleren.major.common.util.VpnUtils;

import com.evtatix.inesdk.INEControler;

class MainEngineRefreshTask implements Runnable {
    final IntelligentModelMainAty activity;

    MainEngineRefreshTask(IntelligentModelMainAty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        INEControler engineController = AlienApplication.getInstance().getIneController();
        VpnUtils.loadAndApplyRule(activity, engineController);
        activity.handler.sendEmptyMessage(513);
    }
}
