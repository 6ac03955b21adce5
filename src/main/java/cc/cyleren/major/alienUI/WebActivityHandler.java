/*
 * Sets the title from a what-4097 message on the handler's thread; other codes and a null obj are
 * ignored, and returning true marks every message as handled.
 */
package cc.cyleren.major.alienUI;

import android.os.Handler;
import android.os.Message;

/**
 * Web内嵌页消息回调：收到 what 为 4097 的 Message 后异步更新 titleView 文字；
 * activity 字段由外部类构造时注入。
 */
class WebActivityHandler implements Handler.Callback {

    final AlienWebActivity activity;

    WebActivityHandler(AlienWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 4097) {
            if (msg.obj != null) {
                activity.titleView.setText(String.valueOf(msg.obj));
            }
        }
        return true;
    }
}
