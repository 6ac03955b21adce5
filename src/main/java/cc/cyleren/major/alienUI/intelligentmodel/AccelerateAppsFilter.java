/*
 * Runs off the main thread to rebuild the activity's app list from the installed apps and to
 * restore which of them are accelerated. A saved JSON selection wins; the default package list is
 * used only when nothing is saved and the first-use flag is still true. Every path, a failed load
 * included, ends by sending message 257 to the activity's handler exactly once, so the list can
 * refresh.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import cc.cyleren.major.common.util.AppConstants;
import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.AppInfo;

import java.util.Arrays;
import java.util.List;

class AccelerateAppsFilter implements Runnable {
    final IntelligentModelMainAty activity;

    AccelerateAppsFilter(IntelligentModelMainAty aty) {
        this.activity = aty;
    }

    @Override
    public void run() {
        // If loading the installed apps fails, appList and accelerateApps stay as they were, and
        // control falls to the final 257 message.
        if (this.activity.accelerateManager.loadInstalledApps(this.activity.getApplicationContext())) {
            this.activity.appList.clear();
            this.activity.appList.addAll(this.activity.accelerateManager.getInstalledApps());
            String accString = VpnUtils.getStringPref(this.activity, "accelerate_app_list", "");
            if (accString != null && accString.length() > 0) {
                // Restore the saved selection of accelerated apps
                List<AppInfo> infoList = JsonUtils.parseList(accString, AppInfo[].class);
                // A saved string that parses to null or to no entries falls through to the final
                // message and leaves accelerateApps unchanged.
                if (infoList != null && infoList.size() > 0) {
                    this.activity.accelerateApps.clear();
                    for (AppInfo info : this.activity.appList) {
                        // Only installed apps are walked, and matching uses AppInfo's equals, so
                        // saved entries for apps that are no longer installed are dropped.
                        if (infoList.contains(info)) {
                            this.activity.accelerateApps.add(info);
                        }
                    }
                    this.activity.accelerateManager.replaceAccelerateApps(this.activity.accelerateApps);
                    this.activity.handler.sendEmptyMessage(257);
                    return;
                }
            } else if (VpnUtils.getBooleanPref(this.activity.getApplicationContext(), "first_time_use_accelerate", true)) {
                // First use: preselect the installed apps from the default package list
                List<String> defList = Arrays.asList(AppConstants.EMPTY_ARRAY);
                this.activity.accelerateApps.clear();
                for (AppInfo info2 : this.activity.appList) {
                    if (defList.contains(info2.getPackageName())) {
                        this.activity.accelerateApps.add(info2);
                    }
                }
                this.activity.accelerateManager.replaceAccelerateApps(this.activity.accelerateApps);
                this.activity.handler.sendEmptyMessage(257);
                return;
            }
        }
        this.activity.handler.sendEmptyMessage(257);
    }
}
