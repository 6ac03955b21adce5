/*
 * Search screen that filters installed apps by name as the user types and shows the matches in a
 * list. Text changes go to the shared manager's search, and the results are copied into the
 * adapter's list and sorted. Row actions go to SearchAppsAdapterListener, and background work
 * reports through SearchHandler. Because it changes the same manager as the edit screen, that
 * screen redraws when this one returns.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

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

public class SearchAppsAty extends AlienBaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * These fields are package-private so the listener, handler and key listener classes in this
     * package can reach them.
     */
    EditText searchInput;
    private RecyclerView resultList;

    private View emptyView;
    private View resultContainer;
    private AppListAdapter resultAdapter;

    AccelerateAppManager accelerateManager;
    INEControler engineController;
    AppMessage appMessage;


    /**
     * Backing list of the result adapter; it is refilled in place on each search.
     */
    private List<AppInfo> resultApps = new ArrayList<>();


    AppListAdapter.AppActionListener itemListener = new SearchAppsAdapterListener(this);

    Handler handler = new Handler(new SearchHandler(this));

    private void initViews() {
        searchInput = findViewById(R.id.id_et_input_search);
        resultList = findViewById(R.id.id_recycler_search_app);
        emptyView = findViewById(R.id.id_view_nothing);
        resultContainer = findViewById(R.id.id_list_search_apps);
        appMessage = new AppMessage();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.id_cancel_search_apps) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_search_apps);
        // initAdapter sets accelerateManager, which onTextChanged needs, so it runs before
        // initListeners attaches the text watcher.
        initViews();
        initAdapter();
        initListeners();


    }

    final void onQueryUpdated(String query) {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Empty text, for example after the field is cleared, returns early and leaves the
        // previous results and visibility as they were.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        String newString = s.toString().trim();
        // Whitespace-only input trims to length 0 and does nothing either.
        if (newString.length() > 0) {
            // The search is a case-sensitive substring match. It also sets sort key 1 on matching
            // apps that are in the accelerate list.
            List<AppInfo> filterApps = accelerateManager.searchInstalledApps(newString);
            Logger.info(TAG, "apps:" + filterApps);
            if (filterApps.size() > 0) {
                //有结果
                resultContainer.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                resultApps.clear();
                resultApps.addAll(filterApps);
                // Sorted by AppInfo's own ordering, which sees the sort keys just set by the
                // search.
                Collections.sort(resultApps);  //排序

                resultAdapter.notifyDataSetChanged();
            } else {
                //没有结果
                resultApps.clear();
                resultContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }


    }


    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(layoutManager);
        resultList.setItemAnimator(new DefaultItemAnimator());
        resultAdapter = new AppListAdapter(this, resultApps, itemListener);
        resultList.setAdapter(resultAdapter);

        accelerateManager = AccelerateAppManager.getInstance();
        engineController = AlienApplication.getInstance().getIneController();
    }


    private void initListeners() {
        // Enter and other key handling go to SearchKeyListener; this activity also watches the
        // text itself.
        searchInput.setOnKeyListener(new SearchKeyListener(this));
        searchInput.addTextChangedListener(this);
        findViewById(R.id.id_cancel_search_apps).setOnClickListener(this);

    }


    /**
     * Same rule as the edit screen: store the switch, and reload on a pool thread behind a
     * progress dialog only when the engine state is 2.
     */
    void setAccelerateEnabled(boolean enabled) {

        VpnUtils.putBooleanPref(this, "smartmodels_switch_b", enabled);

        if (engineController.getINEState() == 2) {
            appMessage.showProgress(this, getString(R.string.common_loading));
            ThreadPool.execute(new SearchSaveRunnable(this));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
