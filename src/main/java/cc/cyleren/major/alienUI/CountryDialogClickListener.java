/*
 * Handles a tap on an item of a dialog for the Stripe payment screen. Its only action is reporting
 * the dialog and the tapped index to the Sensors Data auto-track helper.
 */
package cc.cyleren.major.alienUI;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CountryDialogClickListener implements DialogInterface.OnClickListener {
    final StripePayActivity activity;

        CountryDialogClickListener(StripePayActivity activity) {
            this.activity = activity;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is passed through unchanged, whether it is an item index or a button constant.
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }
    }
