/*
 * Adapter callbacks for the edit screen that pass each row action to the shared manager through
 * the activity's fields. The added callback records a "delete" operation, removes the app and
 * turns acceleration off once no apps remain. The removed callback turns acceleration on if the
 * list was empty, then adds the app and records "add".
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import cc.cyleren.major.adapter.AppListAdapter;
import cc.cyleren.major.entity.AppInfo;

class AccelerateAppListener implements AppListAdapter.AppActionListener {
    final EditAccelerateAppsAty activity;

    AccelerateAppListener(EditAccelerateAppsAty activity) {
        this.activity = activity;
    }

    @Override
    public void onAppAdded(AppInfo appInfo) {
        activity.trackRuleOperation("delete", appInfo);
        activity.accelerateManager.removeAccelerateApp(activity, appInfo);
        if (!activity.accelerateManager.hasAccelerateApps()) {
            activity.setAccelerateEnabled(false);
        }
    }

    @Override
    public void onAppRemoved(AppInfo appInfo) {
        // The emptiness check runs before the add, so the switch is turned on only when the first
        // app goes into the list.
        if (activity.accelerateManager.getAccelerateApps().size() == 0) {
            activity.setAccelerateEnabled(true);
        }
        activity.accelerateManager.addAccelerateApp(activity, appInfo);
        activity.trackRuleOperation("add", appInfo);
    }
}
