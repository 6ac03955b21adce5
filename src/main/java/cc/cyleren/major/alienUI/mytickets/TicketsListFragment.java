/*
 * Shows one screen of a user's coupons for a given type and status, fetched a page at a time from
 * the service on a background executor and applied on the main thread. loadCoupons builds the
 * request and turns the ServiceData into a Message whose what code picks a branch in dataHandler.
 * That branch merges pages into the shared coupons list, switches the empty, error and no-more
 * views, and reports the total to the host's TicketListener. Using a coupon (confirm dialog) or
 * gifting one (input dialog) posts its result to actionHandler, which closes the progress and
 * dialog and drops the coupon from the list on success. A stored flag set on a successful use
 * forces the status-1 list to reload the next time it is shown, and that reload clears the flag.
 */
package cc.cyleren.major.alienUI.mytickets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.cyleren.major.R;
import cc.cyleren.major.adapter.TicketsLVAdapter;
import cc.cyleren.major.alienUI.AlienWebActivity;
import cc.cyleren.major.common.ServiceRequester;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserManager;
import cc.cyleren.major.common.util.LogUtil;
import cc.cyleren.major.common.util.TaskExecutor;
import cc.cyleren.major.common.util.ToastUtil;
import cc.cyleren.major.common.util.SchemeRouter;
import cc.cyleren.major.common.util.AppSettings;
import cc.cyleren.major.entity.Coupon;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.view.AlienErrorView;
import cc.cyleren.major.view.AppMessage;
import cc.cyleren.major.view.sweetalert.CommonDlg;
import cc.cyleren.major.view.swiperefresh.SwipyRefreshLayout;
import cc.cyleren.major.view.swiperefresh.SwipyRefreshLayoutDirection;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works only inside a host that implements TicketListener, because onAttach casts the context to
 * it.
 */
public class TicketsListFragment extends Fragment implements View.OnClickListener, TicketsLVAdapter.ItemClickListener {
    private static final String TAG = TicketsListFragment.class.getSimpleName();
    /**
     * The two load modes are picked from lastId in loadCoupons: 0 means refresh, anything else
     * means load more.
     */
    private static final int MODE_REFRESH = 0x101;
    private static final int MODE_LOAD_MORE = 0x102;
    /**
     * Put in msg.arg1 on a success message so actionHandler can tell an exchange from a gift.
     */
    private static final int EXCHANGE_SUCCESS_FLAG = 0x110;
    private static final int GIFT_SUCCESS_FLAG = 0x111;


    /**
     * Argument keys written by newInstance and read in onCreate; the type key is also passed as an
     * Intent extra to InvalidTicketsActivity.
     */
    public static final String TICKET_TYPE_KEY = "ticketType";
    public static final String TICKET_STATUS_KEY = "ticketStatus";

    private SwipyRefreshLayout refreshLayout;
    private ListView listView;
    private TicketsLVAdapter adapter;
    private List<Coupon> coupons;
    private int ticketType;
    /**
     * A status of 1 is the only value that takes part in the coupon_used_list_need_refresh flag
     * logic.
     */
    private int ticketStatus;
    /**
     * Becomes true once setUserVisibleHint runs after the view exists; onViewCreated reads it to
     * choose between a visible refresh and a quiet preload.
     */
    private boolean visibleHintSeen;
    private AlienErrorView errorView;
    private View noCouponView;
    private View noCouponClickView;
    private CommonDlg dialog;
    private View rootView;
    private TicketListener listener;
    private View footView;
    private View noMoreView;
    private AppMessage progressHelper;
    /**
     * Set in onDestroy; loadCoupons and both handlers check it so that late results never touch
     * views.
     */
    private boolean destroyed;
    private final int PAGE_SIZE = 20;
    /**
     * Shared by all requests, so the most recently started request decides how dataHandler merges
     * whichever page arrives next.
     */
    private int loadMode = 0;
    /**
     * Written on the worker thread from the server's total, then compared with coupons.size() on
     * the main thread to decide whether everything has been loaded.
     */
    private int total = 0;

    /**
     * Wired to the error view in initViews; retry only reloads when refreshList's conditions hold.
     */
    AlienErrorView.RetryListener retryListener = new AlienErrorView.RetryListener() {
        @Override
        public void onRetry() {
            refreshList();
        }
    };

