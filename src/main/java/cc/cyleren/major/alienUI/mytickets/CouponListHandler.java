/*
 * Applies the result of a CouponLoadTask page request to a TicketsFragment on the main thread. It
 * schedules the refresh spinner to stop a second later, returns early if the fragment is
 * destroyed, hides the empty and error views, then branches on message.what. Code 1 carries a page
 * of coupons, 2 an empty page, 256 a failed request and 257 an unreadable list; -5 goes to the
 * listener and other values show obj as a service message. The fragment's loadMode decides whether
 * a page replaces (257) or extends (258) the list, and pendingAction, set by the load task before
 * sending, holds the server's total count.
 */
package cc.cyleren.major.alienUI.mytickets;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.Coupon;
import cc.cyleren.major.view.swiperefresh.SwipyRefreshLayoutDirection;

import java.util.List;

class CouponListHandler implements Handler.Callback {
    final TicketsFragment fragment;
    CouponListHandler(final TicketsFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public boolean handleMessage(Message message) {
        // The hide is posted before the destroyed check, so the spinner is stopped one second
        // after every message; HideRefreshRunnable reaches refreshLayout through this handler's
        // fragment field.
        fragment.refreshLayout.postDelayed(new HideRefreshRunnable(this), 1000);

        if (fragment.destroyed) {
            return true;
        }
        fragment.emptyView.setVisibility(View.GONE);
        fragment.errorView.setVisibility(View.GONE);
        Logger.info(TicketsFragment.TAG, "list what" + message.what);
        switch (message.what) {
            case 1: {
                fragment.footView.setVisibility(View.VISIBLE);
                List<Coupon> coupons = (List<Coupon>) message.obj;
                // CouponLoadTask asks for 20 per page, so a shorter page turns pull-up loading
                // off: a page of 12 leaves only TOP, while a full 20 allows BOTH.
                if (coupons.size() < 20) {
                    fragment.refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                } else {
                    fragment.refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                }
                // loadMode 257 replaces the list and 258 appends to it; any other mode leaves the
                // list unchanged, though the footer and counts below still update.
                if (fragment.loadMode == 257) {
                    fragment.coupons.clear();
                    fragment.coupons.addAll(coupons);
                } else if (fragment.loadMode == 258) {
                    fragment.coupons.addAll(coupons);
                }
                // The "no more" footer shows once the held coupons equal the server total, e.g. a
                // total of 45 after pages of 20, 20 and 5.
                if (fragment.pendingAction == fragment.coupons.size()) {
                    fragment.noMoreView.setVisibility(View.VISIBLE);
                } else {
                    fragment.noMoreView.setVisibility(View.GONE);
                }
                if(fragment.listener != null){
                    fragment.listener.onTicketsStatusChanged(fragment.ticketType, fragment.pendingAction);
                }
                fragment.adapter.notifyDataSetChanged();

                // On a tab whose ticketStatus is 1, a successful load clears the flag that
                // UseCouponTask sets after a coupon is used.
                if (fragment.ticketStatus == 1 && VpnUtils.getBooleanPref(fragment.getContext(), "coupon_used_list_need_refresh", false)) {
                    VpnUtils.putBooleanPref(fragment.getContext(), "coupon_used_list_need_refresh", false);
                }
                Logger.info(TicketsFragment.TAG, "type:"+fragment.ticketStatus + "visiable:");

                break;
            }
            case 2: {

                // The count is pendingAction, the total that came with this empty page.
                if (fragment.listener != null) {
                    fragment.listener.onTicketsStatusChanged(fragment.ticketType,fragment.pendingAction);
                }
                // Only a replacing load empties the list and shows the empty view; an empty page
                // while appending just turns off further pull-up loading.
                if (fragment.loadMode == 257) {
                    fragment.coupons.clear();
                    fragment.adapter.notifyDataSetChanged();
                    fragment.emptyView.setVisibility(View.VISIBLE);
                    fragment.refreshLayout.setVisibility(View.INVISIBLE);
                } else {
                    fragment.refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                }
                break;
            }
            case -5: {
                if (fragment.listener != null) {
                    fragment.listener.onTicketsEmpty();
                }
                break;
            }
            case 256: {
                // With coupons already on screen, a network failure keeps them visible and only
                // shows a toast; with none, the error view takes over in state 257.
                if (fragment.coupons.size() > 0) {
                    fragment.emptyView.setVisibility(View.GONE);
                    fragment.errorView.setVisibility(View.GONE);
                    fragment.refreshLayout.setVisibility(View.VISIBLE);
                    ToastUtils.showShortToast(fragment.getContext(), fragment.getString(R.string.common_bad_net));
                } else {
                    fragment.errorView.setVisibility(View.VISIBLE);
                    fragment.errorView.setErrState(257);
                    fragment.refreshLayout.setVisibility(View.INVISIBLE);
                }
                break;
            }
            // An unreadable list hides the refresh layout as GONE, not INVISIBLE, and puts the
            // error view in state 256.
            case 257: {
                fragment.refreshLayout.setVisibility(View.GONE);
                fragment.errorView.setVisibility(View.VISIBLE);
                fragment.errorView.setErrState(256);
                break;
            }
            default:
                // obj must be a String or null here; CouponLoadTask fills it with the service's
                // msg for any status other than 1.
                VpnUtils.showErrorMessage(fragment.getContext(), (String) message.obj);
        }
        return true;
    }
}
