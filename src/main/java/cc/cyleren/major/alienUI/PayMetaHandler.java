/*
 * Copies payment metadata from a what-1 message onto the activity's pay ways, matching each PayWay
 * name to a PayMeta platform while ignoring case, then redraws the list.
 */
package cc.cyleren.major.alienUI;

import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.PayMeta;
import cc.cyleren.major.entity.PayWay;

import java.util.List;

/**
 * 将支付元数据映射回 PayWay 并刷新列表;wayAdapter notify。
 */
class PayMetaHandler implements Handler.Callback {

    final PayActivity activity;

    PayMetaHandler(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            // When what is 1, obj must be a List<PayMeta>, as PayWayLoader posts; the cast is
            // unchecked.
            List<PayMeta> metas = (List<PayMeta>) msg.obj;
            for (PayWay p : activity.payWays) {
                for (PayMeta m : metas) {
                    // Every PayWay must have a non-null name here; if several metas match the same
                    // way, the last one overwrites the earlier ones.
                    if (p.getName().equalsIgnoreCase(m.getPayPlatform())) {
                        Logger.info(activity.TAG, "---meta.getNote()-->" + m.getNote());
                        Logger.info(activity.TAG, "---meta.getRatio()-->" + m.getRatio());
                        p.setRatio(m.getRatio());
                        p.setExtra(m.getExtra());
                        p.setDecs(m.getNote());
                    }
                }
            }
            // Messages with any other what value leave the pay ways and the list unchanged.
            activity.wayAdapter.notifyDataSetChanged();
        }
        return true;
    }
}
