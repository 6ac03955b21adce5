/*
 * Handles MineAty messages after first cancelling the loading dialog. Status -5 sends the user to
 * ReLoginActivity, and -1 and 1 toast the ServiceData message in obj. The 100 and 200 branches
 * match what ShareMsgRequestTask posts: 100 starts sharing, 200 toasts and logs a bad-network
 * error. Other values are ignored.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.entity.ServiceData;

class MineMessageHandler implements Handler.Callback{

    final MineAty activity;

    MineMessageHandler(MineAty activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.loadingMessage.cancelProgress();
        // Only the -1 and 1 branches read data; the 100 and 200 messages are sent empty.
        ServiceData data = (ServiceData) msg.obj;
        switch (msg.what) {
            case  -5:
                ReLoginActivity.start(activity);
                break;
            case  -1:
                ToastUtils.showShortToast(activity, data.getMsg());
                break;
            case  1:
                ToastUtils.showShortToast(activity, data.getMsg());
                break;
            case 100:
                activity.shareApp();
                break;
            case 200:
                ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_net));
                Logger.error(activity.TAG, "分享点击 请求分享数据失败了");
                break;
        }

        return true;
    }
}
