package cc.cyleren.major.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.cyleren.major.common.util.pay.WeChatPay;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat returns the pay result to this screen, found by its fixed name <package>.wxapi.
 * WXPayEntryActivity. The result goes to WeChatPay, which tells the pay screen, and this screen
 * closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleResult(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleResult(intent);
    }

    private void handleResult(Intent intent) {
        // Without a payment started from this process there is no one to tell.
        WeChatPay weChatPay = WeChatPay.getInstance();
        if (weChatPay == null || !weChatPay.getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatPay.getInstance().handleResponse(resp.errCode);
        finish();
    }
}
