/*
 * Runs the bind-account request off the caller's thread and reports the outcome to a Handler as
 * one Message, whose what and obj carry the server's status and text.
 */
package cc.cyleren.major.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.entity.ServiceData;

import java.util.Map;

class BindAccountTask implements Runnable {

    final Context context;

    final Map params;

    final Handler handler;

    final ServiceRequester requester;

    BindAccountTask(ServiceRequester serviceRequester, Context context, Map map, Handler handler) {
        this.requester = serviceRequester;
        this.context = context;
        this.params = map;
        this.handler = handler;
    }

    @Override
    public void run() {
        ServiceData data = this.requester.requestServiceData(this.context, ServicePath.UrlTypeEnum.BindAccount, this.params);
        Message messageObtainMessage = this.handler.obtainMessage();
        // A null result means no parsable reply. The fixed code 4097 then goes out with obj left
        // empty, so the handler must tell it apart from any server status.
        if (data != null) {
            messageObtainMessage.what = data.getStatus();
            messageObtainMessage.obj = data.getMsg();
        } else {
            messageObtainMessage.what = 4097;
        }
        this.handler.sendMessage(messageObtainMessage);
    }
}
