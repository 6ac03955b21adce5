/*
 * Handles taps on Umeng notifications that carry a custom action. A non-null message has its
 * custom payload logged and is then routed by DeepLinkRouter; a null message is ignored.
 */
package cc.cyleren.major;

import android.content.Context;

import cc.cyleren.major.common.util.DeepLinkRouter;
import cc.cyleren.major.common.util.Logger;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

class PushClickHandler extends UmengNotificationClickHandler {
    final AlienApplication application;

    PushClickHandler(AlienApplication application) {
        super();
        this.application = application;
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
        if (uMessage != null) {
            Logger.info(AlienApplication.LOG_TAG, "消息：" + uMessage.custom);
            DeepLinkRouter.handleUmengMessage(context, uMessage);
        }

    }
}
