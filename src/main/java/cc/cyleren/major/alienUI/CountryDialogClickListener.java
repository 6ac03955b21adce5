package cc.cyleren.major.alienUI;

import android.content.DialogInterface;

import cn.tutordata.collection.TutorDataAutoTrackHelper;
import cn.tutordata.collection.TutorDataInstrumented;

/**
 * Only reports the click to the tracker; it does not touch the activity's country.
 */
class CountryDialogClickListener implements DialogInterface.OnClickListener {
    final StripePayActivity activity;

        CountryDialogClickListener(StripePayActivity activity) {
            this.activity = activity;
        }

        @TutorDataInstrumented
        @Override
        public void onClick(DialogInterface dialog, int which) {
            TutorDataAutoTrackHelper.trackDialog(dialog, which);
        }
    }
