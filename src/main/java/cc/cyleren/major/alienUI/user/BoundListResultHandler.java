/*
 * Turns bound-account list results into updates on the AccountActivity. Each message first cancels
 * the activity's progress dialog, then its what code picks the branch. Code 1 carries a Fields
 * object whose bound list replaces activity.bounds before loadBoundAccount is called. Code -5
 * opens ReLoginActivity, 4097 shows the bad-network toast, and any other code shows msg.obj as the
 * server's error text. These are the codes BoundListTask sends.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.Fields;

class BoundListResultHandler implements Handler.Callback {

        final AccountActivity activity;

        BoundListResultHandler(AccountActivity a) {
            this.activity = a;
        }

        @Override
        public boolean handleMessage(Message msg) {
            activity.messageDialog.cancelProgress();
            switch (msg.what) {
                case 1:
                    Fields fields = (Fields) msg.obj;
                    if (fields != null) {
                        // An empty or absent list leaves the earlier bounds and view untouched;
                        // the list is cleared only when there is something to put back.
                        if (fields.getBound() != null && fields.getBound().size() > 0) {
                            activity.bounds.clear();
                            activity.bounds.addAll(fields.getBound());
                            Logger.info(((AlienBaseActivity) activity).TAG, "初始化数据");
                            activity.loadBoundAccount();
                        }
                    }

                    break;
                case -5:
                    ReLoginActivity.start(activity);
                    break;
                case 4097:
                    ToastUtils.showShortToastRes(activity.getApplicationContext(), R.string.common_bad_net);
                    break;
                default:

                    VpnUtils.showErrorMessage(activity.getApplicationContext(), (String) msg.obj);

                    break;
            }

            return true;
        }
    }
