/*
 * Runs when the remove dialog opened by AppItemClickListener is confirmed: sets the item's sortKey
 * back to 0, re-sorts and refreshes the shared list, then reports the item through onAppAdded if a
 * listener is set.
 */
package cc.cyleren.major.adapter;

import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.view.sweetalert.CommonDlg;

import java.util.Collections;

class AppRemoveConfirmListener implements CommonDlg.OnSureClickListener {
    final AppItemClickListener itemListener;

    AppRemoveConfirmListener(AppItemClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void onSure(String text) {
        Logger.info(AppListAdapter.TAG, "\u5220\u9664\u4fe1\u606f");
        itemListener.appInfo.setSortKey(0);
        Collections.sort(itemListener.adapter.appInfos);
        itemListener.adapter.notifyDataSetChanged();
        if (itemListener.adapter.listener != null) {
            itemListener.adapter.listener.onAppAdded(itemListener.appInfo);
        }
    }
}
