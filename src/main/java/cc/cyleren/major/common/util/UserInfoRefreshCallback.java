/*
 * Handler callback that, for every message whatever its what, broadcasts the refresh-user-info
 * intent from its context.
 */
package cc.cyleren.major.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public final class UserInfoRefreshCallback implements Handler.Callback {
    final Context context;

    public UserInfoRefreshCallback(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleMessage(Message msg) {
        context.sendBroadcast(new Intent("cc.speedin.international.global.receiver_refresh_user_info"));
        // Returning true marks the message handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }
}
