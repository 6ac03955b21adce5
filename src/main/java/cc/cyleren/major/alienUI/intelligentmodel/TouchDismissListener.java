/*
 * Touch listener on the intelligent-mode row. On every touch event it calls VpnUtils to read the
 * selected line and the managed lines, and it discards both results. It returns false, so the
 * touch is not consumed and the row's click still runs.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import android.view.MotionEvent;
import android.view.View;

import cc.cyleren.major.common.util.VpnUtils;

class TouchDismissListener implements View.OnTouchListener {
    final IntelligentModelMainAty activity;

    TouchDismissListener(IntelligentModelMainAty activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        VpnUtils.getSelectedLine(activity);
        VpnUtils.getManagedLines(activity.getApplicationContext());

        return false;
    }
}
