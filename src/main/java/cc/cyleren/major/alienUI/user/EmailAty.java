/*
 * Shows the account e-mail row and a change-password row, each opening its own screen. onCreate
 * inflates the layout, initViews looks up the views and fills the title and mail text, and
 * bindListeners then routes all three clickable views to onClick. The mail text is read from
 * UserSession again in onResume, so a value changed while another screen was on top appears on
 * return.
 */
package cc.cyleren.major.alienUI.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.common.util.UserSession;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EmailAty extends AlienBaseActivity implements View.OnClickListener {

    private LinearLayout mailLayout;
    private LinearLayout passwordLayout;
    private LinearLayout backButton;
    private TextView titleText;
    private TextView mailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aty_e_mail);
        // initViews must come first, because bindListeners dereferences the views it assigns.
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        mailLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
    }

    private void initViews() {
        titleText = findViewById(R.id.actionbar_title);
        backButton = findViewById(R.id.actionbar_back_btn);
        mailLayout = findViewById(R.id.account_mail_rl);
        mailText = findViewById(R.id.account_user_mail);
        passwordLayout = findViewById(R.id.account_modify_password);
        titleText.setText(R.string.ac_e_mail);
        // The mail row shows UserSession's user name value.
        mailText.setText(UserSession.getInstance().getUserName(this));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each branch either finishes this screen or starts another one on top of it. Ids that are
        // not listed are only tracked.
        switch (v.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.account_mail_rl:
                startActivity(new Intent(this, ChangeMailActivity.class));
                break;
            case R.id.account_modify_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes from UserSession on each resume. On first launch this repeats the value set in
        // initViews.
        mailText.setText(UserSession.getInstance().getUserName(this));
    }
}
