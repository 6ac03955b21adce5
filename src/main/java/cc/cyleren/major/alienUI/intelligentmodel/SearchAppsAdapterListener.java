package cc.cyleren.major.alienUI.intelligentmodel;

import cc.cyleren.major.adapter.AppListAdapter;
import cc.cyleren.major.entity.AppInfo;

class SearchAppsAdapterListener implements AppListAdapter.AppActionListener {
    final SearchAppsAty activity;

    SearchAppsAdapterListener(SearchAppsAty aty) {
        this.activity = aty;
    }

    /**
     * Despite its name, this callback removes the app and tracks "delete". Acceleration is
     * switched off once no apps remain.
     */
    @Override
    public void onAppAdded(AppInfo info) {
        this.activity.trackRuleOperation("delete", info);
        this.activity.accelerateManager.removeAccelerateApp(this.activity, info);
        if (!this.activity.accelerateManager.hasAccelerateApps()) {
            this.activity.setAccelerateEnabled(false);
        }
    }

    @Override
    public void onAppRemoved(AppInfo info) {
        // The emptiness check must run before addAccelerateApp. It has to see the count from before
        // the add, so that acceleration is turned on for the first app only.
        if (this.activity.accelerateManager.getAccelerateApps().size() == 0) {
            this.activity.setAccelerateEnabled(true);
        }
        this.activity.accelerateManager.addAccelerateApp(this.activity, info);
        this.activity.trackRuleOperation("add", info);
    }
}
