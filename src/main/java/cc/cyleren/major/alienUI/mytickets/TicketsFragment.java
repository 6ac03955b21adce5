/*
 * Shows one list of the user's coupons for the ticket type and status passed in its arguments.
 * Lists load in the background through CouponLoadTask, and results come back on refreshHandler.
 * Use and gift actions open a CommonDlg whose listener calls loadCouponStatus or sendGift. Those
 * run UseCouponTask or GiveCouponTask on ThreadPool and report through requestHandler.
 * Package-private fields are shared state read and written by these helper classes. initViews must
 * run before refresh or loading, since it creates the coupon list and the views they touch.
 */
package cc.cyleren.major.alienUI.mytickets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cc.cyleren.major.R;
import cc.cyleren.major.adapter.TicketsLVAdapter;
import cc.cyleren.major.alienUI.AlienWebActivity;
import cc.cyleren.major.common.util.DeepLinkRouter;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.Coupon;
import cc.cyleren.major.view.AlienErrorView;
import cc.cyleren.major.view.AppMessage;
import cc.cyleren.major.view.sweetalert.CommonDlg;
import cc.cyleren.major.view.swiperefresh.SwipyRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The adapter calls back into the two onShareClick methods, and view clicks come through onClick.
 */
public class TicketsFragment extends Fragment implements TicketsLVAdapter.OnShareClickListener, View.OnClickListener {

    static final String TAG = "TicketsFragment";

    // Key constants
    public static final String TICKET_TYPE_KEY = "ticketType";
    public static final String TICKET_STATUS_KEY = "ticketStatus";

    // Message constants
    private static final int MSG_REFRESH = 257;
    /**
     * loadMode holds MSG_REFRESH or MSG_LOAD_MORE. MSG_SUCCESS matches the arg1 that
     * GiveCouponTask sets on a successful gift.
     */
    private static final int MSG_LOAD_MORE = 258;
    private static final int MSG_ERROR = 272;
    private static final int MSG_SUCCESS = 273;

    private final int PAGE_SIZE = 20;

    // Core views
    private ListView listView;
    SwipyRefreshLayout refreshLayout;   // package-private for inner classes

    // Data & adapters
    TicketsLVAdapter adapter;            // package-private
    List<Coupon> coupons;                // package-private
    TicketsCallback listener;
    /**
     * It is 0 until the first loadTickets call and then records whether the latest request was a
     * first page or a next page.
     */
    int loadMode = 0;

    int ticketType;     // package-private
    int ticketStatus;   // package-private

    // UI components
    View emptyView;     // package-private
    private View emptyClickView;
    AlienErrorView errorView;  // package-private
    View footView;      // package-private
    View noMoreView;    // package-private

    // Flags
    private View rootView;
    /**
     * False after onCreate. It becomes true once setUserVisibleHint runs while the view exists.
     */
    private boolean viewReady;
    /**
     * Set in onDestroy. After that, loadTickets starts no new requests.
     */
    boolean destroyed;

    // Dialog & progress
    CommonDlg dialog;   // package-private
    AppMessage progress;   // package-private

    // Pending action
    int pendingAction = 0;  // package-private

    // Handlers
    AlienErrorView.RetryListener retryListener = new CouponRetryListener(this);
    /**
     * refreshHandler carries list load results, and requestHandler carries use and gift results.
     * Both are created when the fragment is constructed.
     */
    Handler refreshHandler = new Handler(new CouponListHandler(this));
    Handler requestHandler = new Handler(new CouponActionHandler(this));

