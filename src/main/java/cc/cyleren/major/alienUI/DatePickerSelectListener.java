/*
 * Receives a month or year picked in the date picker fragment and writes it to the Stripe payment
 * activity, both into the expiry field that submitPayment checks and into the matching label.
 */
package cc.cyleren.major.alienUI;

import cc.cyleren.major.R;
import cc.cyleren.major.view.DatePickerKfjsqFragment;

class DatePickerSelectListener implements DatePickerKfjsqFragment.OnSelectListerner {
   final StripePayActivity activity;

        DatePickerSelectListener(StripePayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSelected(int p1, int p2) {
            // 257 marks the month picker and 258 the year picker, the same codes onClick passes to
            // showDatePicker. For example, picking 7 with 257 sets expiryMonth to 7 and shows 7
            // followed by the month unit string.
            if (257 == p1) {
                activity.expiryMonth = p2;
                activity.monthView.setText(String.valueOf(p2 + activity.getString(R.string.date_month_unit)));
            } else if (258 == p1) {
                activity.expiryYear = p2;
                activity.yearView.setText(String.valueOf(p2 + activity.getString(R.string.date_year_unit)));
            }
        }
    }
