/*
 * Handles a tap on a language row by taking the entry at that position from activity.languages, so
 * that list must stay in the same order as the rows the adapter shows.
 */
package cc.cyleren.major.alienUI;

import android.view.View;
import android.widget.AdapterView;

import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.LanguageCodeAndName;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 语言列表项点击回调（OnItemClickListener 实现类）：根据点击位置更新 selectedCode，
 * 刷新 ListView 标记，并调用 updateSaveButton()；
 * activity 字段由外部类构造时注入。
 */
class LanguageItemClickListener implements AdapterView.OnItemClickListener {

    final MoreLanguageActivity activity;

    LanguageItemClickListener(MoreLanguageActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LanguageCodeAndName l = activity.languages.get(position);
        // selectedCode now holds the tapped code, and the adapter is notified so the rows redraw
        // after the change.
        activity.selectedCode = l.getCode();
        Logger.info(activity.TAG, "选择的语言：" + l.getName());
        Logger.info(activity.TAG, "选择的语言2：" + l.getCode());
        activity.languageAdapter.notifyDataSetChanged();

        // 手动触发语言检测
        boolean canSave = !activity.originalCode.equalsIgnoreCase(activity.selectedCode);
        // originalCode must be non-null for equalsIgnoreCase. For example, with originalCode "en",
        // tapping "EN" gives false and tapping "fr" gives true, so Save is enabled only for a real
        // change.
        activity.updateSaveButton(canSave);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
