/*
 * Background job that resolves the VIP goods category and then loads its goods. It first asks the
 * service for the root category named AlienVIP. If the manager already holds a category id, it
 * goes straight to fetchGoodsByCategory; otherwise it requests the first page of child categories,
 * saves the first one to preferences, caches its id on the manager and fetches its goods. Each
 * failure path sends one message to the handler, with a code in what and any server text in obj.
 */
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

class VipGoodsLoader implements Runnable {
    final VipGoodsManager manager;

    final Handler handler;

    VipGoodsLoader(VipGoodsManager vipGoodsManager, Handler handler) {
        this.manager = vipGoodsManager;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = this.handler.obtainMessage();
        RepMsg rootCategory = new ServiceRequester().findRootCategory(this.manager.context, "AlienVIP");
        // State 1 is the only one treated as success; any other state falls through to the end and
        // is sent with its strA text.
        if (rootCategory.getState() == 1) {
            long rootCategoryId = rootCategory.getLongA();
            // The root lookup above runs on every call, even when a category id is already cached
            // on the manager.
            if (this.manager.vipCategoryId > 0) {
                this.manager.fetchGoodsByCategory(this.handler, this.manager.vipCategoryId);
                return;
            }
            List<Category> categorys;
            Map<String, Object> params = new HashMap<>(16);
            // Asks for page 1, up to 10 children of the root category, in the device's language.
            params.put("page", 1);
            params.put("pageSize", 10);
            params.put("parentCategoryId", rootCategoryId);
            params.put("time", TimeUtils.currentCompactTimestamp());
            params.put("lang", VpnUtils.getLanguageTag(this.manager.context));
            ServiceData serviceData = new ServiceRequester().requestServiceData(this.manager.context, ServicePath.UrlTypeEnum.CategoryList, params);
            if (serviceData != null) {
                if (serviceData.getStatus() == 1) {
                    Fields fields = serviceData.getFields();
                    // Missing fields and a null or empty list both end with what = 4098 and no
                    // obj.
                    if (fields == null || fields.getCategorys() == null) {
                        message.what = 4098;
                        this.handler.sendMessage(message);
                        return;
                    }
                    categorys = fields.getCategorys();
                    if (categorys == null || categorys.size() <= 0) {
                        message.what = 4098;
                        this.handler.sendMessage(message);
                        return;
                    }
                    // Only the first child category is used. Its JSON is saved, and its id is
                    // cached on the manager so later runs skip this lookup.
                    VpnUtils.putStringPref(this.manager.context, "vip_goods_category_info", JsonUtils.toJson(categorys.get(0)));
                    this.manager.vipCategoryId = categorys.get(0).getCategoryId();
                    this.manager.fetchGoodsByCategory(this.handler, this.manager.vipCategoryId);
                    return;
                }
                // A non-1 status is passed through unchanged, with the server message in obj.
                message.what = serviceData.getStatus();
                message.obj = serviceData.getMsg();
                this.handler.sendMessage(message);
                return;
            } else {
                // A null response becomes 4097, the same code fetchGoodsByCategory uses for a null
                // response.
                message.what = 4097;
                this.handler.sendMessage(message);
                return;
            }
        }
        message.what = rootCategory.getState();
        message.obj = rootCategory.getStrA();
        this.handler.sendMessage(message);
    }
}
