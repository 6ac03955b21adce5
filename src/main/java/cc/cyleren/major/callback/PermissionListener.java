/*
 * Two outcomes of a permission request. onDenied receives the denied permission names.
 */
package cc.cyleren.major.callback;

import java.util.List;

/**
 * Result of AlienBaseActivity.requestPermissions.
 */
public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
