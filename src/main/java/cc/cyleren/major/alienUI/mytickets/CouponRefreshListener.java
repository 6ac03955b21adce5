/*
 * Turns swipe gestures on the fragment's refresh layout into page loads. A pull from the top
 * reloads from the start with lastId 0; a pull from the bottom asks for the page after the last
 * coupon shown.
 */
package cc.cyleren.major.alienUI.mytickets;

import cc.cyleren.major.view.swiperefresh.SwipyRefreshLayout;
import cc.cyleren.major.view.swiperefresh.SwipyRefreshLayoutDirection;

class CouponRefreshListener implements SwipyRefreshLayout.OnRefreshListener {
    final TicketsFragment fragment;
    CouponRefreshListener(TicketsFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if(direction == SwipyRefreshLayoutDirection.TOP){
            fragment.loadTickets(fragment.ticketType,fragment.ticketStatus,0);
        }else if(direction == SwipyRefreshLayoutDirection.BOTTOM){
            // With an empty list, lastId stays 0, so a pull from the bottom then loads the first
            // page again.
            long lastId = 0;
            if(fragment.coupons.size()>0){
                lastId = fragment.coupons.get(fragment.coupons.size()-1).getId();
            }
            fragment.loadTickets(fragment.ticketType,fragment.ticketStatus,lastId);
        }
    }
}
