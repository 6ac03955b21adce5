/*
 * Lets the user pick the app language from a fixed list of ten codes and restarts the main screen
 * in that language. onCreate applies the stored language before inflating the layout, then
 * initViews reads the "language" preference into selectedCode and originalCode. It fills the list,
 * and if nothing was stored, it tries to match the system locale. The adapter marks whichever
 * row's code equals selectedCode, and item clicks go to a LanguageItemClickListener that holds
 * this activity. Save stays unclickable until updateSaveButton(true) is called; saving writes
 * selectedCode, reapplies the language and brings AlienMainActivity to the front with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package cc.cyleren.major.alienUI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.cyleren.major.AlienApplication;
import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.main.AlienMainActivity;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.LanguageCodeAndName;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class MoreLanguageActivity extends AlienBaseActivity implements View.OnClickListener {

    /**
     * Code of the row shown as chosen; it stays empty when nothing is stored and the system locale
     * matched no entry, so no row is marked.
     */
    String selectedCode = "";
    /**
     * Preference value at the time the screen opened, kept apart from selectedCode so the two can
     * be compared later.
     */
    String originalCode = "";

    ArrayList<LanguageCodeAndName> languages = new ArrayList<>();
    LanguageAdapter languageAdapter;
    private ListView languageList;
    private TextView saveButton;

    private void initViews() {
        this.saveButton = findViewById(R.id.actionbar_right_btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.add_rule_save_btn);
        saveButton.setOnClickListener(this);
        // Save starts grey and unclickable; only updateSaveButton(true) makes it respond.
        updateSaveButton(false);
        TextView title = findViewById(R.id.actionbar_title);
        title.setText(getResources().getString(R.string.more_language));
        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
        selectedCode = VpnUtils.getStringPref(getApplicationContext(), "language", "");
        // Captured before matchSystemLanguage, so a system-locale match changes selectedCode but
        // leaves originalCode empty.
        originalCode = selectedCode;
        languages.add(new LanguageCodeAndName(getResources().getString(R.string.english_language), "en"));
        languages.add(new LanguageCodeAndName(getResources().getString(R.string.japan_language), "ja"));
        languages.add(new LanguageCodeAndName(getResources().getString(R.string.arabic_language), "ar"));
        languages.add(new LanguageCodeAndName(getResources().getString(R.string.russian_language), "ru"));
        languages.add(new LanguageCodeAndName(getResources().getString(R.string.portuguese_language), "pt"));
        languages.add(new LanguageCodeAndName(getResources().getString(R.string.thai_language), "th"));
        languages.add(new LanguageCodeAndName(getResources().getString(R.string.vietnamese_language), "vi"));
        languages.add(new LanguageCodeAndName(getResources().getString(R.string.farsi_language), "fa"));
        languages.add(new LanguageCodeAndName(getResources().getString(R.string.chinese_language), "zh"));
        languages.add(new LanguageCodeAndName(getResources().getString(R.string.chinese_tri_language), "tw"));
        Logger.info(TAG, "pre language:" + originalCode);
        // The system locale is consulted only when no language was saved before; the matched list
        // entries must already be added at this point.
        if (TextUtils.isEmpty(originalCode)) {
            matchSystemLanguage();
        }
        languageList = findViewById(R.id.language_list);
        languageAdapter = new LanguageAdapter(languages);
        languageList.setAdapter(languageAdapter);
        languageList.setOnItemClickListener(new LanguageItemClickListener(this));
    }

    class LanguageAdapter extends BaseAdapter {

        private ArrayList<LanguageCodeAndName> languages;

        LanguageAdapter(ArrayList<LanguageCodeAndName> languages) {
            this.languages = languages;
        }

        @Override
        public int getCount() {
            return languages == null ? 0 : languages.size();
        }

        @Override
        public LanguageCodeAndName getItem(int position) {
            return languages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView, so a check mark
            // never lingers on a recycled row.
            View view = View.inflate(MoreLanguageActivity.this.getApplicationContext(), R.layout.activity_more_language_item, null);
            LanguageCodeAndName item = languages.get(position);
            TextView languageName = view.findViewById(R.id.language_name);
            languageName.setText(item.getName());
            // Case-insensitive, so a stored "EN" still marks the "en" row.
            if (item.getCode().equalsIgnoreCase(selectedCode)) {
                view.findViewById(R.id.selected).setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.actionbar_right_btn:
                saveAndRestart();
                break;
        }
        // Sent for every click, after the switch, whichever button was pressed.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void saveAndRestart() {
        // Writes selectedCode even if it equals originalCode; an empty selectedCode stores an
        // empty string.
        VpnUtils.putStringPref(getApplicationContext(), "language", selectedCode);
        VpnUtils.applyAppLanguage(this);
        Intent intent = new Intent();
        intent.setClass(this, AlienMainActivity.class);
        // If AlienMainActivity is already in the task, the activities above it, this one included,
        // are removed so it shows again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void matchSystemLanguage() {
        String localeName = AlienApplication.localeName;
        Logger.info(TAG, "system language:" + localeName);
        // Maps full locale names to list codes, e.g. "zh_CN_#Hans" to "zh", "zh_HK_#Hant" to "tw",
        // "ja_JP" to "ja"; the Traditional Chinese forms are compared case-sensitively. Other
        // names pass unchanged, so "en_US" matches nothing because the loop compares it whole
        // against "en".
        if (localeName.equalsIgnoreCase("zh_CN") || localeName.equalsIgnoreCase("zh_CN_#Hans")) {
            localeName = "zh";
        } else if (localeName.equals("zh_TW") || localeName.equals("zh_TW_#Hant") || localeName.equals("zh_HK_#Hant") || localeName.equals("zh_MO_#Hant")) {
            localeName = "tw";
        } else if (localeName.equalsIgnoreCase("ja_JP")) {
            localeName = "ja";
        }
        for (LanguageCodeAndName item : languages) {
            if (item.getCode().equalsIgnoreCase(localeName)) {
                selectedCode = item.getCode();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the layout is inflated after the stored language has
        // been applied.
        VpnUtils.applyAppLanguage(this);
        setContentView(R.layout.activity_more_language);

        initViews();
    }

    /**
     * true gives the full-colour, clickable Save button; false gives the faded colour and ignores
     * taps.
     */
    void updateSaveButton(boolean canSave) {
        if (canSave) {
            saveButton.setTextColor(ContextCompat.getColor(this, R.color.clDF5578));
            saveButton.setClickable(true);
        } else {
            saveButton.setTextColor(ContextCompat.getColor(this, R.color.cl66DF5578));
            saveButton.setClickable(false);
        }
    }
}
