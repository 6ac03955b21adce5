/*
 * Runnable that places an order again for the activity's selected goods. It reads selectedGoods
 * when it runs, not when it is created.
 */
package cc.cyleren.major.alienUI;

class ActivityRefreshTask implements Runnable {
    final AlienVipActivity activity;

    ActivityRefreshTask(AlienVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.placeOrder(activity.selectedGoods);
    }
}
