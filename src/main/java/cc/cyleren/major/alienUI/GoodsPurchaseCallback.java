/*
 * Resumes checkout after a login that a goods click started. It hides the loading indicator that
 * was shown before the login. On success code 1 it passes the remembered goods to onGoodsSelected;
 * on any other code it only logs the message.
 */
package cc.cyleren.major.alienUI;

import cc.cyleren.major.alienUI.login.LoginManager;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.Goods;

/**
 * 登录操作封装：点击套餐列表时，检测登录状态，未登录后进行登录，登录成功后拉起购买流程
 */
class GoodsPurchaseCallback implements LoginManager.LoginCallback {
    final GoodsSelectCallback parent;
    final Goods goods;

    GoodsPurchaseCallback(GoodsSelectCallback parent, Goods goods) {
        this.parent = parent;
        this.goods = goods;
    }

    @Override
    public void onResult(int code, String msg) {
        // Loading is hidden for both outcomes, so a failed login leaves no spinner behind.
        parent.activity.showLoading(false);
        if (code == 1) {
            parent.activity.onGoodsSelected(goods);
        } else {
            Logger.info(parent.activity.TAG, "错误信息：" + msg);
        }
    }
}
