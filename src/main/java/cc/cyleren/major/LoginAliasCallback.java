/*
 * Receives the push agent's result for the alias that LoginTask adds, and ignores both the flag
 * and the message.
 */
package cc.cyleren.major;

import com.umeng.message.UTrack;

class LoginAliasCallback implements UTrack.ICallBack {
    final LoginTask loginTask;
    LoginAliasCallback(LoginTask loginTask){
        this.loginTask=loginTask;
    }
    @Override
    public void onMessage(boolean b, String s) {

    }
}
