/*
 * Lets the user pick one coupon from a list passed in as JSON, highlighting the coupon whose id
 * the caller supplied. selectedIndex holds the current choice; it starts from the supplied id and
 * is package-private so the item click listener can reach it. On leaving through the back key or
 * the back button, returnSelectedCoupon sends the chosen coupon back as JSON under "RESULT" with
 * result code 1.
 */
package cc.cyleren.major.alienUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.adapter.TicketsLVAdapter;
import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.entity.Coupon;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SelectCouponActivity extends AlienBaseActivity implements TicketsLVAdapter.OnShareClickListener, View.OnClickListener {

    private TextView titleView;
    private TextView emptyView;
    private TextView subtitleView;
    private TextView footerView;
    private List<Coupon> coupons;
    private String keyword = "";
    private View resultView;
    private String lastPageKey = "lastShowPage";
    TicketsLVAdapter adapter;
    /**
     * -1 means no coupon is selected, and the result then carries no "RESULT" extra.
     */
    int selectedIndex = -1; // 初始化
    private long selectedCouponId = -1;
    private int selectedIndexUnused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tickets);

        Intent intent = getIntent();
        String couponsJson = intent.getStringExtra("couponListJson");
        // Defaults to -1 when the caller passes no selection.
        selectedCouponId = intent.getLongExtra("selectCoupon", -1);

        // Without the JSON extra, coupons stays null, the lookup yields -1, and the adapter
        // receives a null list.
        if (couponsJson != null) {
            coupons = JsonUtils.parseList(couponsJson, Coupon[].class);

        }
        // Must be resolved before initViews, which hands the index to the adapter.
        selectedIndex = findCouponIndex(selectedCouponId, coupons);
        initViews();
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.actionbar_title);
        titleView.setText(getString(R.string.select_coupon));
        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
        findViewById(R.id.id_title_bottom_line).setVisibility(View.GONE);
        ListView ticketsLs = findViewById(R.id.id_select_coupon_list_view);

        // This activity is registered as the share-click listener, whose callbacks here do
        // nothing.
        adapter = new TicketsLVAdapter(SelectCouponActivity.this, coupons,
                1, 0, true, this);
        adapter.setSelectPosition(selectedIndex);
        ticketsLs.setAdapter(adapter);

        ticketsLs.setOnItemClickListener(new SelectCouponItemClickListener(SelectCouponActivity.this));

    }

    public void returnSelectedCoupon() {
        // The intent names this class, but the caller reads only its extras.
        Intent resultIntent = new Intent(this, SelectCouponActivity.class);
        Coupon selected = null;
        // When nothing is selected, the caller still gets result code 1 but no "RESULT" extra.
        if (selectedIndex >= 0) {
            selected = coupons.get(selectedIndex);
            resultIntent.putExtra("RESULT", JsonUtils.toJson(selected));
        }
        // The result code is 1, not RESULT_OK, so callers must test for 1.
        setResult(1, resultIntent);
    }

    // 返回键时调用此方法
    @Override
    public void onBackPressed() {
        // The result is set before super, because the superclass call finishes the activity and a
        // result set after finishing is not delivered.
        returnSelectedCoupon();
        super.onBackPressed();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_btn:
                returnSelectedCoupon();
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onShareClickPosition(int position) {

    }

    @Override
    public void onShareClickCoupon(Coupon coupon) {

    }

    /**
     * Linear scan that returns the first coupon with an equal id; a duplicate id resolves to its
     * first position. For example, with ids [5, 9] and 9 it returns 1; with a null or empty list
     * it returns -1.
     */
    private int findCouponIndex(long selectCouponId, List<Coupon> coupons) {
        if (coupons != null && coupons.size() > 0) {
            for (int i = 0; i < coupons.size(); i++) {
                if (coupons.get(i).getId() == selectCouponId) {
                    return i;
                }
            }
        }
        return -1;
    }
}
