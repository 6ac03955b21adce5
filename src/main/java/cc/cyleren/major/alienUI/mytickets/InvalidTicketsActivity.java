/*
 * Shows three swipeable coupon tabs. Each tab is a TicketsFragment for the ticket type from the
 * launching intent, with statuses 0, 1 and -1. Tab taps and page swipes meet in setTabColor and
 * the shared currentPage field, while InvalidTicketsPageListener slides the underline using
 * tabWidth, tabOffset and rightToLeft, all set during onCreate. As the fragments' callback, it
 * turns an empty-tickets signal into the base activity's token error and a refresh request into a
 * background service request.
 */
package cc.cyleren.major.alienUI.mytickets;

import android.content.Intent;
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

public class InvalidTicketsActivity extends AlienBaseActivity implements View.OnClickListener, TicketsFragment.TicketsCallback {
    /**
     * tabWidth is one third of the screen width in pixels, and tabOffset centres the narrower
     * underline inside one tab; both are read by the page listener.
     */
    int tabWidth;
    View tabLine;

    private String TAG = "InvalidTicketsActivity";
    int tabOffset = 0;

    private TextView unusedTab,usedTab,overdueTab;

    private ViewPager viewPager;

    private List<Fragment> fragments;

    private CouponViewPagerAdapter adapter;

    private int ticketType = 0;

    /**
     * currentPage is written only by the page listener's onPageSelected and read by its
     * onPageScrolled to pick the underline formula.
     */
    int currentPage;
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_back_btn:{
                finish();
                break;
            }
            case R.id.id_tv_unused:{
                selectTab(0);
                break;
            }
            case R.id.id_tv_used:{
                selectTab(1);
                break;
            }
            case R.id.id_tv_overdue:{
                selectTab(2);
                break;
            }
            default:
                break;
        }
            // Tracking runs after every click, including view ids that match no case.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invalid_tickets);

        // A stored language of "fa" or "ar", in any case, mirrors the underline, and the page
        // listener then moves rightMargin instead of leftMargin; the default "auto" keeps
        // left-to-right.
        String language = VpnUtils.getStringPref(getApplicationContext(), "language", "auto");
        if(language.equalsIgnoreCase("fa") || language.equalsIgnoreCase("ar")) {
            rightToLeft = true;
        }

        initViews();
    }

    /**
     * Resets all three labels to the plain text color, then highlights the one at position; a
     * position outside 0 to 2 leaves none highlighted.
     */
    final void setTabColor(int position){
        unusedTab.setTextColor(getResources().getColor(R.color.cl_common_text_color));
        usedTab.setTextColor(getResources().getColor(R.color.cl_common_text_color));
        overdueTab.setTextColor(getResources().getColor(R.color.cl_common_text_color));
        switch (position){
            case 0: {
                unusedTab.setTextColor(getResources().getColor(R.color.title_bg));
                break;
            }
            case 1: {
                usedTab.setTextColor(getResources().getColor(R.color.title_bg));
                break;
            }
            case 2: {
                overdueTab.setTextColor(getResources().getColor(R.color.title_bg));
                break;
            }
        }
    }

    private void initViews() {
        Intent intent = getIntent();
        ticketType = intent.getIntExtra("ticketType", 0);
        findViewById(R.id.id_title_bottom_line).setVisibility(View.GONE);
        TextView title = findViewById(R.id.actionbar_title);
        title.setText(getString(R.string.mine_card_str));
        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);


        viewPager = findViewById(R.id.invalid_tickets_viewpager);
        unusedTab = findViewById(R.id.id_tv_unused);
        usedTab = findViewById(R.id.id_tv_used);
        overdueTab = findViewById(R.id.id_tv_overdue);

        unusedTab.setOnClickListener(this);
        usedTab.setOnClickListener(this);
        overdueTab.setOnClickListener(this);

        fragments = new ArrayList<>();
        // Page order follows this array: page 0 shows status 0, page 1 status 1 and page 2 status
        // -1, matching the indexes passed by onClick.
        int[] tabStatuses = {0, 1, -1};
        for(int i = 0;i<tabStatuses.length;i++){
            fragments.add(TicketsFragment.newInstance(ticketType,tabStatuses[i]));
        }

        adapter = new CouponViewPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both neighbours of any page alive, so all three fragments stay
        // attached while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new InvalidTicketsPageListener(this));
        // initTabLine runs after the listener is added but inside onCreate, so tabLine, tabWidth
        // and tabOffset are set before the user can scroll.
        initTabLine();
    }

    boolean rightToLeft = false;

    private void initTabLine() {
        // 获取tabLine的长度---1/3屏幕宽
        tabLine = findViewById(R.id.id_view_tabline);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // For example, a 1080 px wide screen gives a tabWidth of 360, and an underline 120 px wide
        // then gets a tabOffset of (360 - 120) / 2 = 120.
        tabWidth = (int) (outMetrics.widthPixels / 3);

        ViewGroup.LayoutParams lp = tabLine.getLayoutParams();

        // lp.width must be a fixed pixel width for this to centre the line; the negative layout
        // constants would push the offset past half a tab.
        tabOffset = (int) (tabWidth - lp.width) / 2;
    }

    /**
     * The tab is colored at once, and the page listener colors it again when the pager reports the
     * selection.
     */
    private void selectTab(int index){
        setTabColor(index);
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onTicketsEmpty() {
        // showDefaultTokenError comes from AlienBaseActivity.
        showDefaultTokenError();
    }

    @Override
    public void onTicketsStatusChanged(int type, int count) {

    }

    @Override
    public void onRefreshRequested() {
        new ServiceRequester().requestInBackground(getApplicationContext(), (Handler) null);
    }

    /**
     * Serves the pre-built fragments by position. destroyItem has an empty body, so pages leaving
     * the pager are not removed by the adapter.
     */
    public class CouponViewPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        CouponViewPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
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
