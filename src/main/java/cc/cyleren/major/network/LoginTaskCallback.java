/*
 * Receives the push agent's result for the alias that UserLoginTask adds, and ignores it.
 */
package cc.cyleren.major.network;

import com.umeng.message.UTrack;

class LoginTaskCallback implements UTrack.ICallBack {
    final UserLoginTask loginTask;
    LoginTaskCallback(UserLoginTask loginTask){
        this.loginTask=loginTask;
    }
    @Override
    public void onMessage(boolean b, String s) {

    }
}
