/*
 * Mode screen that switches between global and intelligent acceleration and, in intelligent mode,
 * lists the apps on the accelerate list. onCreate wires the views, picks the mode from the stored
 * switch, then loads data on a pool thread behind a progress dialog. Choosing a mode writes the
 * "smartmodels_switch_b" preference and refreshes the engine off the main thread. Choosing
 * intelligent mode with an empty list shows a dialog instead of switching. Returning from the edit
 * screen re-reads the switch, which that screen can change. On destroy, the shared manager's lists
 * and icons are cleared.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.adapter.AppInfoAdp;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.AppInfo;
import cc.cyleren.major.view.AppMessage;
import cc.cyleren.major.view.sweetalert.CommonDlg;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能加速模式
 */

public class IntelligentModelMainAty extends AlienBaseActivity implements View.OnClickListener {
    /**
     * These two states are the only inputs applyMode accepts, and they decide which panel and
     * check icon are shown.
     */
    enum modleState {S_GLOBAL, S_INTELLI}

    private ListView listView;
    private View globalView;
    private ImageView intelliSelectedIcon;
    private ImageView globalSelectedIcon;
    private TextView editButton;
    private RelativeLayout intelliItem;

    AccelerateAppManager accelerateManager;

    AppInfoAdp listAdapter;
    AppMessage appMessage;

    List<AppInfo> appList = new ArrayList<>();
    /**
     * accelerateApps is the list adapter's backing list; refreshAppList refills it in place from
     * the manager.
     */
    List<AppInfo> accelerateApps = new ArrayList<>();

    /**
     * The listener returns false, so touches on the intelligent row are not consumed and the row's
     * click still fires.
     */
    private View.OnTouchListener touchListener = new TouchDismissListener(this);
    /**
     * Built on the main thread; MainEngineRefreshTask posts 513 here when its rule reload
     * finishes.
     */
    Handler handler = new Handler(new AccelerateAppsHandler(this));


    private void initViews() {
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.intelli_module_aty);
        listView = findViewById(R.id.id_lv_intelli_app);
        intelliSelectedIcon = findViewById(R.id.id_iv_intelli_selected);
        globalSelectedIcon = findViewById(R.id.id_iv_global_selected);
        globalView = findViewById(R.id.id_view_global);
        editButton = findViewById(R.id.id_edit_intelli_app);
        intelliItem = findViewById(R.id.id_rl_intelli_item);

        // 默认智能加速不显示
        globalView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);

        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
        findViewById(R.id.id_rl_global_item).setOnClickListener(this);
        findViewById(R.id.id_rl_intelli_item).setOnClickListener(this);
        editButton.setOnClickListener(this);
        intelliItem.setOnTouchListener(touchListener);

    }

    /**
     * 后台加载数据
     */
    private void loadInBackground() {
        // appMessage is created here on the first load, and onClick's progress calls use it
        // afterwards.
        if (appMessage == null)
            appMessage = new AppMessage();
        appMessage.showProgress(this, getString(R.string.common_loading));
        ThreadPool.execute(new AccelerateAppsFilter(this));

    }



    /**
     * Copies the manager's current accelerate list into the adapter's list and redraws it.
     */
    private void refreshAppList() {
        accelerateApps.clear();
        accelerateApps.addAll(accelerateManager.getAccelerateApps());
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "result:" + resultCode + ",requst:" + requestCode);
        // 0x1001 is the request code of the edit button. Either code re-reads the stored switch,
        // because the edit screen can turn it on or off. The list is reloaded only in intelligent
        // mode, because global mode hides it.
        if (requestCode == 0x1001 || requestCode == 0x1002) {
            boolean smartModelsEnabled = LoginUtils.isSmartModelsEnabled(getApplicationContext());
            applyMode(smartModelsEnabled ? modleState.S_INTELLI : modleState.S_GLOBAL);
            if (smartModelsEnabled) {
                refreshAppList();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_btn:
                // The back button and the back key both set RESULT_OK, so the caller gets the same
                // result either way.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.id_rl_global_item:
                // The UI switches first, and the preference is written before the engine refresh
                // starts on the pool thread.
                applyMode(modleState.S_GLOBAL);
                VpnUtils.putBooleanPref(this, "smartmodels_switch_b", false);
                appMessage.showProgress(this, getResources().getString(R.string.intelli_module_setting));
                ThreadPool.execute(new MainEngineRefreshTask(this));
                break;
            case R.id.id_rl_intelli_item:
                // With no accelerate apps, neither the mode nor the preference changes: a dialog
                // is shown, and break leaves before any switching.
                if (!accelerateManager.hasAccelerateApps()) {
                    CommonDlg dlg = new CommonDlg(this);
                    dlg.setTitleText(getString(R.string.intelli_to_add_title)).setSureClickListener(new EditAppsDialogListener(this)).setConfirmText(getString(R.string.intelli_to_add_btn)).setCancelText(getString(R.string.common_cancel)).show();
                    break;
                }
                applyMode(modleState.S_INTELLI);
                VpnUtils.putBooleanPref(this, "smartmodels_switch_b", true);
                appMessage.showProgress(this, getResources().getString(R.string.intelli_module_setting));
                ThreadPool.execute(new ModelSaveRunnable(this));
                break;
            case R.id.id_edit_intelli_app:
                Intent intent = new Intent(this, EditAccelerateAppsAty.class);
                // The result of this request comes back in onActivityResult under 0x1001.
                startActivityForResult(intent, 0x1001);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_intelligent_model_main);
        initViews();
        initData();
        loadInBackground();

    }

    @Override
    protected void onDestroy() {
        // Empties the singleton's lists and icon cache in place, so whichever screen opens next
        // must load them again.
        accelerateManager.clearCache();
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key on key-down sets the result; handling then carries on in the
        // superclass as usual.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    setResult(RESULT_OK);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Both check icons are hidden first, so exactly one is visible after the switch. Global shows
     * the global panel and hides the list and the edit button; intelligent does the reverse.
     */
    private void applyMode(modleState mode) {
        intelliSelectedIcon.setVisibility(View.GONE);
        globalSelectedIcon.setVisibility(View.GONE);
        switch (mode) {
            case S_GLOBAL:
                globalSelectedIcon.setVisibility(View.VISIBLE);
                globalView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                break;
            case S_INTELLI:
                intelliSelectedIcon.setVisibility(View.VISIBLE);
                globalView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Must run after initViews, since it uses listView. The adapter starts over the empty
     * accelerateApps list until refreshAppList fills it.
     */
    private void initData() {

        accelerateManager = AccelerateAppManager.getInstance();
        listAdapter = new AppInfoAdp(this, accelerateApps);
        listView.setAdapter(listAdapter);

        applyMode(LoginUtils.isSmartModelsEnabled(getApplication()) ? modleState.S_INTELLI : modleState.S_GLOBAL);
    }

}
