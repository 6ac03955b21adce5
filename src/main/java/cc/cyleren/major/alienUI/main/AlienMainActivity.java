package cc.cyleren.major.alienUI.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cyleren.major.AlienApplication;
import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.adapter.LineGroupAdapter;
import cc.cyleren.major.alienUI.lines.LineManager;
import cc.cyleren.major.alienUI.user.AlienLogInActivity;
import cc.cyleren.major.common.util.AppConstants;
import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.GroupLine;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.entity.VpnLine;
import cc.cyleren.major.entity.VpnLineName;
import cc.cyleren.major.network.ServiceRequester;
import cc.cyleren.major.service.VpnNotifyService;
import cc.cyleren.major.view.AlienErrorView;
import cc.cyleren.major.view.AppMessage;
import cc.cyleren.major.view.sweetalert.CommonDlg;
import cc.cyleren.major.view.sweetalert.MainTabDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.evtatix.ad.carousel.CarouselAdIn;
import com.evtatix.inesdk.Const;
import com.evtatix.inesdk.INEControler;
import com.evtatix.inesdk.sdkEntity.ConnectParam;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the VPN switch with its state animation, the current line and the bottom sheet with
 * the line groups, the carousel ad and the MoPub interstitial. VPN state reaches it through
 * VpnStatusNotifier under the key "vpn_main"; line tests come back as message 513.
 */
