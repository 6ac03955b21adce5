package cc.cyleren.major.alienUI.main;

import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.TimeUtils;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.Category;
import cc.cyleren.major.entity.Fields;
import cc.cyleren.major.entity.RepMsg;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Background job that resolves the VIP category and then loads its goods. Every path ends with
 * exactly one message to the handler; on success fetchGoodsByCategory sends it.
 */
class VipGoodsLoader implements Runnable {
    final VipGoodsManager manager;

    final Handler handler;

    VipGoodsLoader(VipGoodsManager vipGoodsManager, Handler handler) {
        this.manager = vipGoodsManager;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message obtainMessage = this.handler.obtainMessage();
        RepMsg findRootCategory = new ServiceRequester().findRootCategory(this.manager.context, "AlienVIP");
        if (findRootCategory.getState() == 1) {
            long longA = findRootCategory.getLongA();
            // A category id cached by an earlier run skips the category list request. The root
            // lookup above still runs each time.
            if (this.manager.vipCategoryId > 0) {
                this.manager.fetchGoodsByCategory(this.handler, this.manager.vipCategoryId);
                return;
            }
            List<Category> categorys;
            Map<String, Object> hashMap = new HashMap<>(16);
            hashMap.put("page", 1);
            hashMap.put("pageSize", 10);
            hashMap.put("parentCategoryId", longA);
            hashMap.put("time", TimeUtils.currentCompactTimestamp());
            hashMap.put("lang", VpnUtils.getLanguageTag(this.manager.context));
            ServiceData requestServiceData = new ServiceRequester().requestServiceData(this.manager.context, ServicePath.UrlTypeEnum.CategoryList, hashMap);
            if (requestServiceData != null) {
                if (requestServiceData.getStatus() == 1) {
                    Fields fields = requestServiceData.getFields();
                    // 4098 is sent when the call succeeds but returns no categories. 4097 below is
                    // sent when there is no response at all.
                    if (fields == null || fields.getCategorys() == null) {
                        obtainMessage.what = 4098;
                        this.handler.sendMessage(obtainMessage);
                        return;
                    }
                    categorys = fields.getCategorys();
                    if (categorys == null || categorys.size() <= 0) {
                        obtainMessage.what = 4098;
                        this.handler.sendMessage(obtainMessage);
                        return;
                    }
                    // Only the first category is used. It is saved to prefs, and its id is cached
                    // on the manager for later runs.
                    VpnUtils.putStringPref(this.manager.context, "vip_goods_category_info", JsonUtils.toJson(categorys.get(0)));
                    this.manager.vipCategoryId = categorys.get(0).getCategoryId();
                    this.manager.fetchGoodsByCategory(this.handler, this.manager.vipCategoryId);
                    return;
                }
                // Any status other than 1 is passed through as what, with the server message in
                // obj.
                obtainMessage.what = requestServiceData.getStatus();
                obtainMessage.obj = requestServiceData.getMsg();
                this.handler.sendMessage(obtainMessage);
                return;
            } else {
                obtainMessage.what = 4097;
                this.handler.sendMessage(obtainMessage);
                return;
            }
        }
        // Root lookup failure: the state goes in what and getStrA in obj.
        obtainMessage.what = findRootCategory.getState();
        obtainMessage.obj = findRootCategory.getStrA();
        this.handler.sendMessage(obtainMessage);
    }
}
