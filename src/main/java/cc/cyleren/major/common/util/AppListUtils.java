package cc.cyleren.major.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cc.cyleren.major.alienUI.intelligentmodel.AccelerateAppManager;
import cc.cyleren.major.entity.AppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The installed apps a user can start from the launcher, for the per-app rules. This app itself is
 * left out, and a package with several launcher entries is listed once. Each app's icon goes into
 * AccelerateAppManager's icon cache, which the app lists read.
 */
public class AppListUtils {

    public static List<AppInfo> getInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppInfo> apps = new ArrayList<>();
        Set<String> listed = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            if (pkg.equals(context.getPackageName()) || !listed.add(pkg)) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.setAppName(String.valueOf(info.loadLabel(pm)));
            app.setPackageName(pkg);
            app.setSortKey(0);
            AccelerateAppManager.getInstance().cacheIcon(pkg, info.loadIcon(pm));
            apps.add(app);
        }
        return apps;
    }
}
