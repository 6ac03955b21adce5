/*
 * Helpers for building and showing dialogs: alert builders that differ in title, buttons and
 * cancelability, a progress dialog held in one instance field, and a static VIP purchase dialog.
 * The createDialog overloads only build the dialog, and the caller must show it. showProgress and
 * cancelProgress share the dialog field: showProgress dismisses any progress dialog still showing
 * before making a new one, and cancelProgress cancels and clears it, so one AppMessage instance
 * tracks at most one progress dialog.
 */
package cc.cyleren.major.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cc.cyleren.major.R;
import cc.cyleren.major.callback.DialogBuyVipListener;
import cc.cyleren.major.common.util.DeviceInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@SuppressLint("NewApi")
public class AppMessage {

    /**
     * The progress dialog owned by this instance; null before any showProgress and after
     * cancelProgress.
     */
    public ProgressDialog dialog = null;

    public Dialog createDialog(Context context, String title, String message,
                               DialogInterface.OnClickListener onClickListener) {
        return new AlertDialog.Builder(context, R.style.alert_dialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setCancelable(false)
                .create();
    }

    /**
     * The title is a single space rather than null, so a title area is kept but shows no text.
     */
    public Dialog createDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        return new AlertDialog.Builder(context, R.style.alert_dialog)
                .setTitle(" ")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setCancelable(false)
                .create();
    }

    /**
     * This two-button variant leaves the dialog cancelable, unlike the single-button ones.
     */
    public Dialog createDialog(Context context, String message, DialogInterface.OnClickListener negativeListener,
                               DialogInterface.OnClickListener positiveListener) {
        return new AlertDialog.Builder(context, R.style.alert_dialog)
                .setTitle(" ")
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, negativeListener)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .create();
    }

    /**
     * A list dialog with no title or buttons; the listener gets the tapped item's index as its
     * which argument.
     */
    public Dialog createDialog(Context context, String[] valueList, DialogInterface.OnClickListener onClickListener) {
        return new AlertDialog.Builder(context, R.style.alert_dialog)
                .setItems(valueList, onClickListener)
                .create();
    }

    public void showProgress(Context mContext) {
        try {
            // Dismissing the old dialog first keeps a second call from leaving an earlier spinner
            // on screen with no reference left to close it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new ProgressDialog(mContext, R.style.customDialog);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Set after show, so the custom layout replaces the view the ProgressDialog built
            // while being shown.
            dialog.setContentView(R.layout.layout_progress_custom);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public void showProgress(Context mContext, String message) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new ProgressDialog(mContext, R.style.customDialog);
            dialog.setMessage(message);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setContentView(R.layout.layout_progress_custom);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }


    public void cancelProgress() {
        if (dialog != null) {
            try {
                // Any exception from cancel is logged, and the field is cleared either way so the
                // next showProgress starts fresh.
                dialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }


    /**
     * Static and independent of the progress field; the caller shows the returned dialog. Each
     * purchase option dismisses before calling the listener, and the close button only dismisses.
     */
    public static Dialog showByVIPDialog(final Context context, final DialogBuyVipListener listener){
        final Dialog dlg = new Dialog(context, R.style.alert_dialog);
        View view = View.inflate(context, R.layout.dlg_vip_buy, null);
        view.findViewById(R.id.id_buy_year_vip).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                listener.buyYearVip();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.id_buy_month_vip).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                listener.buyMonthVip();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        view.findViewById(R.id.id_to_vip_page).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                listener.toVipPage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.id_dialog_close).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dlg.setContentView(view);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The window is centred and given a fixed width of 300 dp, converted to pixels by
        // DeviceInfo.dpToPx.
        lp.width = DeviceInfo.dpToPx(context, 300.0F);
        dlg.getWindow().setAttributes(lp);
        // Outside taps don't close it, but the back key still can, because setCancelable is left
        // at the Dialog default.
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }
}