    /**
     * Consumes the results posted by loadCoupons; it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private Handler dataHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //结束刷新
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);

            // No switch branch runs once onDestroy has set destroyed.
            if (!destroyed) {
                //去掉所有的显示,注意这里不要隐藏refreshLayout
                noCouponView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                LogUtil.e(TAG, "list what" + msg.what);
                switch (msg.what) {
                    // what 1: a non-empty page of coupons in msg.obj, with total already updated.
                    case 1:
                        footView.setVisibility(View.VISIBLE);
                        List<Coupon> lists = (List<Coupon>) msg.obj;
                        //只要数据大于0，footview就必须显示
                        if (lists.size() < PAGE_SIZE) {//不足一页说明已经加载完毕
                            //禁止上拉加载更多
                            refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        } else {
                            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        }

                        // A refresh replaces the list; a load-more appends to it. The adapter
                        // holds this same list, so notifyDataSetChanged below is enough.
                        if (loadMode == MODE_REFRESH) {
                            //刷新的情况要清空
                            coupons.clear();
                            coupons.addAll(lists);
                        } else if (loadMode == MODE_LOAD_MORE) {
                            //加载的情况不用
                            coupons.addAll(lists);
                        }
                        //加载完毕
                        if (total == coupons.size()) {//如果最终的数据相等，则说明已经加载完毕
                            //显示没有更多的数据
                            noMoreView.setVisibility(View.VISIBLE);
                        } else {
                            noMoreView.setVisibility(View.GONE);
                        }

                        if (listener != null) {
                            listener.onListLoaded(ticketType, total);
                        }
                        //刷新list
                        adapter.notifyDataSetChanged();

                        // Reloading the status-1 list satisfies the pending flag, so it is cleared
                        // so that later visibility changes do not reload again.
                        if (ticketStatus == 1) {//如果是可用的优惠券列表，并且有标志位
                            if (AppSettings.getBoolean(getContext(), "coupon_used_list_need_refresh", false)) {
                                //清除刷新标志
                                AppSettings.putBoolean(getContext(), "coupon_used_list_need_refresh", false);
                            }
                        }
                        LogUtil.e(TAG, "type:" + ticketStatus + "visiable:");

                        break;
                    // what 2: the server returned an empty list, with total updated.
                    case 2://没有优惠券数据列表
                        listener.onListLoaded(ticketType, total);

                        //如果当前是刷新状态
                        if (loadMode == MODE_REFRESH) {
                            //如果是没有优惠券
                            coupons.clear();
                            adapter.notifyDataSetChanged();
                            noCouponView.setVisibility(View.VISIBLE);
                            // On a refresh the empty state replaces the list.
                            refreshLayout.setVisibility(View.INVISIBLE);
                        } else {
                            // On a load-more, an empty page just disables further pull-up.
                            refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        }
                        break;
                    // 256 comes from a null response. Cached coupons stay visible with a toast;
                    // with no data the error view replaces the list.
                    case 256://网络不好
                        if (coupons.size() > 0) {
                            noCouponView.setVisibility(View.GONE);
                            errorView.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            ToastUtil.show(getContext(), getString(R.string.common_bad_net));
                        } else {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setErrState(257);
                            refreshLayout.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // 257 comes from a status-1 response whose fields or coupon list are missing.
                    case 257:
                        refreshLayout.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setErrState(256);
                        break;
                    // Any server status of -5 is handed to the host as an expired session.
                    case -5://seesion 过期
                        if (listener != null) {
                            listener.onSessionExpired();
                        }
                        break;
                    // Any other server status arrives here with the server's message in msg.obj.
                    default:
                        AppSettings.showMessage(getContext(), (String) msg.obj);
                        break;
                }
            }
            return true;
        }
    });

    /**
     * Consumes results from useCoupon and giveCoupon. The progress and dialog are closed before
     * the destroyed check, so they close even after destroy.
     */
    private Handler actionHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (progressHelper != null) {
                progressHelper.cancelProgress();
            }
            if (dialog != null) {
                dialog.dismissWithAnimation();
            }


