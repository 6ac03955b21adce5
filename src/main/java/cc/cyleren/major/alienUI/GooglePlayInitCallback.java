/*
 * Runs when the billing service binding reports back, and loads goods into the activity. It builds
 * a VipGoodsManager and takes its subscription and in-app lists. Then it either queries store
 * details for those lists or requests the goods from the server. In both cases the results go to
 * checkHandler.
 */
package cc.cyleren.major.alienUI;

import cc.cyleren.major.alienUI.main.VipGoodsManager;
import cc.cyleren.major.callback.GooglePlayInitListener;
import cc.cyleren.major.common.util.Logger;

/**
 * 视图操作封装：Google支付服务绑定完成后回调，执行相关的初始化逻辑
 */
class GooglePlayInitCallback implements GooglePlayInitListener {
    final AlienVipActivity activity;

    GooglePlayInitCallback(AlienVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void initCallback(boolean b) {
        // The bound flag is only logged; initialization goes on even when binding failed.
        Logger.info("FZL", "绑定Google支付服务是否成功 ->" + b);
        activity.mainFragment = new VipGoodsManager(activity.getApplicationContext());
        activity.goodsList = activity.mainFragment.getSubscriptionGoods();
        activity.goodsList2 = activity.mainFragment.getInAppGoods();
        // Only the subscription list decides the branch. An in-app list that is null or empty is
        // still passed to the details query.
        if (activity.goodsList != null && activity.goodsList.size() > 0) {
            activity.showLoading(true);
            // This makes two separate queries. The first passes the in-app list in the first
            // argument and the second passes the subscription list in the second argument, each
            // time with the other slot null.
            activity.googlePayHelper.queryGoodsDetails(activity.goodsList2, null, activity.checkHandler);
            activity.googlePayHelper.queryGoodsDetails(null, activity.goodsList, activity.checkHandler);
        } else {
            // 商品数据未加载成功，请求商品数据
            activity.showLoading(true);
            activity.mainFragment.requestVipGoods(activity.checkHandler);
        }
    }
}