    /**
     * Creates a new TicketsFragment instance with the specified ticket parameters.
     */
    public static TicketsFragment newInstance(int ticketType, int ticketStatus) {
        // These two values are read back in onCreate.
        Bundle args = new Bundle();
        args.putInt(TICKET_TYPE_KEY, ticketType);
        args.putInt(TICKET_STATUS_KEY, ticketStatus);
        TicketsFragment fragment = new TicketsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Callback interface for Coupon list events.
     */
    public interface TicketsCallback {
        void onTicketsEmpty();

        void onTicketsStatusChanged(int ticketType, int ticketStatus);

        void onRefreshRequested();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            // The host context must implement TicketsCallback, or this cast throws
            // ClassCastException.
            this.listener = (TicketsCallback) context;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.foot_view_invalid:
            case R.id.view_invalid: {
                // Navigate to invalid Coupon interface
                Intent toInvalidIntent = new Intent(getContext(), InvalidTicketsActivity.class);
                toInvalidIntent.putExtra(TICKET_TYPE_KEY, ticketType);
                startActivity(toInvalidIntent);
                break;
            }
            case R.id.view_explain:
            case R.id.foot_view_explain: {
                // View usage instructions
                AlienWebActivity.open(getContext(), ticketType == 3 ? getString(R.string.coupon_explain_1)
                                : getString(R.string.coupon_explain_0),
                        ticketType == 3 ? "http://www.vendor.example/faq/aboutexchangecoupons.html"
                                : "http://www.vendor.example/faq/aboutdiscountcoupons.html");
                break;
            }
            // Clicking the empty-state view retries loading the list.
            case R.id.id_coupon_no_own_click:
                refresh();
                break;
        }
        // Tracking runs for every click, including ids the switch does not handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewReady = false;
        Bundle args = getArguments();
        Logger.info(TAG, "oncreate");
        // Without arguments, both ticketType and ticketStatus stay at 0.
        if (args != null) {
            ticketType = args.getInt(TICKET_TYPE_KEY);
            ticketStatus = args.getInt(TICKET_STATUS_KEY);
            Logger.info(TAG, "ticketType type:" + ticketType + "  ticketStatus" + ticketStatus);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        this.rootView = inflater.inflate(R.layout.layout_fragment_tickets, container, false);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued results are removed so a task finishing after destruction does not update views.
        // The destroyed flag then blocks new loads.
        requestHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
        this.destroyed = true;
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.info(TAG, "onViewCreated");
        initViews(view);
        Logger.info(TAG, "onViewCreated,type"+ticketStatus);
        Logger.info(TAG, "list size:"+coupons.size());
        // initViews has just created an empty coupon list, so refresh always passes its size check
        // here and shows the spinner. Otherwise the first page loads without the delayed spinner.
        if (!viewReady && getUserVisibleHint()) {
            refresh();
        } else {
            loadTickets(ticketType, ticketStatus, 0);
        }

        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.info(TAG,"isVisibleToUser" + isVisibleToUser+",rootview:"+rootView);
        // This can run before onCreateView, while rootView is still null. In that case only
        // tracking happens, and onViewCreated does the first load.
        if (rootView == null) {
            // Fragment created but view not yet initialized - will be refreshed in onViewCreated
            SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
            return;
        }
        viewReady = true;
        // View is ready - refresh if user switched to this Coupon page
        if (isVisibleToUser) {
            refresh();
        }

        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }


    /**
     * Reloads only when the list is empty, or when the stored need-refresh flag is set and the
     * status is 1. For example, 5 coupons with status 1 and the flag set reload, while 5 coupons
     * with status 0 do nothing. The spinner appears after 500 ms through ShowRefreshRunnable.
     */
    final void refresh() {
        // Check if Coupon list should be refreshed
        if (coupons.size() <= 0 ||
                (VpnUtils.getBooleanPref(getContext(), "coupon_used_list_need_refresh", false)
                        && ticketStatus == 1)) {
            Logger.info(TAG, "调用刷新");
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.postDelayed(new ShowRefreshRunnable(this), 500);
            loadTickets(ticketType, ticketStatus, 0);
        }
    }

    /**
     * Initializes all UI views and bindings.
     */
    private void initViews(View view) {
        listView = view.findViewById(R.id.id_swipe_listview);
        refreshLayout = view.findViewById(R.id.id_swipe_view);
        emptyView = view.findViewById(R.id.id_coupon_no_own);
        emptyClickView = view.findViewById(R.id.id_coupon_no_own_click);
        errorView = view.findViewById(R.id.id_coupon_err);
        // The footer is inflated without a parent and stays invisible until other code shows it.
        // Its no-more label is kept in noMoreView.
        footView = View.inflate(getContext(), R.layout.layout_fragment_tickets_foot_view, null);
        footView.setVisibility(View.INVISIBLE);
        // Hide the bottom views of the footer and the page
        footView.findViewById(R.id.foot_view_bottom).setVisibility(View.GONE);
        view.findViewById(R.id.view_bottom).setVisibility(View.GONE);
        noMoreView = footView.findViewById(R.id.foot_view_no_more);
        listView.addFooterView(footView);
        // The adapter is given this same list, so code that changes coupons must notify the
        // adapter afterwards.
        coupons = new ArrayList<>();
        adapter = new TicketsLVAdapter(getContext(), coupons, ticketType, ticketStatus, false, this);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new CouponRefreshListener(this));
        refreshLayout.setColorSchemeResources(R.color.main_background_color);
        emptyClickView.setOnClickListener(this);
        footView.findViewById(R.id.foot_view_invalid).setOnClickListener(this);
        footView.findViewById(R.id.foot_view_explain).setOnClickListener(this);
        view.findViewById(R.id.view_invalid).setOnClickListener(this);
        view.findViewById(R.id.view_explain).setOnClickListener(this);
        errorView.setRetryListener(retryListener);
    }

