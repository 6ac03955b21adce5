/*
 * Push-alias callback that ignores the result.
 */
package cc.cyleren.major.alienUI.login;

import com.umeng.message.UTrack;

final class PushAliasCallback implements UTrack.ICallBack {
    @Override
    public void onMessage(boolean isSuccess, String message) {
    }
}
