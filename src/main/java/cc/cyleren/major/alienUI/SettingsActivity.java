/*
 * Settings screen with a title, a version label and rows for account, language, contact, privacy
 * policy and terms of service. onCreate inflates the layout, fills the views and then attaches one
 * click handler for all rows. The back button finishes the screen, and the account row picks its
 * target from the login state read on each tap. Language opens MoreLanguageActivity, contact
 * composes a feedback email through VpnUtils, and the two policy rows open AlienWebActivity with
 * an empty title.
 */
package cc.cyleren.major.alienUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.user.AccountActivity;
import cc.cyleren.major.alienUI.user.RegisterActivity;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SettingsActivity extends AlienBaseActivity implements View.OnClickListener {

    private RelativeLayout accountLayout;
    private RelativeLayout languageLayout;
    private RelativeLayout connectUsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so anything it changes on this context is in effect when the
        // layout is inflated.
        VpnUtils.applyAppLanguage(this);
        setContentView(R.layout.activity_settings);

        // Must precede setListeners, which dereferences the layout fields assigned here.
        initViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setListeners() {
        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
        findViewById(R.id.id_terms_service).setOnClickListener(this);
        findViewById(R.id.id_privacy_policy).setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        connectUsLayout.setOnClickListener(this);
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.actionbar_title);
        titleView.setText(R.string.settings_title);
        TextView accountText = findViewById(R.id.settings_user_account_tv);
        accountText.setText(R.string.settings_account_number);
        accountLayout = findViewById(R.id.settings_user_account);
        languageLayout = findViewById(R.id.settings_more_language);
        connectUsLayout = findViewById(R.id.settings_connect_us);
        TextView versionNameTv = findViewById(R.id.id_version_name);
        String versionName = VpnUtils.getAppVersion(this);
        // The label is the version_num string followed directly by the version from VpnUtils, with
        // no separator added.
        versionNameTv.setText(getString(R.string.version_num) + versionName);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.settings_user_account:
                // Only state 2 leads to AccountActivity; every other value goes to
                // RegisterActivity.
                int loginState = UserSession.getInstance().getLoginState(this);
                if (loginState == 2) {
                    // If the user is logged in, start the AccountActivity
                    startActivity(new Intent(SettingsActivity.this, AccountActivity.class));
                } else {
                    // If the user is not logged in, start the RegisterActivity
                    startActivity(new Intent(SettingsActivity.this, RegisterActivity.class));
                }
                break;
            case R.id.settings_more_language:
                startActivity(new Intent(SettingsActivity.this, MoreLanguageActivity.class));
                break;
            case R.id.settings_connect_us:
                VpnUtils.sendFeedbackEmail(SettingsActivity.this);
                break;
            case R.id.id_privacy_policy:
                String privacyPolicyUrl = "http://www.vpnservice.example/privacypolicy.html";
                // An empty title is passed, and only the URL selects the page.
                AlienWebActivity.open(this, "", privacyPolicyUrl);
                break;
            case R.id.id_terms_service:
                String termsOfServiceUrl = "http://www.vpnservice.example/termsofservices.html";
                AlienWebActivity.open(this, "", termsOfServiceUrl);
                break;
            default:
                break;
        }
        // Every click, whichever branch ran, is reported to the Sensors auto-track helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
