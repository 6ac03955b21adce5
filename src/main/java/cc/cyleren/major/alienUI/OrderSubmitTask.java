/*
 * Cancels the activity's current order. It builds an Order that holds only the order client's id
 * and passes it to VipOrderManager.cancelOrder, whose result goes to the activity's
 * subscribeHandler.
 */
package cc.cyleren.major.alienUI;

import cc.cyleren.major.common.util.VipOrderManager;
import cc.cyleren.major.entity.Order;

class OrderSubmitTask implements Runnable {

    final AlienVipActivity activity;

    OrderSubmitTask(AlienVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Order order = new Order();
        order.setOrderId(activity.orderClient.getOrderId());
        VipOrderManager.cancelOrder(activity.getApplicationContext(), order, activity.subscribeHandler);
    }
}
