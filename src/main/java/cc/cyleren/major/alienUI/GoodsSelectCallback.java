package cc.cyleren.major.alienUI;

import cc.cyleren.major.adapter.VipGoodsAdapter;
import cc.cyleren.major.alienUI.login.LoginManager;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.entity.Goods;

/**
 * 点击套餐：检测登录状态，未登录时发起登录，登录失败报错，登录成功后继续下单
 */
class GoodsSelectCallback implements VipGoodsAdapter.GoodsClickListener {
    final AlienVipActivity activity;

    GoodsSelectCallback(AlienVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGoodsClick(int position, Goods goods) {
        // A logged-out user goes through login first. GoodsPurchaseCallback hides the loading
        // shown here and resumes checkout only on success. A logged-in user goes straight to
        // checkout.
        if (!UserSession.getInstance().isLoggedIn(activity.getApplicationContext())) {
            activity.showLoading(true);
            // 未登录，先去登录
            LoginManager.getInstance().login(activity.getApplicationContext(), new GoodsPurchaseCallback(this, goods));
        } else {
            activity.onGoodsSelected(goods);
        }
    }
}
