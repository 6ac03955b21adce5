/*
 * Receives the region picked in the country selection fragment and copies its name into
 * StripePayActivity's country text view and country field.
 */
package cc.cyleren.major.alienUI;

import android.text.TextUtils;

import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.Region;
import cc.cyleren.major.view.SelectCountryKfjsqFrag;

class CountrySelectListener implements SelectCountryKfjsqFrag.SelectListener {

    final StripePayActivity activity;

    CountrySelectListener(StripePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(Region selectRegion) {
        Logger.info(StripePayActivity.TAG, "选择的国家：" + selectRegion.getRegionName());
        // An empty name is logged but leaves the previously chosen country untouched.
        if (!TextUtils.isEmpty(selectRegion.getRegionName())) {
            activity.countryView.setText(selectRegion.getRegionName());
            activity.country = selectRegion.getRegionName();
        }
    }
}
