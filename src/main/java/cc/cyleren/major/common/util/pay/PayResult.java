/*
 * Holds the map returned by Alipay's payV2 and picks out its resultStatus, result and memo
 * entries. getSign pulls the signature out of the result string.
 */
package cc.cyleren.major.common.util.pay;

import android.text.TextUtils;

import cc.cyleren.major.common.util.Logger;

import java.util.Map;

public class PayResult {
    private static final String TAG = "PayResult";
    private String resultStatus;
    private String result;
    private String memo;
    private Map<String, String> resultMap;

    /**
     * A null map leaves every field null, so no status branch in PayResultDispatcher matches.
     * Unknown keys are skipped here but remain in resultMap.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
        resultMap = rawResult;
    }

    public String getMemo() {
        return memo;
    }

    public Map<String, String> getResultMap() {
        return resultMap;
    }

    /**
     * 获取支付宝返回原始结果
     */
    public String getResult() {
        return result;
    }

    /**
     *  返回码，9000 表示订单支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * Splits result on "&" and returns the text after the last "sign=" prefix, so "a=1&sign=xyz"
     * gives "xyz". It returns an empty string when result is null or empty, or when it has no sign
     * field.
     */
    public String getSign(){
        String sign="";
        try{
            if(null==result||result.length()==0){
                return "";
            }
            Logger.info(TAG,"---->"+result);
            String[] array=result.split("&");
            for (String str:array) {
                if(str.startsWith("sign=")){
                    sign=str.substring(5);
                }
            }
        }catch (Exception e){
            Logger.info(TAG,"解析sign异常");
        }
        Logger.info(TAG,"sign"+sign);
        return  sign;
    }
    @Override
    public String toString() {
        return "resultStatus={"+resultStatus+"};memo={"+memo+"};result={"+result+"}";
    }
}
