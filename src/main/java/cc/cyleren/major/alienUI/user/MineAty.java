/*
 * Shows the account from the stored session right away, then asks the server for fresh data
 * through refreshHandler, whose callback takes the answer. The share item first fetches share text
 * on a pool thread while a progress message shows, and shareApp builds the send intent from the
 * cached share_msg_string pref. The rating item adds a PraiseDialogFragment whose star choice goes
 * to StarRatingListener.
 */
package cc.cyleren.major.alienUI.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;


import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.main.PraiseDialogFragment;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.TimeUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.network.ServiceRequester;
import cc.cyleren.major.view.AppMessage;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * "Mine" screen: the account (long press copies it), user id and VIP end, refreshed from the server
 * on open; sharing the app and the star rating.
 */
public class MineAty extends AlienBaseActivity implements View.OnClickListener {

    TextView accountText;
    private TextView userIdText;
    private TextView vipText;
    PopupWindow popupWindow;
    AppMessage loadingMessage = new AppMessage();
    /**
     * Set to true just before the background refresh starts in onCreate.
     */
    boolean requesting;

    Handler shareHandler = new Handler(new MineMessageHandler(this));
    private Handler refreshHandler = new Handler(new MineResultHandler(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale has to be set before setContentView so the inflated layout picks up the
        // chosen language's strings.
        VpnUtils.applyAppLanguage(this);
        setContentView(R.layout.aty_mine);

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.mine_title);
        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
        accountText = findViewById(R.id.id_tv_mine_account);
        accountText.setOnLongClickListener(new MinePopupLongClickListener(this));
        userIdText = findViewById(R.id.id_tv_mine_user_id);
        vipText = findViewById(R.id.id_tv_mine_vip);
        findViewById(R.id.id_mine_share).setOnClickListener(this);
        findViewById(R.id.id_mine_rating).setOnClickListener(this);

        // The stored values show first, so the screen is filled before the server answers.
        refreshUserInfo();
        requesting = true;
        new ServiceRequester().requestInBackground(this, refreshHandler);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.id_mine_share:
                loadingMessage.showProgress(this);
                // The task gets true when isLoggedIn reports false.
                ThreadPool.execute(new ShareMsgRequestTask(this, !UserSession.getInstance().isLoggedIn(getApplicationContext())));
                break;
            case R.id.id_mine_rating:
                showPraiseFragment();
                break;
            default:
                break;
        }
        // Runs after the switch on every click, back included, so a click that finishes the screen
        // is still tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows the stored account: the email, or the user id for a guest; and the VIP end date.
     */
    final void refreshUserInfo() {
        String userName = UserSession.getInstance().getUserName(getApplicationContext());
        String userId = String.valueOf(UserSession.getInstance().getUserId(getApplicationContext()));
        accountText.setText(TextUtils.isEmpty(userName) || VpnUtils.isInternalEmail(userName) ? userId : userName);
        userIdText.setText(userId);
        if (UserSession.getInstance().isVip(getApplicationContext())) {
            // The end time comes from user_vip_end_time. When nothing is stored, 0 is the value
            // formatted.
            vipText.setText(getString(R.string.mine_vip_end, TimeUtils.formatDate(VpnUtils.getLongPref(getApplicationContext(), "user_vip_end_time", 0L))));
        } else {
            vipText.setText(R.string.mine_vip_none);
        }
    }

    /**
     * Shares the first cached share entry (pref share_msg_string, a JSON list) as plain text: a
     * text entry as it is, an object entry as its text values one per line.
     */
    final void shareApp() {
        StringBuilder text = new StringBuilder();
        try {
            // When the pref is unset, the default "[]" has no first entry, so opt(0) gives null
            // and an empty text is shared.
            Object entry = new JSONArray(VpnUtils.getStringPref(getApplicationContext(), "share_msg_string", "[]")).opt(0);
            if (entry instanceof JSONObject) {
                for (Iterator<String> keys = ((JSONObject) entry).keys(); keys.hasNext(); ) {
                    String value = ((JSONObject) entry).optString(keys.next());
                    if (!TextUtils.isEmpty(value)) {
                        // The newline goes only between values, and empty values are skipped. For
                        // example, {"a":"Hi","b":"","c":"Go"} gives "Hi\nGo", in the order the
                        // object's keys iterate.
                        text.append(text.length() > 0 ? "\n" : "").append(value);
                    }
                }
            } else if (entry != null) {
                text.append(entry);
            }
        } catch (Exception e) {
            Logger.info(TAG, "share text err");
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(Intent.createChooser(intent, getString(R.string.mine_share)));
    }

    private void showPraiseFragment() {
        // No fragment is added once the screen is finishing.
        if (isFinishing()) {
            return;
        }
        PraiseDialogFragment praiseFragment = PraiseDialogFragment.newInstance();
        praiseFragment.setListener(new StarRatingListener(this, praiseFragment));
        try {
            // Commit can throw once the activity state is saved. The failure is only logged, and
            // the dialog does not show.
            getSupportFragmentManager().beginTransaction().add(praiseFragment, "praiseFrag").commit();
        } catch (Exception e) {
            Logger.info(TAG, "fragment show err");
        }
    }
}
