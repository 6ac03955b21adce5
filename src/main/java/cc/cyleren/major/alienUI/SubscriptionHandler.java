/*
 * Drives AlienVipActivity's goods lists from the subscription query result. Code 1 reads the
 * subscription and in-app goods from the main fragment and asks the Google pay helper for their
 * details, with the replies going to checkHandler. Codes 2 and 16385 fill or hide the two goods
 * sections. Every other code first shows its toast or error where it has one, then reloads the
 * fragment's local goods and queries their details the same way as code 1.
 */
package cc.cyleren.major.alienUI;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.VpnUtils;

class SubscriptionHandler implements Handler.Callback {

    final AlienVipActivity activity;

    SubscriptionHandler(AlienVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Logger.info("DEV", "----------7--------------" + msg.what);
        activity.showLoading(false);
        // Loading is hidden before this check so that a finishing activity is not left showing it;
        // nothing else runs in that case.
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 1:
            case 2:
            case 16385: {
                break;
            }
            case 4097: {
                ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_net));
                break;
            }
            case 4098: {
                ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_server));
                break;
            }
            // Codes 8193 and 12289 skip the message but still take the reload path further down.
            case 8193:
            case 12289: {
                break;
            }
            default: {
                VpnUtils.showErrorMessage(activity, (String) msg.obj);
                break;
            }
        }
        if (msg.what == 1) {
            activity.goodsList = activity.mainFragment.getSubscriptionGoods();
            activity.goodsList2 = activity.mainFragment.getInAppGoods();
            activity.showLoading(true);
            // These are two separate queries. The first passes the in-app list in the first
            // argument and the second passes the subscription list in the second argument, and
            // both answer to checkHandler.
            activity.googlePayHelper.queryGoodsDetails(activity.goodsList2, null, activity.checkHandler);
            activity.googlePayHelper.queryGoodsDetails(null, activity.goodsList, activity.checkHandler);
        }
        if (msg.what == 2 || msg.what == 16385) {
            // A null or empty list hides its recycler and its label instead of showing an empty
            // section.
            if (activity.goodsList != null && activity.goodsList.size() > 0) {
                activity.goodsRecycler.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.id_subscription_lab).setVisibility(View.VISIBLE);
                activity.goodsAdapter.setGoodsList(activity.goodsList);
                activity.goodsAdapter.notifyDataSetChanged();
            } else {
                activity.goodsRecycler.setVisibility(View.GONE);
                activity.findViewById(R.id.id_subscription_lab).setVisibility(View.GONE);
            }
            if (activity.goodsList2 != null && activity.goodsList2.size() > 0) {
                activity.goodsRecycler2.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.id_purchase_lab).setVisibility(View.VISIBLE);
                activity.goodsAdapter2.setGoodsList(activity.goodsList2);
                activity.goodsAdapter2.notifyDataSetChanged();
            } else {
                activity.goodsRecycler2.setVisibility(View.GONE);
                activity.findViewById(R.id.id_purchase_lab).setVisibility(View.GONE);
            }
        } else if (msg.what != 1) {
            // The fragment's local goods are reloaded first, and the code 1 queries are then
            // repeated with the reloaded lists.
            activity.mainFragment.reloadLocalGoods();
            activity.goodsList = activity.mainFragment.getSubscriptionGoods();
            activity.goodsList2 = activity.mainFragment.getInAppGoods();
            activity.showLoading(true);
            activity.googlePayHelper.queryGoodsDetails(activity.goodsList2, null, activity.checkHandler);
            activity.googlePayHelper.queryGoodsDetails(null, activity.goodsList, activity.checkHandler);
        }
        return true;
    }
}
