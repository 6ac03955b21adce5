/*
 * Copies the account text shown on MineAty to the clipboard when the copy popup is tapped,
 * confirms with a toast and dismisses that popup. It reaches the activity through the owning
 * MinePopupLongClickListener, which sets popupWindow before attaching this listener.
 */
package cc.cyleren.major.alienUI.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ToastUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CopyTextClickListener implements View.OnClickListener {

    final MinePopupLongClickListener owner;

    CopyTextClickListener(MinePopupLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ClipboardManager man = (ClipboardManager) owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText(null, owner.activity.accountText.getText().toString());
        man.setPrimaryClip(data);
        ToastUtils.showShortToast(owner.activity, owner.activity.getString(R.string.mine_copy_success));
        owner.activity.popupWindow.dismiss();
        // The click is reported to the analytics helper after the copy and dismissal are done.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