            if (!destroyed) {
                switch (msg.what) {
                    case 1:
                        // On success msg.obj is the Coupon the action started with, not a server
                        // message.
                        if (msg.arg1 == GIFT_SUCCESS_FLAG) {
                            //提示用已优惠券送给别人了
                            ToastUtil.show(getContext(), getString(R.string.coupon_gifted_success));
                        } else if (msg.arg1 == EXCHANGE_SUCCESS_FLAG) {
                            if (listener != null) {
                                listener.onCouponExchanged();
                            }
                            ToastUtil.show(getContext(), getString(R.string.coupon_exchanged_success));
                        }
                        LogUtil.e(TAG, "换成功后：" + msg.obj);
                        // contains and remove use Coupon.equals. If a refresh replaced the list in
                        // the meantime, the match depends on that equals rather than on identity.
                        if (coupons != null) {
                            if (coupons.contains(msg.obj)) {
                                LogUtil.e(TAG, "移除" + msg.obj);
                                coupons.remove(msg.obj);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case 256:
                        ToastUtil.show(getContext(), getString(R.string.common_bad_net));
                        break;
                    // 0 is one of the server statuses passed through by useCoupon and giveCoupon,
                    // shown here as a server error.
                    case 0:
                        ToastUtil.show(getContext(), getString(R.string.common_bad_server));
                        break;
                    case -5:
                        if (listener != null) {
                            listener.onSessionExpired();
                        }
                        break;
                    // Other statuses show the server's message, which the worker stored in
                    // msg.obj.
                    default:
                        AppSettings.showMessage(getContext(), (String) msg.obj);
                        break;
                }
            }

            return true;
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        visibleHintSeen = false;

        // Without arguments, type and status stay 0.
        Bundle bundle = getArguments();
        LogUtil.e(TAG, "oncreate");
        if (bundle != null) {
            ticketType = bundle.getInt(TICKET_TYPE_KEY);
            ticketStatus = bundle.getInt(TICKET_STATUS_KEY);
            LogUtil.e(TAG, "ticketType type:" + ticketType + "  ticketStatus" + ticketStatus);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.e(TAG, "onCreateView");
        // rootView being non-null is the signal setUserVisibleHint uses to know the views exist.
        rootView = inflater.inflate(R.layout.layout_fragment_tickets, container, false);
        return rootView;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.e(TAG, "onViewCreated");
        initViews(view);
        LogUtil.e(TAG, "onViewCreated,type" + ticketStatus);


        // coupons was just recreated by initViews, so this size is always 0 here.
        LogUtil.e(TAG, "list size:" + coupons.size());
        //如果第一次加载（且没有当前list数据）并且当前可见
        if (!visibleHintSeen && getUserVisibleHint()) {
            refreshList();
        } else {
            //第一次不可见，先拉去数据
            loadCoupons(ticketType, ticketStatus, 0);
        }
        // Analytics auto-track hook for view creation.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void initViews(View view) {
        //真实的listview
        listView = view.findViewById(R.id.id_swipe_listview);
        refreshLayout = view.findViewById(R.id.id_swipe_view);

        //没有优惠券
        noCouponView = view.findViewById(R.id.id_coupon_no_own);
        noCouponClickView = view.findViewById(R.id.id_coupon_no_own_click);
        //加载错误
        errorView = view.findViewById(R.id.id_coupon_err);

        //初始化尾部View
        footView = View.inflate(getContext(), R.layout.layout_fragment_tickets_foot_view, null);
        //尾部View最开始不显示
        footView.setVisibility(View.INVISIBLE);
        //尾部的底部View默认不显示
        footView.findViewById(R.id.foot_view_bottom).setVisibility(View.GONE);
        // Here the layout is the fragment's own view, not the footer.
        view.findViewById(R.id.view_bottom).setVisibility(View.GONE);

        //空空如也
        noMoreView = footView.findViewById(R.id.foot_view_no_more);

        // The footer goes in before setAdapter, which older ListView versions require.
        listView.addFooterView(footView);
        //赋值
        coupons = new ArrayList<>();
        adapter = new TicketsLVAdapter(getContext(), coupons, ticketType, ticketStatus, false, this);
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pull-down always reloads from the start with lastId 0.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadCoupons(ticketType, ticketStatus, 0);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    //表示上拉的位置
                    long lastId = 0;
                    if (coupons.size() > 0) {
                        lastId = coupons.get(coupons.size() - 1).getId();
                    }
                    loadCoupons(ticketType, ticketStatus, lastId);
                }
            }
        });
        refreshLayout.setColorSchemeResources(R.color.main_background_color);

        noCouponClickView.setOnClickListener(this);
        //设置错误重试监听
        errorView.setRetryListener(retryListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement TicketListener.
        if (context != null) {
            listener = (TicketListener) context;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.e(TAG, "isVisibleToUser" + isVisibleToUser + ",rootview:" + rootView);
        //这时候控件还没初始化,则数据暂时不加载
        if (rootView == null) {
            SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
            return;
        } else {
            visibleHintSeen = true;
        }
        if (isVisibleToUser) {//表示可见
            // Becoming visible reloads only when refreshList's conditions hold.
            refreshList();
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * 刷新list
     */
    private void refreshList() {
        // Reloads when the list is empty, or when this is the status-1 list and a coupon was used
        // since its last load. Otherwise the current data is kept.
        if (coupons.size() <= 0 || ((AppSettings.getBoolean(getContext(), "coupon_used_list_need_refresh", false) && ticketStatus == 1))) {
            LogUtil.e(TAG, "调用刷新");
            noCouponView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            // The spinner appears after 500 ms; dataHandler hides it one second after the result
            // arrives.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            }, 500);
            loadCoupons(ticketType, ticketStatus, 0);
        }
    }

    /**
     * 加载优惠券数据
     */
    private void loadCoupons(final int couponType, final int couponStatus, final long lastId) {
        // After destroy no request is started.
        if (destroyed) {
            return;
        }
        // Example: lastId 0 → MODE_REFRESH; lastId 812 → MODE_LOAD_MORE.
        loadMode = lastId == 0 ? MODE_REFRESH : MODE_LOAD_MORE;
        // The request runs off the main thread. getContext() can be null here if the fragment has
        // been detached meanwhile.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                LogUtil.e(TAG, "getcontext:" + getContext() + "getActivity:" + getActivity());
                params.put("userId", UserManager.getInstance().getUserId(getContext()));
                params.put("token", UserManager.getInstance().getToken(getContext()));
                params.put("couponStatus", couponStatus);
                params.put("couponType", couponType);
                params.put("pageSize", PAGE_SIZE);//每页最多查出多少条
                params.put("lastId", lastId);//传入的值是上拉的时候传出的值；如果第一次上拉传入0，如果下拉传0
                params.put("lang", AppSettings.getLanguage(getContext()));
                ServiceData data = new ServiceRequester().request(getContext(), ServicePath.UrlTypeEnum.CouponList, params);
                Message msg = dataHandler.obtainMessage();
                if (data != null) {
                    LogUtil.e(TAG, "ticketsList:" + data);
                    // Status 1 with a non-empty list → 1; with an empty list → 2; with missing
                    // fields or list → 257.
                    if (data.getStatus() == 1) {
                        if (data.getFields() != null && data.getFields().getCoupons() != null) {
                            List<Coupon> couponList = data.getFields().getCoupons();
                            if (couponList != null && couponList.size() > 0) {
                                total = data.getFields().getTotal();
                                msg.what = 1;
                                msg.obj = couponList;
                            } else if (couponList != null && couponList.size() == 0) {//没有优惠券
                                total = data.getFields().getTotal();
                                msg.what = 2;
                            } else {//结果不对
                                msg.what = 257;
                            }
                        } else {
                            msg.what = 257;
                        }
                    } else {
                        // Other statuses pass through unchanged, for example -5 for session
                        // expiry, with the server message as the object.
                        msg.what = data.getStatus();
                        msg.obj = data.getMsg();
                    }
                } else {
                    msg.what = 256;
                }
                // Posted even if the fragment is gone; the handler's destroyed check discards it.
                dataHandler.sendMessage(msg);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The invalid and explain ids are handled here, but in this class only the no-coupon view
        // is given this listener.
        switch (v.getId()) {
            case R.id.id_coupon_no_own_click://没有优惠券
                refreshList();
                break;
            case R.id.view_invalid:
            case R.id.foot_view_invalid://尾部的
                // Opens the list of invalid coupons for the same ticket type.
                Intent intent = new Intent(getContext(), InvalidTicketsActivity.class);
                intent.putExtra(TICKET_TYPE_KEY, ticketType);
                startActivity(intent);
                break;
            case R.id.view_explain:
            case R.id.foot_view_explain://尾部说明
                //使用说明H5
                //如果当前是兑换券
                AlienWebActivity.start(getContext(),
                        ticketType == 3 ? getString(R.string.coupon_explain_1) : getString(R.string.coupon_explain_0),
                        ticketType == 3 ? "http://www.vpnhelp.example/faq/aboutexchangecoupons.html"
                                : "http://www.vpnhelp.example/faq/aboutdiscountcoupons.html");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 使用优惠券
     */
    private void useCoupon(final Coupon coupon) {
        //进度框
        if (progressHelper == null) {
            // One progress helper is created lazily and reused by useCoupon and giveCoupon.
            progressHelper = new AppMessage();
        }
        progressHelper.showProgress(getActivity(), getString(R.string.common_loading));

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userId", UserManager.getInstance().getUserId(getContext()));
                params.put("token", UserManager.getInstance().getToken(getContext()));
                params.put("couponId", coupon.getId());
                params.put("lang", AppSettings.getLanguage(getContext()));

                ServiceData data = new ServiceRequester().request(getContext(), ServicePath.UrlTypeEnum.UseCoupon, params);
                Message msg = actionHandler.obtainMessage();
                if (data != null) {
                    // Failures pass the server status and message through to actionHandler.
                    msg.what = data.getStatus();
                    msg.obj = data.getMsg();
                    if (data.getStatus() == 1) {
                        // what stays 1 here; arg1 marks an exchange so actionHandler notifies the
                        // host.
                        msg.arg1 = EXCHANGE_SUCCESS_FLAG;
                        //把自己放进去
                        msg.obj = coupon;
                        // Makes the status-1 list reload the next time refreshList runs for it.
                        AppSettings.putBoolean(getContext(), "coupon_used_list_need_refresh", true);
                    }
                } else {
                    msg.what = 256;
                }
                actionHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Type 3 coupons are redeemed in place after a start-time check; all other types open the shop
     * route.
     */
    @Override
    public void onCouponClick(int position) {
        //该区域自己处理
        if (ticketType == 3) {
            final Coupon coupon = coupons.get(position);
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            //获取时间    如果是用户
            if (UserManager.getInstance().isLoggedIn(getContext())) {
                long startTime = AppSettings.getLong(getContext(), "user_vip_end_time", 0l);
                new Date(startTime + coupon.getProps().getContent() * 86400000L);
            } else {//如果是游客
                new Date(System.currentTimeMillis() + coupon.getProps().getContent() * 86400000L);
            }

            // A coupon whose start time has not yet been reached gets an informational dialog,
            // with the start formatted as year/month/day hours:minutes, instead of the use prompt.
            if (coupon.getStartTime() <= System.currentTimeMillis()) {
                String couponText = getString(R.string.coupon_use_note_a)
                        + coupon.getTitle()
                        + getString(R.string.coupon_use_note_b);
                // Stored in the field so actionHandler can dismiss it once the request finishes.
                dialog = new CommonDlg(getContext());
                dialog.setContentText(couponText)
                        .setConfirmText(getContext().getResources().getString(R.string.common_user_now))
                        .setCancelText(getContext().getResources().getString(R.string.common_later))
                        .setSureClickListener(new CommonDlg.OnSureClickListener() {
                            @Override
                            public void onSure(String content) {
                                // Confirming starts the use request for the exact Coupon instance
                                // taken from the list.
                                useCoupon(coupon);
                            }
                        });
                dialog.show();
            } else {
                Date startDate = new Date(coupon.getStartTime());
                String couponNotStartText = getString(R.string.coupon_err_not_start_a)
                        + format.format(startDate)
                        + getString(R.string.coupon_err_not_start_b);
                //优惠券还没开始
                dialog = new CommonDlg(getContext());
                dialog.setContentText(couponNotStartText)
                        .setConfirmText(getContext().getResources().getString(R.string.common_know));
                dialog.show();
            }

        } else {
            //去商城使用
            SchemeRouter.open(getContext(), "cyleren://shop");
        }
    }

    /**
     * Called by the adapter for an item's gift action; the input dialog checks the recipient
     * before giveCoupon runs.
     */
    @Override
    public void showGiftDialog(final Coupon coupon) {
        dialog = new CommonDlg(getContext());
        dialog.setTitleText(getString(R.string.coupon_gift_dlg_title))
                .setContentText(getString(R.string.coupon_gift_dlg_note))
                .setNeedInput()
                .setNeedSoftKey()
                .setConfirmText(getString(R.string.coupon_confirm_gift))
                .setCancelText(getString(R.string.coupon_cancel_gift))
                .setSureClickListener(new CommonDlg.OnSureClickListener() {
                    @Override
                    public void onSure(String content) {
                        // Empty input closes the dialog. The later rejections return with it still
                        // open so the user can correct the text.
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.show(getContext(), getString(R.string.coupon_err_input_null));
                            dialog.dismissWithAnimation();
                            return;
                        } else {//检查填写的格式是否正确
                            //不能输入自己的账户
                            if (content.equalsIgnoreCase(String.valueOf(UserManager.getInstance().getUserId(getContext())))//不能输入自己的ID
                                    || content.equalsIgnoreCase(String.valueOf(UserManager.getInstance().getEmail(getContext())))//不能输入自己的邮箱
                                    ) {
                                ToastUtil.show(getContext(), getString(R.string.coupon_err_input_yourself));
                                return;
                            }

                            //邮箱格式或者ID格式正确
                            int loginType = -1;
                            if (AppSettings.isUserId(content)) {//是用户的ID
                                loginType = 0;
                            } else if (AppSettings.isEmail(content)) {//邮箱
                                loginType = 4;
                            } else {//否则不是ID或者邮箱，提示输入
                                ToastUtil.show(getContext(), getString(R.string.coupon_err_format_input));
                                return;
                            }

                            //正确则赠送
                            giveCoupon(coupon, content, loginType);
                        }
                    }
                });
        dialog.show();
    }

    /**
     * 赠送优惠券
     *
     * @param coupon    优惠券
     * @param give      赠送对象（ID或邮箱）
     * @param loginType 登录类型
     */
    private void giveCoupon(final Coupon coupon, final String give, final int loginType) {
        //进度框
        if (progressHelper == null) {
            // Shares the lazily created progress helper with useCoupon.
            progressHelper = new AppMessage();
        }
        progressHelper.showProgress(getActivity(), getString(R.string.common_loading));

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userId", UserManager.getInstance().getUserId(getContext()));
                params.put("token", UserManager.getInstance().getToken(getContext()));
                params.put("couponId", coupon.getId());
                params.put("give", give);
                params.put("loginType", loginType);
                params.put("lang", AppSettings.getLanguage(getContext()));

                // A failure passes the server status and message through, the same way useCoupon
                // does.
                ServiceData data = new ServiceRequester().request(getContext(), ServicePath.UrlTypeEnum.GiveCouponGift, params);
                Message msg = actionHandler.obtainMessage();
                if (data != null) {
                    msg.what = data.getStatus();
                    msg.obj = data.getMsg();
                    if (data.getStatus() == 1) {
                        // what is already 1 here; arg1 marks a gift so actionHandler shows the
                        // gifted toast and removes the coupon.
                        msg.what = 1;
                        msg.arg1 = GIFT_SUCCESS_FLAG;
                        //把自己放进去
                        msg.obj = coupon;
                    }
                } else {
                    // A missing response posts what 256, which shows the bad-network toast.
                    msg.what = 256;
                }
                actionHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Factory that stores type and status as arguments, which onCreate reads back.
     */
    public static TicketsListFragment newInstance(int ticketType, int ticketStatus) {
        TicketsListFragment fragment = null;
        Bundle args = new Bundle();
        args.putInt(TICKET_TYPE_KEY, ticketType);
        args.putInt(TICKET_STATUS_KEY, ticketStatus);

        fragment = new TicketsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Implemented by the host Activity. The fragment reports list totals, session expiry and
     * successful exchanges through it.
     */
    public interface TicketListener {
        /**
         * Called after each page of results, including empty ones, with the server's total for
         * that type.
         */
        void onListLoaded(int ticketType, int total);

        void onSessionExpired();

        void onCouponExchanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending results are dropped first. A worker still running may post later; the destroyed
        // flag set below makes the handlers ignore that post.
        actionHandler.removeCallbacksAndMessages(null);
        dataHandler.removeCallbacksAndMessages(null);
        destroyed = true;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Analytics hook only; hiding does not affect loading.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Analytics hook only; resuming does not reload the list.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }
}
