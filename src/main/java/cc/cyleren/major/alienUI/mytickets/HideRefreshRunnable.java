/*
 * Stops the refresh spinner of the fragment behind the given CouponListHandler; that handler posts
 * it with a one-second delay after each load result.
 */
package cc.cyleren.major.alienUI.mytickets;

class HideRefreshRunnable implements Runnable{
    final CouponListHandler handler;
    HideRefreshRunnable(final CouponListHandler handler){
        this.handler = handler;
    }
    @Override
    public void run() {
        handler.fragment.refreshLayout.setRefreshing(false);
    }
}
