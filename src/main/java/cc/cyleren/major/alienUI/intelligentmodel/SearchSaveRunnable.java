/*
 * Applies the rules through the search screen's own engine controller off the main thread, then
 * posts 513 so its handler closes the progress indicator.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import cc.cyleren.major.common.util.VpnUtils;

class SearchSaveRunnable implements Runnable {
    final SearchAppsAty activity;

    SearchSaveRunnable(SearchAppsAty aty) {
        this.activity = aty;
    }

    @Override
    public void run() {
        VpnUtils.loadAndApplyRule(this.activity, this.activity.engineController);
        this.activity.handler.sendEmptyMessage(513);
    }
}
