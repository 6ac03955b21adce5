/*
 * Process-wide singleton that holds the installed-app list, the user's accelerate list and an icon
 * cache keyed by package name. Screens take the lists directly from the getters, so they share and
 * change the same instances. Each add or remove on the accelerate list writes it as JSON to the
 * "accelerate_app_list" preference and pushes it to the engine controller as an app filter. That
 * keeps stored, in-memory and engine state in step. replaceAccelerateApps and clearCache change
 * the lists without that sync.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import cc.cyleren.major.AlienApplication;
import cc.cyleren.major.R;
import cc.cyleren.major.common.util.AppListUtils;
import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.AppInfo;

import com.evtatix.inesdk.INEControler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccelerateAppManager {
    private static final String LOG_TAG = "AccelerateAppManager";
    private static AccelerateAppManager instance;

    private List<AppInfo> installedApps = new ArrayList<>();
    private List<AppInfo> accelerateApps = new ArrayList<>();

    private Map<String, Drawable> iconCache = new HashMap<>();//图标缓存

    private INEControler engineController;


    private AccelerateAppManager() {
        engineController = AlienApplication.getInstance().getIneController();
    }

    /**
     * The lock is taken only while no instance exists. The constructor reads the engine controller
     * from the application object, so the application must already be created.
     */
    public static AccelerateAppManager getInstance() {
        if (instance == null) {
            synchronized (AccelerateAppManager.class) {
                if (instance == null) {
                    instance = new AccelerateAppManager();
                }
            }
        }
        return instance;
    }

    public void setIcons(Map<String, Drawable> icons){
        iconCache.clear();
        if (iconCache != null) {
            iconCache.putAll(icons);
        }
    }

    /**
     * Returns the live list rather than a copy, so callers that change it change the manager's
     * state.
     */
    public List<AppInfo> getInstalledApps() {
        return installedApps;
    }


    public List<AppInfo> getAccelerateApps() {
        return accelerateApps;
    }

    public boolean hasAccelerateApps() {
        return accelerateApps.size() > 0;
    }

    /**
     * A null context gives null. A null or empty package name, or one not in the cache, gives the
     * default logo drawable.
     */
    public Drawable getIcon(Context context, String pkgName) {
        if (context == null) {
            return null;
        }

        if (pkgName == null || pkgName.length() == 0) {
            return ContextCompat.getDrawable(context, R.drawable.pic_default_logo);
        }

        if (iconCache.containsKey(pkgName)) {
           return iconCache.get(pkgName);
        } else {
            //如果缓存里面没有这个图标，则返回默认图标
            return  ContextCompat.getDrawable(context, R.drawable.pic_default_logo);
        }

    }

    /**
     * 删除一个App,同步数据等操作
     */
    public void removeAccelerateApp(Context context, AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        // contains and remove use AppInfo.equals, so an equal but separate instance is removed.
        // Removing an app that is absent skips both the preference write and the engine push.
        if (accelerateApps.contains(appInfo)) {
            accelerateApps.remove(appInfo);
            VpnUtils.putStringPref(context, "accelerate_app_list", JsonUtils.toJsonExcluding(accelerateApps));
            VpnUtils.applyAppFilter(context, engineController, accelerateApps);
        }
    }

    /**
     * An empty or null key, or a null icon, is ignored. A second icon for the same package
     * replaces the first.
     */
    public void cacheIcon(String pkgName, Drawable icon) {
        if (pkgName == null || pkgName.length() <= 0 || icon == null) {
            return;
        }
        iconCache.put(pkgName, icon);
    }


    public boolean loadInstalledApps(Context context) {
        if (context == null) {
            return false;
        }
        List<AppInfo> data = AppListUtils.getInstalledApps(context.getApplicationContext());//获取已经安装的所有程序
        Logger.info(LOG_TAG, "install apps:" + data);
        // The installed list is replaced only when the lookup returns at least one app. On a null
        // or empty result the old list stays and false is returned, which LoadAccelerateAppsTask
        // uses to skip reading the saved accelerate list.
        if (data != null && data.size() > 0) {
            installedApps.clear();
            installedApps.addAll(data);
            return true;
        }
        return false;
    }

    /**
     * Contents are swapped in place, so lists obtained earlier from getAccelerateApps see the
     * change. No preference write or engine push happens here.
     */
    public void replaceAccelerateApps(List<AppInfo> apps) {
        accelerateApps.clear();
        accelerateApps.addAll(apps);
    }

    /**
     * 添加一个App,同步数据等操作
     *
     */
    public void addAccelerateApp(Context context, AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        // Duplicate adds are ignored, so by equals the list holds each app once.
        if (!accelerateApps.contains(appInfo)) {
            accelerateApps.add(appInfo);
            VpnUtils.putStringPref(context, "accelerate_app_list", JsonUtils.toJsonExcluding(accelerateApps));
            VpnUtils.applyAppFilter(context, engineController, accelerateApps);
        }
    }

    /**
     * 清除本地所有缓存数据:包括已经安装的所有应用/加速管理中已经加入的应用/icon缓存
     */
    public void clearCache() {
        Logger.info(LOG_TAG, "清除缓存数据");
        // The lists are emptied in place, so screens holding them from the getters also see them
        // empty until something reloads them.
        accelerateApps.clear();
        installedApps.clear();
        iconCache.clear();
    }

    /**
     * 搜索安装的程序
     *
     * @param query
     * @return
     */
    public List<AppInfo> searchInstalledApps(String query) {
        // The match is a case-sensitive substring test on the app name: "Ma" matches "Maps" but
        // not "maps", and apps with no name never match. The results are the same AppInfo objects
        // as the installed list. Matching accelerate apps get sort key 1, and the others keep
        // whatever key they already had.
        List<AppInfo> iResults = new ArrayList<>();
        //筛选结果
        for (AppInfo app : installedApps) {
            String appName = app.getAppName();
            if (appName != null && appName.contains(query)) {
                iResults.add(app);
            }
        }

        //查询收藏
        for (AppInfo app : iResults) {
            if (accelerateApps.contains(app)) {
                app.setSortKey(1);
            }
        }
        return iResults;
    }

}
