package cc.cyleren.major.entity;

import android.content.Context;

import cc.cyleren.major.R;

/**
 * An installed app for the per-app rules. sortKey 1 marks an accelerated app, 0 any other.
 * Sorting puts accelerated apps first, then orders by name. Two AppInfo with the same package name
 * are equal, so a copy read back from JSON matches the installed one.
 */
public class AppInfo implements Comparable<AppInfo> {

    private String appName;

    private String packageName;

    private int sortKey;

    public String getAppName() {
        return appName;
    }

    /**
     * Header text of the group this app is listed in.
     */
    public String getCategoryName(Context context) {
        return context.getString(sortKey == 1 ? R.string.app_category_accelerated : R.string.app_category_other);
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSortKey() {
        return sortKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public int compareTo(AppInfo o) {
        if (this.sortKey != o.sortKey) {
            return o.sortKey - this.sortKey;
        }
        String name = this.appName == null ? "" : this.appName;
        return name.compareTo(o.appName == null ? "" : o.appName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppInfo other = (AppInfo) o;
        return packageName != null ? packageName.equals(other.packageName) : other.packageName == null;
    }

    @Override
    public int hashCode() {
        return packageName != null ? packageName.hashCode() : 0;
    }
}
