/*
 * Sends WeChat Pay requests through the WeChat open SDK and passes the outcome to a listener.
 * init() must run first to create the shared instance and register the app id, and getInstance()
 * returns null before that. pay() checks the WeChat install and the prepay fields, then sends a
 * PayReq. The outcome arrives separately: whoever receives the SDK response must call
 * handleResponse() with its error code.
 */
package cc.cyleren.major.common.util.pay;

import android.content.Context;
import android.text.TextUtils;

import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.Fields;
import cc.cyleren.major.entity.PayData;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPay {
    private static final String TAG = "WeChatPay";
    /**系统不支持微信或未安装微信 */
    public static final int ERROR_NOT_INSTALLED = 0x01;
    /**传递的参数缺失 */
    public static final int ERROR_INVALID_PARAMS = 0x02;
    /**支付失败 */
    public static final int ERROR_PAY_FAILED = 0x03;

    private IWXAPI api;

    /**
     * Each pay() call sets this and handleResponse clears it, so a new pay() replaces a listener
     * that has had no answer yet.
     */
    private WeChatPayListener listener;

    private static WeChatPay instance;

    public WeChatPay(Context context, String wxId) {
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(wxId);
    }

    /**
     * Only the first call creates the instance, and later calls with another id are ignored.
     */
    public static void init(Context context, String wxId){
        Logger.info(TAG, "init  wx id:" + wxId);
        if(instance == null){
            instance = new WeChatPay(context, wxId);
        }
    }

    // 判断是否安装微信且其版本支持支付
    private boolean isSupported() {
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345;
    }

    public IWXAPI getApi() {
        return api;
    }

    public static WeChatPay getInstance() {
        return instance;
    }

    /**
     * Errors go to the listener rather than being thrown. ERROR_NOT_INSTALLED is sent when the
     * support check fails. ERROR_INVALID_PARAMS is sent when fields or its PayData is null, or
     * when any of the seven request fields is empty.
     */
    public void pay(final Fields fields, final WeChatPayListener listener) {
        Logger.info(TAG, "doPay:" + fields);
        this.listener = listener;
        if (!isSupported()) {
            if(null != this.listener){
                this.listener.onError(ERROR_NOT_INSTALLED);
            }
            return;
        }
        if (fields != null && fields.getPayData() != null) {
            PayData wxPay = fields.getPayData();
            Logger.info(TAG, "PayData:" + wxPay);
            if (TextUtils.isEmpty(wxPay.getAppId()) || TextUtils.isEmpty(wxPay.getPartnerId()) || TextUtils.isEmpty(wxPay.getPrepayId()) || TextUtils.isEmpty(wxPay.getPackageValue()) || TextUtils.isEmpty(wxPay.getNonceStr()) || TextUtils.isEmpty(wxPay.getTimestamp()) || TextUtils.isEmpty(wxPay.getSign())) {
                if(null != this.listener){
                    this.listener.onError(ERROR_INVALID_PARAMS);
                }
                return;
            }
            Logger.info(TAG, "== 调起微信支付==1");
            PayReq request = new PayReq();
            request.appId = wxPay.getAppId();
            request.partnerId = wxPay.getPartnerId();
            request.prepayId = wxPay.getPrepayId();
            request.packageValue = wxPay.getPackageValue();
            request.nonceStr = wxPay.getNonceStr();
            request.timeStamp = wxPay.getTimestamp();
            request.sign = wxPay.getSign();
            Logger.info(TAG, "== 调起微信支付==2");
            // The payment outcome is not known here, and it comes back later through
            // handleResponse.
            api.sendReq(request);
        } else {
            if(null != this.listener){
                this.listener.onError(ERROR_INVALID_PARAMS);
            }
        }
    }

    /**
     * Maps the SDK error code: ERR_OK goes to onSuccess, ERR_USER_CANCEL to onCancel and ERR_COMM
     * to onError with ERROR_PAY_FAILED. Any other code fires no callback. The listener is dropped
     * afterwards, so a repeated response is ignored.
     */
    public void handleResponse(int errCode) {
        if (this.listener == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onSuccess();
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel();
        } else if (errCode == BaseResp.ErrCode.ERR_COMM) {
            listener.onError(ERROR_PAY_FAILED);
        }
        listener = null;
    }

    public interface WeChatPayListener {

        void onSuccess();

        void onError(int code);

        void onCancel();

    }
}
