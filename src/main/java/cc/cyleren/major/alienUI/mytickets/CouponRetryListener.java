/*
 * Makes the retry action on the fragment's error view rerun the fragment's refresh.
 */
package cc.cyleren.major.alienUI.mytickets;

import cc.cyleren.major.view.AlienErrorView;

class CouponRetryListener implements AlienErrorView.RetryListener {
    final TicketsFragment fragment;
    CouponRetryListener(TicketsFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onRetry() {
        fragment.refresh();
    }
}
