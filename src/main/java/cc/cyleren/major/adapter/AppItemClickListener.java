/*
 * Handles a click on an app row's icon by flipping the bound AppInfo's sortKey between 0 and 1. A
 * key of 1 first opens a confirm dialog whose confirm button runs AppRemoveConfirmListener; any
 * other key switches to 1 at once. Each change re-sorts the adapter's shared list in place,
 * refreshes all rows and reports to the adapter's optional AppActionListener.
 */
package cc.cyleren.major.adapter;

import android.view.View;

import cc.cyleren.major.R;
import cc.cyleren.major.entity.AppInfo;
import cc.cyleren.major.view.sweetalert.CommonDlg;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Collections;

class AppItemClickListener implements View.OnClickListener {
    /**
     * Holds the item object rather than a position, so the click still targets this app after a
     * re-sort has moved it.
     */
    final AppInfo appInfo;
    final AppListAdapter adapter;

    AppItemClickListener(AppListAdapter adapter, AppInfo appInfo) {
        this.adapter = adapter;
        this.appInfo = appInfo;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (appInfo.getSortKey() == 1) {
            new CommonDlg(adapter.context).setTitleText(String.format(adapter.context.getString(R.string.is_confirm_remove), appInfo.getAppName()))
                    .setCancelText(adapter.context.getString(R.string.common_cancel))
                    .setConfirmText(adapter.context.getString(R.string.common_confirm))
                    .setSureClickListener(new AppRemoveConfirmListener(this)).show();
        } else {
            appInfo.setSortKey(1);
            // The sort matters because AppListAdapter draws a header wherever sortKey differs from
            // the previous row; AppInfo's own ordering decides where the item lands.
            Collections.sort(adapter.appInfos);
            adapter.notifyDataSetChanged();
            if (adapter.listener != null) {
                adapter.listener.onAppRemoved(appInfo);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
