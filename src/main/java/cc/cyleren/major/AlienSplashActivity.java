/*
 * Launch screen. onCreate applies the saved language, shows the splash layout, starts the MoPub
 * SDK with a consent listener, and posts message 0 to SplashHandler one second later. It then
 * records the install event, runs the startup work in initServices, and animates the logo and the
 * text view. initServices mixes thread-pool tasks, background ServiceRequester calls and
 * preference timestamps, and starts a login when no user is logged in. Clicks are only passed to
 * SensorsData tracking.
 */
package cc.cyleren.major;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cc.cyleren.major.alienUI.login.LoginManager;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VipOrderManager;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.network.ServiceRequester;
import cc.cyleren.major.view.CTextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;

import org.json.JSONObject;

public class AlienSplashActivity extends AlienBaseActivity implements View.OnClickListener {
    /**
     * SplashHandler receives this activity, and the delayed empty message posted in onCreate is
     * handled there.
     */
    private Handler handler = new Handler(new SplashHandler(this));
    @Nullable
    private ConsentStatusChangeListener consentListener;
    private ConsentStatusChangeListener createConsentStatusListener() {
        return new ConsentChangeListener(this);
    }
    /**
     * The probe request runs only when the stored next-request time is not in the future. With no
     * stored value the time reads as 0, and 0 ≤ now, so the probe runs. Login starts with a null
     * callback only for a user who is not logged in.
     */
    private void initServices() {
        ThreadPool.execute(new SplashInitTask(this));
        VipOrderManager.loadVipCategory(1, this.getApplicationContext());
        VpnUtils.putLongPref(this, "req_client_cfg_info_time", 0);
        ServiceRequester requester = new ServiceRequester();
        requester.requestClientConfig(this.getApplicationContext(), null);
        requester.requestInBackground(this.getApplicationContext(), ((Handler) null));
        long currentTime = System.currentTimeMillis();
        long nextRequestTime = VpnUtils.getLongPref(this.getApplicationContext(), "speed_url_download_time", 0);
        if (nextRequestTime <= currentTime) {
            requester.requestAsyncService(this.getApplicationContext(), ServicePath.UrlTypeEnum.Probe);
        }

        UserSession.getInstance().markActiveTime();
        ThreadPool.execute(new SplashPrefetchTask(this));
        VipOrderManager.loadPayResource(this.getApplicationContext());
        this.initShareReminder();
        if (!UserSession.getInstance().isLoggedIn(this.getApplicationContext())) {
            LoginManager.getInstance().login(this.getApplicationContext(), null);
        }

    }

    @Nullable
    PersonalInfoManager personalInfoManager;


    final ConsentDialogListener createConsentDialogListener() {
        return new ConsentDialogCallback(this);
    }

    /**
     * Location sent with ads is truncated rather than exact. The consent listener is kept in a
     * field and subscribed only when MoPub returns a personal-information manager; when it returns
     * null, no subscription is made.
     */
    private void initMoPub() {
        MoPub.setLocationAwareness(MoPub.LocationAwareness.TRUNCATED);
        MoPub.setLocationPrecision(4);
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID");
        builder.withLogLevel(MoPubLog.LogLevel.INFO);
        MoPub.initializeSdk(this, builder.build(), this.createSdkInitListener());
        consentListener = createConsentStatusListener();
        this.personalInfoManager = MoPub.getPersonalInformationManager();
        if (this.personalInfoManager != null) {
            this.personalInfoManager.subscribeConsentStatusChangeListener(this.consentListener);
        }
    }

    private SdkInitializationListener createSdkInitListener() {
        return new SplashSdkInitListener(this);
    }

    /**
     * LoginUtils.hasLoginId runs only when the stored time of the last successful share request is
     * not on the same day as now. The splash share request is sent on every call.
     */
    private void initShareReminder() {
        long lastReqSuccess = VpnUtils.getLongPref(this, "share_msg_success_time", 0);
        if (!VpnUtils.isSameDay(lastReqSuccess)) {
            LoginUtils.hasLoginId(this);
        }

        ServiceRequester requester = new ServiceRequester();
        requester.requestSplashShare(this.getApplicationContext());
    }

    /**
     * Only records the click with SensorsData; no other action follows.
     */
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Views are looked up only after setContentView, because findViewById finds nothing before the
     * layout is set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VpnUtils.applyAppLanguage(this);
        this.setContentView(R.layout.activity_splash);
        this.initMoPub();
        this.handler.sendEmptyMessageDelayed(0, 1000L);
        SensorsDataAPI.sharedInstance(this.getApplicationContext()).trackInstallation("$AppInstall", new JSONObject());
        this.initServices();
        ImageView idIvSplashLogo = this.findViewById(R.id.id_iv_splash_logo);
        ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.scale);
        idIvSplashLogo.startAnimation(animation);
        ((CTextView) findViewById(R.id.cTextView)).start(15, 100);

    }

}
