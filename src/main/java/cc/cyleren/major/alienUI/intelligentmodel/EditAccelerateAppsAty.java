/*
 * Screen that lists every installed app with the accelerate ones marked, so the user can move apps
 * into and out of the accelerate list. onCreate builds the list. If the screen was started with
 * the edit-acceleration link, it loads apps on a pool thread; otherwise it redraws from the
 * manager's current lists. Row actions go through AccelerateAppListener to the manager, and pool
 * tasks report back through the handler, whose callback redraws or closes the progress dialog.
 * Returning from the search screen redraws the list, because that screen changes the same manager.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cyleren.major.AlienApplication;
import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.adapter.AppListAdapter;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.AppInfo;
import cc.cyleren.major.view.AppMessage;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.evtatix.inesdk.INEControler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 编辑加速App列表
 */

public class EditAccelerateAppsAty extends AlienBaseActivity implements View.OnClickListener {
    public static final String APP_DATAS_KEY = "app_datas";
    public static final String ACC_APPS_KEY = "acc_apps";
    public static final String NORMAL_APPS_KEY = "normal_apps";


    private RecyclerView recyclerView;
    private AppListAdapter adapter;

    /**
     * These fields are package-private so the listener, handler, tasks and scroll listener in this
     * package can reach them.
     */
    AccelerateAppManager accelerateManager;
    INEControler engineController;
    AppMessage appMessage;

    private List<AppInfo> accelerateApps = new ArrayList<>();
    private List<AppInfo> normalApps = new ArrayList<>();
    /**
     * displayApps is the adapter's backing list, so it is refilled in place and never replaced.
     */
    private List<AppInfo> displayApps = new ArrayList<>();


    AppListAdapter.AppActionListener itemListener = new AccelerateAppListener(this);
    /**
     * The handler is built while the activity is created on the main thread, so messages posted
     * from pool tasks run their callback there.
     */
    Handler handler = new Handler(new EditAppsMessageHandler(this));


    //吸顶布局
    private void initStickyHeader() {
        TextView header = findViewById(R.id.tv_sticky_header_view);
        header.setVisibility(View.VISIBLE);//悬浮title可见

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new StickyHeaderScrollListener(this, header));

    }

    private void initViews() {
        ((TextView) findViewById(R.id.actionbar_title)).setText(getString(R.string.intelli_edit_accele_apps));
        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
        appMessage = new AppMessage();
        recyclerView = findViewById(R.id.rv_sticky_example);
        findViewById(R.id.id_rl_search_apps).setOnClickListener(this);
        //初始化列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps a reference to displayApps, which refreshAppList fills later.
        adapter = new AppListAdapter(this, displayApps, itemListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows a progress dialog and runs the load on a pool thread. The task posts 0x101 on every
     * path, which closes the dialog and redraws the list.
     */
    private void loadAppsWithProgress() {
        if (appMessage == null) {
            appMessage = new AppMessage();
        }
        appMessage.showProgress(this, "刷新我的加速列表");
        ThreadPool.execute(new LoadAccelerateAppsTask(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x1102 is the request code that onClick uses to open the search screen, which may have
        // changed the manager's lists.
        if (requestCode == 0x1102) {
            refreshAppList();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.id_rl_search_apps:
                Intent intent = new Intent(this, SearchAppsAty.class);
                startActivityForResult(intent, 0x1102);
                break;
            default:
                break;
        }
        // The click is reported to the analytics SDK after the switch, for every view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_accelerate_apps_aty);

        accelerateManager = AccelerateAppManager.getInstance();
        engineController = AlienApplication.getInstance().getIneController();

        initViews();
        initStickyHeader();
        handleIntent();

    }

    /**
     * 处理intent
     */
    private void handleIntent() {
        // Only the exact edit-acceleration link, compared case-insensitively, triggers a fresh
        // load. Any other start draws from whatever the manager already holds, which is empty
        // after clearCache.
        String source = getIntent().getStringExtra("MessageInfo");
        if (source != null && source.equalsIgnoreCase("cyleren://editAccelerationApp")) {
            loadAppsWithProgress();
        } else {
            refreshAppList();
        }
    }


    /**
     * Rebuilds the display from the manager. For example, with installed apps A, B and C and
     * accelerate list [B], B gets sort key 1 and A and C get 0. The list is then sorted by
     * AppInfo's own ordering.
     */
    final void refreshAppList() {
        accelerateApps.clear();
        normalApps.clear();
        displayApps.clear();
        accelerateApps.addAll(accelerateManager.getAccelerateApps());
        normalApps.addAll(accelerateManager.getInstalledApps());
        Logger.info(TAG,"acc:"+accelerateApps);
        Logger.info(TAG,"normal:"+normalApps);
        displayApps.addAll(normalApps);
        //将加速应用标记为1
        for (AppInfo app : displayApps) {
            // Membership uses AppInfo.equals. Every app is rewritten here, so an app dropped from
            // the list goes back to key 0.
            if (accelerateApps.contains(app)) {
                app.setSortKey(1);
            } else {
                app.setSortKey(0);
            }
        }
        Collections.sort(displayApps);
        Logger.info(TAG, "appList:" + displayApps);
        // The backing list was changed in place, so the adapter must be told before it redraws.
        adapter.notifyDataSetChanged();

    }


    /**
     * Stores the switch in the preference. Only when the engine state is 2 does it show a progress
     * dialog and reload the rule on a pool thread. That task posts 513, which the handler treats
     * as 0x201 and answers by closing the dialog.
     */
    void setAccelerateEnabled(boolean enabled) {
        VpnUtils.putBooleanPref(this, "smartmodels_switch_b", enabled);
        if (engineController.getINEState() == 2) {
            appMessage.showProgress(this, getString(R.string.common_loading));
            ThreadPool.execute(new EditEngineRefreshTask(this));
        }

    }


}
