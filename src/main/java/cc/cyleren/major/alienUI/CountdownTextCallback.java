/*
 * Takes a duration already split into three value-and-unit pairs and writes each pair into its own
 * pair of TextViews in the activity. Through this listener the countdown text is refreshed on
 * every callback.
 */
package cc.cyleren.major.alienUI;

import android.widget.TextView;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.TimeUtils;

/**
 * 视图操作封装：倒计时文案
 */
class CountdownTextCallback implements TimeUtils.DurationListener {
    final AlienVipActivity activity;

    CountdownTextCallback(AlienVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDurationSplit(String string_a, String unit_a, String string_b, String unit_b, String string_c, String unit_c) {
        ((TextView) activity.findViewById(R.id.id_time_a)).setText(string_a);
        ((TextView) activity.findViewById(R.id.id_time_a_unit)).setText(unit_a);
        ((TextView) activity.findViewById(R.id.id_time_b)).setText(string_b);
        ((TextView) activity.findViewById(R.id.id_time_b_unit)).setText(unit_b);
        ((TextView) activity.findViewById(R.id.id_time_c)).setText(string_c);
        ((TextView) activity.findViewById(R.id.id_time_c_unit)).setText(unit_c);
    }
}
