/*
 * Background job that finds the root category by its fixed name, fetches the first page of its
 * child categories, stores the first child as JSON under a preference key, and then calls
 * VipOrderManager.fetchVipGoods to load that child's goods for the requested page. A root state
 * other than 1, a failed reply or an empty list ends the run without telling the caller.
 */
package cc.cyleren.major.common.util;

import android.content.Context;

import cc.cyleren.major.entity.Category;
import cc.cyleren.major.entity.RepMsg;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.HashMap;
import java.util.Map;

final class LoadVipCategoryTask implements Runnable {
    final Context context1;
    final int page;

    LoadVipCategoryTask(Context context1, int page) {
        this.context1 = context1;
        this.page = page;
    }

    @Override
    public void run() {
        RepMsg ret = new ServiceRequester().findRootCategory(context1, "AlienVIP");
        Logger.info(VipOrderManager.TAG, "rootCategory:" + ret);

        if (ret.getState() != 1) {
            return;
        }

        long pCatId = ret.getLongA();

        Map<String, Object> reqData1 = new HashMap<>(16);
        {
            // The category list is always page 1 of 10; the page field only applies to the goods
            // request.
            reqData1.put("page", 1);
            reqData1.put("pageSize", 10);
            reqData1.put("parentCategoryId", pCatId);
            reqData1.put("time", TimeUtils.currentCompactTimestamp());
            reqData1.put("lang", VpnUtils.getLanguageTag(context1));
        }

        ServiceData data1 = new ServiceRequester().requestServiceData(context1, ServicePath.UrlTypeEnum.CategoryList,
                reqData1);

        if (data1 != null && data1.getStatus() == 1) {
            if (data1.getFields() != null && data1.getFields().getCategorys() != null
                    && data1.getFields().getCategorys().size() > 0) {
                //获取vip商品成功
                VpnUtils.putStringPref(context1, "vip_goods_category_info",
                        JsonUtils.toJson(data1.getFields().getCategorys().get(0)));
                VipOrderManager.fetchVipGoods(((Category) data1.getFields().getCategorys().get(0)).getCategoryId(), page,
                        context1);
            }
        }
    }
}
