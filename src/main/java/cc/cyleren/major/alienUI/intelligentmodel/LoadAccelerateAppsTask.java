/*
 * Pool-thread loader for the edit screen. It refreshes the installed-app list, then fills the
 * accelerate list from the saved JSON preference or, on first use with nothing saved, from a
 * preset package list matched against installed apps. Every path ends by posting 0x101, so the
 * progress dialog closes and the screen redraws even when nothing was loaded.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import cc.cyleren.major.common.util.AppConstants;
import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class LoadAccelerateAppsTask implements Runnable {
    final EditAccelerateAppsAty activity;

    LoadAccelerateAppsTask(EditAccelerateAppsAty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If no installed apps are found, the saved list is not read and the accelerate list stays
        // as it was.
        if (activity.accelerateManager.loadInstalledApps(activity.getApplicationContext())) {
            String tmpData = VpnUtils.getStringPref(activity, "accelerate_app_list", "");
            if (tmpData != null && tmpData.length() > 0) {
                List<AppInfo> appList = JsonUtils.parseList(tmpData, AppInfo[].class);//加速列表
                // Saved JSON that parses to null or to an empty list leaves the accelerate list
                // unchanged and falls through to the final post.
                if (appList != null && appList.size() > 0) {
                    activity.accelerateManager.replaceAccelerateApps(appList);
                    activity.handler.sendEmptyMessage(0x101);
                    return;
                }
            } else if (VpnUtils.getBooleanPref(activity.getApplicationContext(), "first_time_use_accelerate", true)) {
                List<String> preApps = Arrays.asList(AppConstants.EMPTY_ARRAY);
                List<AppInfo> appList = new ArrayList<>();
                for (AppInfo localApp : activity.accelerateManager.getInstalledApps()) {
                    // Installed apps are matched to the preset by package name and keep their
                    // installed order.
                    if (preApps.contains(localApp.getPackageName())) {
                        appList.add(localApp);
                    }
                }
                // replaceAccelerateApps neither writes the preference nor pushes to the engine, so
                // the preset stays in memory until a later add or remove syncs it.
                activity.accelerateManager.replaceAccelerateApps(appList);
                activity.handler.sendEmptyMessage(0x101);
                return;
            }
        }
        activity.handler.sendEmptyMessage(0x101);
    }
}
