/*
 * Shows two coupon tabs. Both are TicketsFragments with status 0: the first for ticket type
 * STATUS_UNUSED and the second for STATUS_USED. The screen opens on the second tab when launched
 * with a "from" extra equal to "vip" in any case; otherwise it opens on the tab saved under
 * lastShowPage when the user last left through a back action. Tab taps and swipes through
 * MyTicketsPageListener share currentPage, tabWidth and tabOffset to keep underline and colors in
 * step. The fragments report counts through onTicketsStatusChanged, which appends them to the tab
 * labels.
 */
package cc.cyleren.major.alienUI.mytickets;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.network.ServiceRequester;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class MyTicketsActivity extends AlienBaseActivity implements View.OnClickListener, TicketsFragment.TicketsCallback {

    /**
     * These four fields are package-visible because MyTicketsPageListener reads them and writes
     * currentPage.
     */
    View tabLine;
    int tabWidth;
    int tabOffset = 0;
    int currentPage = 0;
    private ViewPager viewPager;

    private TextView unusedTab, usedTab;
    private CouponViewPagerAdapter adapter;

    private List<Fragment> fragments;

    /**
     * Ticket types passed to the fragments and matched in onTicketsStatusChanged.
     */
    public static final int STATUS_OVERDUE = 1,
            STATUS_UNUSED = 2, STATUS_USED = 3;

    private String fromPage = "";
    /**
     * Preference key holding the page index to reopen on the next launch.
     */
    private String lastPageKey = "lastShowPage";

    private void initTabLine() {
        // 获取tabLine的长度---1/2屏幕宽
        tabLine = findViewById(R.id.id_view_tabline);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Each tab takes half the screen width; for example, 1080 px gives 540, and a 180 px
        // underline then gets a tabOffset of 180.
        tabWidth = outMetrics.widthPixels / 2;

        ViewGroup.LayoutParams lp = tabLine.getLayoutParams();

        tabOffset = (tabWidth - lp.width) / 2;
    }

    @Override
    public void onBackPressed() {
        // The page is saved on both exit paths, system back here and the action-bar button in
        // onClick, so either one restores it next time.
        VpnUtils.putIntPref(getApplicationContext(), lastPageKey, currentPage);
        super.onBackPressed();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_btn: {
                VpnUtils.putIntPref(getApplicationContext(), lastPageKey, currentPage);
                finish();
                break;
            }
            case R.id.id_tv_unused: {
                selectTab(0);
                break;
            }
            case R.id.id_tv_used: {
                selectTab(1);
                break;
            }
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytickets);
        // fromPage is null when the extra is absent, which initViews checks before comparing.
        fromPage = getIntent().getStringExtra("from");
        initViews();
    }

    final void setTabColor(int position) {
        unusedTab.setTextColor(getResources().getColor(R.color.cl_common_text_color));
        usedTab.setTextColor(getResources().getColor(R.color.cl_common_text_color));
        switch (position) {
            case 0: {
                unusedTab.setTextColor(getResources().getColor(R.color.cl2fc78e));
                break;
            }
            case 1: {
                usedTab.setTextColor(getResources().getColor(R.color.cl2fc78e));
                break;
            }
        }
    }

    private void initViews() {
        TextView title = findViewById(R.id.actionbar_title);
        title.setText(getString(R.string.mine_card_str));
        findViewById(R.id.id_title_bottom_line).setVisibility(View.GONE);
        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);


        viewPager = findViewById(R.id.id_tickets_viewpager);

        unusedTab = findViewById(R.id.id_tv_unused);
        unusedTab.setText(getString(R.string.coupon_0));
        usedTab = findViewById(R.id.id_tv_used);
        usedTab.setText(getString(R.string.coupon_1));
        // The shared layout's third tab is hidden, since this screen has only two pages.
        findViewById(R.id.id_tv_overdue).setVisibility(View.GONE);

        unusedTab.setOnClickListener(this);
        usedTab.setOnClickListener(this);

        fragments = new ArrayList<>();
        // Both fragments get status 0 and differ only in type: page 0 gets (STATUS_UNUSED, 0) and
        // page 1 gets (STATUS_USED, 0).
        int[] tabStatuses = {0, 0};
        for (int i = 0; i < tabStatuses.length; i++) {
            fragments.add(TicketsFragment.newInstance(i == 0 ? STATUS_UNUSED : STATUS_USED, tabStatuses[i]));
        }

        adapter = new CouponViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new MyTicketsPageListener(this));
        // initTabLine runs before the first selectTab, so the underline fields are set before the
        // pager moves.
        initTabLine();
        if (fromPage != null && fromPage.equalsIgnoreCase("vip")) {
            selectTab(1);
        } else {
            // The saved index is used as stored, and the default of 0 opens the first tab.
            int lastPage = VpnUtils.getIntPref(getApplicationContext(), lastPageKey, 0);
            selectTab(lastPage);
        }

    }

    private void selectTab(int index) {
        setTabColor(index);
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onTicketsEmpty() {
        showDefaultTokenError();
    }

    @Override
    public void onTicketsStatusChanged(int type, int count) {
        // Only the two known types update a label. For example, count 3 for STATUS_USED shows the
        // coupon_1 text followed by "(3)". Each update rebuilds the label from the base string, so
        // counts don't pile up.
        if (type == STATUS_UNUSED) {
            unusedTab.setText(getString(R.string.coupon_0) + "(" + count + ")");
        } else if (type == STATUS_USED) {
            usedTab.setText(getString(R.string.coupon_1) + "(" + count + ")");
        }

    }

    @Override
    public void onRefreshRequested() {
        new ServiceRequester().requestInBackground(getApplicationContext(), (Handler) null);
    }

    /**
     * Serves the pre-built fragments by position. destroyItem has an empty body, so the adapter
     * never removes a page.
     */
    class CouponViewPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        CouponViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }
}
