/*
 * Shared base for the app's screens. Each instance adds itself to the application's activity list
 * in onCreate and removes itself in onDestroy. It also reports start, pause and resume to the
 * Umeng and AppsFlyer SDKs. Subclasses get analytics helpers that wrap SensorsData events,
 * including a timer pair that measures ad request-to-response and response-to-show times. They
 * also get a runtime permission request whose result comes back through one stored listener, a
 * token-error dialog offering re-login, and a feedback fragment.
 */
package cc.cyleren.major;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.cyleren.major.alienUI.main.AlienMainActivity;
import cc.cyleren.major.alienUI.main.FeedbackDialogFragment;
import cc.cyleren.major.callback.PermissionListener;
import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.AppInfo;
import cc.cyleren.major.view.AppMessage;
import cc.cyleren.major.view.StatusBarUtil;
import cc.cyleren.major.view.sweetalert.CommonDlg;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AlienBaseActivity extends AppCompatActivity {
    public final String TAG = this.getClass().getSimpleName();
    protected String pageName;
    /**
     * Listener of the latest requestPermissions call. A new request replaces it, even if the
     * earlier result has not arrived yet.
     */
    private PermissionListener permissionListener;
    protected FirebaseAnalytics firebaseAnalytics;

    /**
     * Sends the three page fields together as one SensorsData event through trackEvent.
     */
    protected void trackPageView(String pageTitle, String pageUrl, String pagePosition) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("page_title", pageTitle);
        properties.put("page_url", pageUrl);
        properties.put("page_position", pagePosition);
        trackEvent("SpeedinAd", properties);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after every setContentView, so each subclass's layout gets the status bar colour
        // reapplied without calling it itself.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white_a), 0);
    }

    /**
     * The cast below assumes the application class is AlienApplication; any other class would
     * throw ClassCastException.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushAgent.getInstance(this).onAppStart();
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AppsFlyerLib.getInstance().reportTrackSession(this);
        ((AlienApplication) this.getApplication()).addActivity(this);
    }

    /**
     * Removal pairs with the add in onCreate, so the application's list holds only screens that
     * have not been destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        ((AlienApplication) this.getApplication()).removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only request code 0x64 (100) is handled, the same code requestPermissions uses. permissions
     * and grantResults are parallel arrays, and every entry not granted is collected. For example,
     * [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED] gives onDenied([RECORD_AUDIO]). An empty
     * result array, as when the request is interrupted, or a missing listener means no callback at
     * all.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int PERMISSION_REQUEST_CODE = 0x64;
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && permissionListener != null) {
                List<String> deniedPermission = new ArrayList<String>();
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        deniedPermission.add(permission);
                    }
                }
                if (deniedPermission.isEmpty()) {
                    permissionListener.onGranted();
                } else {
                    permissionListener.onDenied(deniedPermission);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Every event helper in this class ends in this single call to AnalyticsTracker.
     */
    public void trackEvent(String eventName, Map<String, Object> properties) {
        AnalyticsTracker.trackSensorEvent(this, eventName, properties);
    }

    /**
     * Starts the AdResponse timer that trackAdResponse later ends. The request event itself is
     * sent at once with the numeric state.
     */
    protected void trackAdRequest(String ad_source, String slot_id, int state) {
        /**
         * ad_source 广告来源
         * slot_id 广告位
         */
        SensorsDataAPI.sharedInstance(this).trackTimerBegin("AdResponse");
        Map<String, Object> properties = new HashMap<>();
        properties.put("ad_source", ad_source);
        properties.put("slot_id", slot_id);
        properties.put("status", state);
        trackEvent("AdRequest", properties);
    }

    /**
     * CLEAR_TOP closes the activities stacked above an existing main screen in the task. A null
     * context does nothing.
     */
    private static void startMainActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent mainIntent = new Intent(context, AlienMainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainIntent);
    }

    /**
     * Ends the AdResponse timer begun by trackAdRequest, so SensorsData records the elapsed time
     * with these properties. Only a result of exactly "Success" starts the AdDuration timer that
     * trackAdShow closes. Any exception is logged and dropped.
     */
    public void trackAdResponse(String ad_source, String slot_id, String result) {
        try {
            Map<String, Object> properties = new HashMap<>();
            properties.put("slot_id", slot_id);
            properties.put("ad_source", ad_source);
            properties.put("result", result);
            SensorsDataAPI.sharedInstance(this).trackTimerEnd("AdResponse", new JSONObject(properties));

            if ("Success".equals(result)) {
                SensorsDataAPI.sharedInstance(this).trackTimerBegin("AdDuration");
            }
        } catch (Exception e) {
            Logger.info(TAG, "uploadAdResponseEvent err");
            e.printStackTrace();
        }

    }

    /**
     * Sends AdShow, then closes the AdDuration timer with the same properties; that timer is
     * opened by a successful trackAdResponse.
     */
    public void trackAdShow(String ad_source, String slot_id, boolean isBackground) {

        Map<String, Object> properties = new HashMap<>();
        properties.put("ad_source", ad_source);
        properties.put("slot_id", slot_id);
        properties.put("is_background", isBackground);
        trackEvent("AdShow", properties);
        SensorsDataAPI.sharedInstance(this).trackTimerEnd("AdDuration", new JSONObject(properties));
    }


    /**
     * Nothing is sent for a null app or an empty package name; the package is reported as
     * new_rule.
     */
    public void trackRuleOperation(@NonNull final String type, AppInfo app) {

        if (null == app || TextUtils.isEmpty(app.getPackageName())) {
            return;
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put("operate_type", type);
        properties.put("new_rule", app.getPackageName());
        trackEvent("OperateRules", properties);
    }

    /**
     * The dialog, handler and listeners share one AppMessage. The confirm listener gets the
     * handler, whose messages LoginResultHandler processes. A null or empty msg falls back to the
     * default note. isFinishing is checked both on entry and again right before show.
     */
    protected void showTokenErrorDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        final AppMessage appMessage = new AppMessage();
        final CommonDlg cdlg = new CommonDlg(this);
        final Handler handler = new Handler(new LoginResultHandler(this, appMessage, cdlg));

        cdlg.setTitleText(getResources().getString(R.string.user_tokne_err_title))
                .setCancelText(getResources().getString(R.string.user_token_err_cancel))
                .setConfirmText(getResources().getString(R.string.user_token_err_relogin))
                .setCancelClickListener(new LoginCancelListener(this, cdlg))
                .setSureClickListener(new LoginSureListener(this, appMessage, handler));
        if (!TextUtils.isEmpty(msg)) {
            cdlg.setContentText(msg);
        } else {
            cdlg.setContentText(getResources().getString(R.string.user_token_err_note));
        }

        if (!isFinishing()) {
            cdlg.show();
        }

    }

    public void showDefaultTokenError() {
        showTokenErrorDialog(null);
    }

    /**
     * Only permissions not yet held are requested, all under code 0x64, which
     * onRequestPermissionsResult matches. For example, [CAMERA, STORAGE] with CAMERA already held
     * requests only STORAGE. When every permission is held, onGranted runs at once with no dialog,
     * so the listener must not be null.
     */
    public void requestPermissions(String[] permissions, PermissionListener listener) {
        permissionListener = listener;
        List<String> permissionList = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            int PERMISSION_REQUEST_CODE = 0x64;
            ActivityCompat.requestPermissions(
                    this, permissionList.toArray(new String[permissionList.size()]),
                    PERMISSION_REQUEST_CODE);
        } else {
            permissionListener.onGranted();
        }
    }

    /**
     * The fragment is added by tag only, with no container view, and its listener is cleared.
     * commit throws IllegalStateException once the activity's state is saved; that is caught and
     * logged, and the feedback fragment simply does not appear.
     */
    public void showFeedbackFragment(final int fromWhere){
        if(this.isFinishing()){// Prevent unsafe transaction
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        FeedbackDialogFragment feedbackFragment = FeedbackDialogFragment.newInstance(fromWhere);
        feedbackFragment.setListener(null);
        try {
            transaction.add(feedbackFragment,"feedbackFrag");
            transaction.commit();
        }catch (Exception e){
            Logger.info(TAG,"feedback fragment show err");
        }
    }
}