public class AlienMainActivity extends AlienBaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Group id of the "fastest server" entry (named AppConstants.DEFAULT_SERVER_NAME) that heads
     * the line list.
     */
    static final int AUTO_GROUP_ID = 54321;
    /**
     * Ad position of the main screen carousel.
     */
    private static final int CAROUSEL_AD_UNIT = 1500;
    private static final String INTERSTITIAL_AD_UNIT = "YOUR_MOPUB_AD_UNIT_ID";
    private static final int REQUEST_VPN_CONSENT = 0x11;
    private static final int MSG_LINE_TESTED = 513;
    private static final int MSG_NO_AUTHORITY = 4098;

    enum VpnState {
        Disconnected,
        Connecting,
        Connected,
        DisConnecting
    }

    VpnState vpnState;
    LottieAnimationView animationView;
    LottieAnimationView vpnAnimView;
    View lineSwitchArrow;
    /**
     * The bottom sheet's last state, 4 (collapsed) at start.
     */
    int retryCount = BottomSheetBehavior.STATE_COLLAPSED;
    List<GroupLine> groupLines = new ArrayList<>();
    LineGroupAdapter lineAdapter;
    AppMessage appMessage;
    Dialog confirmDialog;
    VpnLine selectedLine;
    Handler mainHandler = new Handler(this);
    Handler uiHandler = new Handler(new MainRefreshHandler(this));
    Handler eventHandler = new Handler(new ConnectionEndHandler(this));
    boolean needReloadPopup;
    boolean adRequested;

    private Handler adapterHandler = new Handler(new MainAdapterHandler(this));
    private Handler serviceDataHandler = new Handler(new ServiceDataHandler(this));
    private TextView vpnStateText;
    private TextView lineNameText;
    private RecyclerView lineList;
    private AlienErrorView errorView;
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private CarouselAdIn carouselAdIn;
    private MoPubInterstitial moPubInterstitial;

    /**
     * Runs on a pool thread (ConnectLineTask). The same steps as VpnNotifyService.startConnection:
     * its buildConnectParam (rule file, authority, DNS), then the VPN SDK connects. Without an
     * authority message 4098 resets the switch.
     */
    static void connectLine(AlienMainActivity activity, VpnLine line) {
        Context context = activity.getApplicationContext();
        INEControler controller = AlienApplication.getInstance().getIneController();
        AlienApplication.locale = line.getHost();
        ConnectParam param = VpnNotifyService.buildConnectParam(line, context, controller);
        if (param == null) {
            activity.mainHandler.sendEmptyMessage(MSG_NO_AUTHORITY);
            return;
        }
        // The switch was turned off while the authority was fetched.
        synchronized (activity) {
            if (activity.vpnState != VpnState.Connecting) {
                return;
            }
            controller.connect(context, param, ("WS".equalsIgnoreCase(line.getProvider()) ? 2 : 1),
                    activity.getString(R.string.main_title), R.drawable.logo, AlienMainActivity.class.getName(),
                    activity.getString(R.string.ine_notify_content), activity.getString(R.string.ine_notify_title), "vpn",
                    VpnStatusNotifier.getInstance());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VpnUtils.applyAppLanguage(this);
        setContentView(R.layout.activity_main);
        appMessage = new AppMessage();

        animationView = findViewById(R.id.id_main_vpn_anim);
        vpnAnimView = animationView;
        LottieComposition composition = LottieCompositionFactory.fromAssetSync(this, "vpn_switch.json").getValue();
        if (composition != null) {
            animationView.setComposition(composition);
        }
        animationView.setOnClickListener(this);
        vpnStateText = findViewById(R.id.id_tv_vpn_state);
        lineNameText = findViewById(R.id.id_tv_selected_line);
        lineSwitchArrow = findViewById(R.id.id_iv_line_switch_arrow);
        findViewById(R.id.id_rl_line_switch).setOnClickListener(this);

        lineList = findViewById(R.id.id_rv_lines);
        lineList.setLayoutManager(new LinearLayoutManager(this));
        lineAdapter = new LineGroupAdapter(this, groupLines);
        lineAdapter.setLineListener(new VpnLineSelectListener(this));
        lineList.setAdapter(lineAdapter);
        errorView = findViewById(R.id.id_main_error_view);
        errorView.setRetryListener(new AlienErrorRetryListener(this));
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.id_main_line_sheet));
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetStateListener(this));

        refreshSelectedLine();
        int ineState = AlienApplication.getInstance().getIneController().getINEState();
        showVpnState(ineState == 2 ? VpnState.Connected : ineState == 1 ? VpnState.Connecting : VpnState.Disconnected);

        carouselAdIn = findViewById(R.id.id_main_carousel);
        carouselAdIn.setAdUnitId(CAROUSEL_AD_UNIT);
        carouselAdIn.setCarouselAdInListener(new CarouselAdListener(this));
        carouselAdIn.loadAd();
        moPubInterstitial = new MoPubInterstitial(this, INTERSTITIAL_AD_UNIT);
        moPubInterstitial.setInterstitialAdListener(new MainInterstitialListener(this));
        moPubInterstitial.load();

        checkUpdate();
        handleStartIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The main screen in front holds the handlers, also after a second copy of it has closed.
        LineManager.getInstance().registerHandler(LineManager.FRAGMENT_B_TAG, adapterHandler);
        VpnStatusNotifier.getInstance().registerHandler(VpnStatusNotifier.VPN_MAIN_KEY, mainHandler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleStartIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A main screen opened again (CLEAR_TOP) has put its own handlers there already.
        if (!((AlienApplication) getApplication()).hasMainActivity()) {
            VpnStatusNotifier.getInstance().unregisterHandler(VpnStatusNotifier.VPN_MAIN_KEY);
            LineManager.getInstance().unregisterHandler(LineManager.FRAGMENT_B_TAG);
        }
        if (moPubInterstitial != null) {
            moPubInterstitial.destroy();
        }
        appMessage.cancelProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VPN_CONSENT) {
            // Consent given: connect as the switch asked; refused: the switch stays off.
            if (resultCode == RESULT_OK) {
                checkAndConnect(selectedLine);
            } else {
                showVpnState(VpnState.Disconnected);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_main_vpn_anim:
                onVpnSwitchClick();
                break;
            case R.id.id_rl_line_switch:
                setBottomSheetExpanded(bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * mainHandler: line test results (513), the VPN states from VpnStatusNotifier (257 connected,
     * 258 start error, 259 disconnected, 260 line server status) and 4098 (no authority).
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LINE_TESTED:
                // A result that arrives after the switch was turned off is dropped.
                if (vpnState != VpnState.Connecting) {
                    break;
                }
                if (msg.arg1 == 1 && msg.obj != null) {
                    VpnLine line = (VpnLine) msg.obj;
                    VpnUtils.saveSelectedLine(getApplicationContext(), line);
                    refreshSelectedLine();
                    ThreadPool.execute(new ConnectLineTask(this, line));
                } else if (msg.arg1 == -3) {
                    // The group has VIP lines only and the user has no VIP.
                    showVpnState(VpnState.Disconnected);
                    dismissCommonDialog();
                } else {
                    showVpnState(VpnState.Disconnected);
                    ToastUtils.showShortToastRes(getApplicationContext(), R.string.common_bad_net);
                }
                break;
            case VpnStatusNotifier.MSG_VPN_CONNECTED:
                showVpnState(VpnState.Connected);
                if (needReloadPopup && moPubInterstitial != null && moPubInterstitial.isReady()) {
                    needReloadPopup = false;
                    moPubInterstitial.show();
                }
                break;
            case VpnStatusNotifier.MSG_VPN_START_ERROR:
                showVpnState(VpnState.Disconnected);
                showVpnMessage(msg.obj);
                break;
            case VpnStatusNotifier.MSG_VPN_DISCONNECTED:
                // A restart stops the running session first; its stop is not the end.
                if (vpnState == VpnState.Connecting) {
                    break;
                }
                boolean byUser = vpnState == VpnState.DisConnecting;
                showVpnState(VpnState.Disconnected);
                if (byUser && VpnUtils.shouldShowPraise(getApplicationContext())) {
                    showPraiseFragment();
                }
                break;
            case VpnStatusNotifier.MSG_PROXY_STATUS:
                // 3043 is the line server accepting the authority; a refusal while connecting ends
                // the start.
                if (msg.arg1 != Const.ProxyServerErrorCode.INE_PROXY_CONNECTED && vpnState == VpnState.Connecting) {
                    showVpnState(VpnState.Disconnected);
                    showVpnMessage(msg.obj);
                }
                break;
            case MSG_NO_AUTHORITY:
                showVpnState(VpnState.Disconnected);
                ToastUtils.showShortToastRes(getApplicationContext(), R.string.main_vpn_no_authority);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Rebuilds the line list from LineManager's overseas groups, headed by the "fastest server"
     * group, or shows the error view when there are no lines.
     */
    void refreshLineListVisibility() {
        LineManager lineManager = LineManager.getInstance();
        lineManager.loadManagedLinesFromCache(getApplicationContext());
        groupLines.clear();
        if (lineManager.getLinesForTab(LineManager.FRAGMENT_B_TAG).isEmpty()) {
            lineList.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.setErrState(TextUtils.isEmpty(DeviceInfo.getCurrentNetType(this))
                    ? AlienErrorView.STATE_ERR_NET : AlienErrorView.STATE_ERR_SERVER);
        } else {
            GroupLine autoGroup = new GroupLine();
            autoGroup.setGroupId(AUTO_GROUP_ID);
            autoGroup.setGroupName(AppConstants.DEFAULT_SERVER_NAME);
            autoGroup.setClientParentZ(true);
            groupLines.add(autoGroup);
            for (GroupLine group : lineManager.getGroupsForTab(LineManager.FRAGMENT_B_TAG)) {
                group.setClientParentZ(true);
                group.setClientExpandZ(false);
                groupLines.add(group);
            }
            errorView.setVisibility(View.GONE);
            lineList.setVisibility(View.VISIBLE);
            // Pings give the signal icons; not while the VPN is on, whose tunnel would carry them.
            if (!AlienApplication.enabled) {
                lineManager.measureLatency(LineManager.FRAGMENT_B_TAG);
            }
        }
        lineAdapter.notifyDataSetChanged();
    }

    void setBottomSheetExpanded(boolean expanded) {
        if (expanded) {
            refreshLineListVisibility();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Connects again with the line or group just chosen; the SDK stops the running session first.
     */
    void restartVpn() {
        refreshSelectedLine();
        checkAndConnect(selectedLine);
    }

    void refreshSelectedLine() {
        selectedLine = VpnUtils.getSelectedLine(getApplicationContext());
        String autoGroupName = VpnUtils.getStringPref(getApplicationContext(), AppConstants.KEY_AUTO_GROUP_NAME, "");
        if (!TextUtils.isEmpty(autoGroupName)) {
            lineNameText.setText(autoGroupName);
        } else if (selectedLine != null) {
            lineNameText.setText(lineName(selectedLine));
        } else {
            lineNameText.setText(R.string.please_choose);
        }
    }

    /**
     * Asks for the VPN consent first. Then a chosen auto group tests its lines, no choice at all
     * tests every line, and a chosen line connects.
     */
    void checkAndConnect(VpnLine line) {
        Intent consent = VpnService.prepare(this);
        if (consent != null) {
            startActivityForResult(consent, REQUEST_VPN_CONSENT);
            return;
        }
        showVpnState(VpnState.Connecting);
        if (VpnUtils.hasAutoGroupName(getApplicationContext())) {
            int groupId = VpnUtils.getIntPref(getApplicationContext(), AppConstants.KEY_AUTO_GROUP_ID, AUTO_GROUP_ID);
            LineManager.getInstance().measureLines(getApplicationContext(), groupId, new LineSelectForwarder(this));
        } else if (line == null) {
            LineManager.getInstance().measureAllLines(getApplicationContext(), new LineSelectForwarder(this));
        } else {
            ThreadPool.execute(new ConnectLineTask(this, line));
        }
    }

    void handleServiceData(ServiceData data) {
        String version = data.getFields().getVersion();
        // An ignored version is not offered again.
        if (isFinishing() || (version != null
                && version.equals(VpnUtils.getStringPref(getApplicationContext(), AppConstants.IGNORE_CHECK_UPDATE, "")))) {
            return;
        }
        MainTabDialog dialog = new MainTabDialog(this);
        dialog.setDialogModel(MainTabDialog.DialogType.NewVersion).setContentText(version)
                .setNewVersionClickListener(new NewVersionListener(this, data.getFields().getUrl(), version));
        dialog.show();
    }

    /**
     * While the VPN is on, a new line or group is confirmed first; the change then restarts the
     * VPN (AutoGroupSelectListener, MainRefreshHandler).
     */
    void showSelectServiceDialog(GroupLine groupLine, VpnLine line) {
        if (isFinishing()) {
            return;
        }
        CommonDlg dialog = new CommonDlg(this);
        dialog.setTitleText(getString(R.string.main_switch_line_title))
                .setContentText(getString(R.string.main_switch_line_content))
                .setCancelText(getString(R.string.main_switch_line_cancel))
                .setConfirmText(getString(R.string.main_switch_line_confirm))
                .setSureClickListener(new AutoGroupSelectListener(this, line, groupLine));
        confirmDialog = dialog;
        dialog.show();
    }

    /**
     * A line or group was chosen while the VPN is off: close the sheet and start the VPN with it.
     */
    void postStartSuccess(VpnLine line) {
        lineAdapter.notifyDataSetChanged();
        setBottomSheetExpanded(false);
        refreshSelectedLine();
        checkAndConnect(selectedLine);
    }

    /**
     * A VIP line for a user without VIP: any open prompt closes and the login screen asks for an
     * account with VIP.
     */
    void dismissCommonDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        ToastUtils.showShortToastRes(getApplicationContext(), R.string.main_vip_line_note);
        startActivity(new Intent(this, AlienLogInActivity.class));
    }

    /**
     * Opens a group (its lines follow it in the list) or closes it again.
     */
    void toggleGroupExpand(GroupLine groupLine, int position) {
        int index = groupLines.indexOf(groupLine);
        if (index < 0) {
            return;
        }
        if (groupLine.isClientExpandZ()) {
            while (index + 1 < groupLines.size() && !groupLines.get(index + 1).isClientParentZ()) {
                groupLines.remove(index + 1);
            }
            groupLine.setClientExpandZ(false);
        } else {
            for (VpnLine line : LineManager.getInstance().getLinesForTab(LineManager.FRAGMENT_B_TAG)) {
                if (line != null && line.getGroupId() == groupLine.getGroupId()) {
                    GroupLine lineRow = new GroupLine();
                    lineRow.setClientParentZ(false);
                    lineRow.setClientLineZ(line);
                    groupLines.add(++index, lineRow);
                }
            }
            groupLine.setClientExpandZ(true);
        }
        lineAdapter.notifyDataSetChanged();
    }

    private void showPraiseFragment() {
        if (isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        PraiseDialogFragment praiseFragment = PraiseDialogFragment.newInstance();
        praiseFragment.setListener(new PraiseLevelListener(this, praiseFragment));
        try {
            transaction.add(praiseFragment, "praiseFrag");
            transaction.commit();
        } catch (Exception e) {
            Logger.info(TAG, "fragment show err");
        }
    }

    /**
     * Off: the line prompt explains the VPN consent when it is still needed, otherwise the chosen
     * line or group connects. On or connecting: disconnect.
     */
    private void onVpnSwitchClick() {
        INEControler controller = AlienApplication.getInstance().getIneController();
        switch (vpnState) {
            case Disconnected:
                if (VpnService.prepare(this) != null) {
                    showLinePromptDialog();
                } else {
                    refreshSelectedLine();
                    checkAndConnect(selectedLine);
                }
                break;
            case Connecting:
            case Connected:
                synchronized (this) {
                    boolean running = controller.getINEState() != 4;
                    controller.disconnect(getApplicationContext());
                    // Nothing was started yet (authority or line test still running): off at once.
                    showVpnState(running ? VpnState.DisConnecting : VpnState.Disconnected);
                }
                break;
            default:
                break;
        }
    }

    private void showLinePromptDialog() {
        if (isFinishing()) {
            return;
        }
        MainTabDialog dialog = new MainTabDialog(this);
        dialog.setDialogModel(MainTabDialog.DialogType.LinePrompt).setLinePromptClickListener(new LinePromptDialogListener(this, dialog));
        dialog.show();
    }

    /**
     * The notification's switch opens this screen with START_VPN_ACTION and cmd start_vpn.
     */
    private void handleStartIntent(Intent intent) {
        if (intent != null && AppConstants.START_VPN_ACTION.equals(intent.getAction())
                && VpnNotifyService.CMD_START_VPN.equals(intent.getStringExtra("cmd"))
                && vpnState == VpnState.Disconnected) {
            onVpnSwitchClick();
        }
    }

    /**
     * Version check; ServiceDataHandler hands a reply with an update url to handleServiceData.
     */
    private void checkUpdate() {
        if (adRequested) {
            return;
        }
        adRequested = true;
        new ServiceRequester().requestInfoAsync(getApplicationContext(), serviceDataHandler);
    }

    /**
     * Sets the state, its text, AlienApplication.enabled and the animation: connecting loops frames
     * 0–45, connected 46–85 (ConnectAnimationTask), disconnecting plays 95–130
     * (VpnAnimationRunnable), which ends on the idle look.
     */
    private void showVpnState(VpnState state) {
        VpnState previous = vpnState;
        vpnState = state;
        AlienApplication.enabled = state == VpnState.Connected;
        switch (state) {
            case Connecting:
                vpnStateText.setText(R.string.main_vpn_connecting);
                animationView.setMinAndMaxFrame(0, 45);
                animationView.setRepeatCount(LottieDrawable.INFINITE);
                animationView.playAnimation();
                break;
            case Connected:
                vpnStateText.setText(R.string.main_vpn_connected);
                animationView.setRepeatCount(LottieDrawable.INFINITE);
                animationView.post(new ConnectAnimationTask(this));
                animationView.playAnimation();
                break;
            case DisConnecting:
                vpnStateText.setText(R.string.main_vpn_disconnecting);
                vpnAnimView.setRepeatCount(0);
                vpnAnimView.post(new VpnAnimationRunnable(this));
                vpnAnimView.playAnimation();
                break;
            default:
                vpnStateText.setText(R.string.main_vpn_disconnected);
                vpnAnimView.setRepeatCount(0);
                vpnAnimView.setMinAndMaxFrame(95, 130);
                if (previous == null) {
                    vpnAnimView.setFrame(130);
                } else {
                    vpnAnimView.playAnimation();
                }
                break;
        }
    }

    private void showVpnMessage(Object text) {
        if (text instanceof String && !TextUtils.isEmpty((String) text)) {
            ToastUtils.showShortToast(getApplicationContext(), (String) text);
        } else {
            ToastUtils.showShortToastRes(getApplicationContext(), R.string.main_vpn_failed);
        }
    }

    private String lineName(VpnLine line) {
        String name = line.getHost();
        if (line.getLineName() != null) {
            String language = VpnUtils.getLanguageCode(getApplicationContext());
            for (VpnLineName lineName : line.getLineName()) {
                if (language.equalsIgnoreCase(lineName.getLanguage())) {
                    return lineName.getName();
                }
                if ("en".equalsIgnoreCase(lineName.getLanguage())) {
                    name = lineName.getName();
                }
            }
        }
        return name;
    }
}
