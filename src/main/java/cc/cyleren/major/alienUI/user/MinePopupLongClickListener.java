/*
 * On a long press, builds a copy popup from layout_copy, stores it in MineAty.popupWindow and
 * shows it centred above the pressed view, with a CopyTextClickListener on its content. Returning
 * true consumes the long press.
 */
package cc.cyleren.major.alienUI.user;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import cc.cyleren.major.R;

class MinePopupLongClickListener implements View.OnLongClickListener {
    final MineAty activity;

    MinePopupLongClickListener(MineAty activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        int popupHeight = (int) activity.getResources().getDimension(R.dimen.copy_bg_height);
        int popupWidth = (int) activity.getResources().getDimension(R.dimen.copy_bg_width);
        View view = View.inflate(activity, R.layout.layout_copy, null);
        activity.popupWindow = new PopupWindow(view, popupWidth, popupHeight);
        activity.popupWindow.setOutsideTouchable(true);
        // A background set together with outside-touchable lets a tap outside the popup dismiss
        // it.
        activity.popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        if (!activity.popupWindow.isShowing()) {
            // The x value centres the popup on the view. With the view at x 100, width 200 and a
            // popup width of 120, x is 100 + 100 - 60 = 140. The y value puts the popup's bottom
            // edge at the view's top.
            activity.popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
            view.setOnClickListener(new CopyTextClickListener(this));

        }
        return true;
    }
}