    /**
     * Shows progress and starts the use-coupon request in the background.
     */
    final void loadCouponStatus(final Coupon coupon) {
        // One AppMessage is created on first need and reused by both the use and gift flows.
        if (progress == null) {
            progress = new AppMessage();
        }
        progress.showProgress(getActivity(), getString(R.string.common_loading));
        ThreadPool.execute(new UseCouponTask(this, coupon));
    }

    /**
     * Starts loading tickets in the background for the given type and status.
     */
    void loadTickets(int ticketType, int ticketStatus, long lastId) {
        if (this.destroyed) {
            return;
        }
        // A lastId of 0 means the first page, giving 257 (MSG_REFRESH). Any other id means the
        // next page, giving 258 (MSG_LOAD_MORE).
        loadMode = lastId == 0 ? MSG_REFRESH : MSG_LOAD_MORE;
        // CouponLoadTask takes status before type, the reverse of this method's parameters.
        ThreadPool.execute(new CouponLoadTask(this, ticketStatus, ticketType, lastId));
    }

    // ====== Share/Gift methods ======

    @Override
    public void onShareClickPosition(int position) {
        if (ticketType == 3) {
            // Exchange coupon
            Coupon coupon = coupons.get(position);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date endDate1 = null;
            if (UserSession.getInstance().isVip(getContext())) {
                long vipEndTime = VpnUtils.getLongPref(getContext(), "user_vip_end_time", 0L);
                endDate1 = new Date(vipEndTime + coupon.getProps().getContent() * 86400000L);
            } else {
                long currentTime = System.currentTimeMillis();
                endDate1 = new Date(currentTime + coupon.getProps().getContent() * 86400000L);
            }
            // A coupon whose start time has passed gets a confirmation dialog that leads to
            // loadCouponStatus. Otherwise an information dialog shows the start time in the
            // yyyy/MM/dd HH:mm format.
            if (coupon.getStartTime() <= System.currentTimeMillis()) {
                String content = getString(R.string.coupon_use_note_a) + coupon.getTitle() + getString(R.string.coupon_use_note_b);
                dialog = new CommonDlg(getContext());
                dialog.setContentText(content)
                        .setConfirmText(getContext().getResources().getString(R.string.common_user_now))
                        .setCancelText(getContext().getResources().getString(R.string.common_later))
                        .setSureClickListener(new UseCouponConfirmListener(this, coupon));
                dialog.show();
            } else {
                Date startDate = new Date(coupon.getStartTime());
                String content = getString(R.string.coupon_err_not_start_a) + sdf.format(startDate) + getString(R.string.coupon_err_not_start_b);
                dialog = new CommonDlg(getContext());
                dialog.setContentText(content)
                        .setConfirmText(getContext().getResources().getString(R.string.common_know));
                dialog.show();
            }
        } else {
            // For every type other than 3, the share button opens the shop through a deep link.
            DeepLinkRouter.openUrl(getContext(), "cyleren://shop");
        }
    }

    @Override
    public void onShareClickCoupon(Coupon coupon) {
        // The gift dialog has a text field and keyboard. Its confirm button passes the typed text
        // to GiftSureListener for checking.
        dialog = new CommonDlg(getContext());
        dialog.setTitleText(getString(R.string.coupon_gift_dlg_title))
                .setContentText(getString(R.string.coupon_gift_dlg_note))
                .setNeedInput()
                .setNeedSoftKey()
                .setConfirmText(getString(R.string.coupon_confirm_gift))
                .setCancelText(getString(R.string.coupon_cancel_gift))
                .setSureClickListener(new GiftSureListener(this, coupon));
        dialog.show();
    }

    /**
     * Sends gift request to the specified recipient.
     */
    void sendGift(Coupon coupon, String content, int loginType) {
        // Same progress pattern as loadCouponStatus: the indicator stays up until requestHandler
        // handles the result.
        if (progress == null) {
            progress = new AppMessage();
        }
        progress.showProgress(getActivity(), getString(R.string.common_loading));
        ThreadPool.execute(new GiveCouponTask(this, coupon, content, loginType));
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards visibility changes to the analytics SDK only; the list is not reloaded here.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        // Resume is tracked only; nothing reloads the list here.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }
}
