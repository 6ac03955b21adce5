package cc.cyleren.major.alienUI.lines;

import android.content.Context;
import android.text.TextUtils;

import cc.cyleren.major.database.DbUtils;
import cc.cyleren.major.entity.RepMsg;
import cc.cyleren.major.entity.VpnLine;
import cc.cyleren.major.net.HttpApiClient;

import java.util.Map;
import java.util.Set;


/**
 * Downloads each rule file URL in the given map, one after another on the running thread. A
 * response with state 200 and a non-empty body is saved under its URL through DbUtils. Any other
 * response is handed to LineManager.reportRuleDownloadFailure together with the line the map pairs
 * with that URL.
 */
class ServerCheckTask implements Runnable {

    final LineManager lineManager;
    /**
     * Maps rule URL to the VpnLine that uses it; only the keys drive the downloads.
     */
    final Map downloadMap;
    final DbUtils db;
    final Context context;

    ServerCheckTask(LineManager linemanager, Map map,DbUtils dbUtils, Context context) {
        lineManager = linemanager;
        downloadMap = map;
        db =  dbUtils;
        this.context = context;
    }

    @Override
    public void run() {
        Set<String> urlSet = downloadMap.keySet();
        for(String url:urlSet){
            // A new client is created for each URL; the loop assumes getForMsg never returns null.
            RepMsg repMsg = new HttpApiClient().getForMsg(url);
            // A 200 with an empty body still counts as a failure, so an empty rule is never saved.
            if(repMsg.getState() == 200 && !TextUtils.isEmpty(repMsg.getStrA())){
                db.saveRuleFile(url,repMsg.getStrA());
            }else{
                lineManager.reportRuleDownloadFailure(context, (VpnLine) downloadMap.get(url),url,repMsg);
            }
        }
    }
}
