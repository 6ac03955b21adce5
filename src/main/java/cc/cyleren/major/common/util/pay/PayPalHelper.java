/*
 * Wraps the PayPal SDK for single payments through one shared instance. configure() stores a
 * client id in a static configuration, and start() launches the PayPal service with it. pay()
 * builds a one-item payment and opens PaymentActivity for a result. The host Activity must pass
 * its activity result to handleResult(), which reports to a PayPalListener. stop() ends the
 * service. start() and pay() do nothing until configure() has run.
 */
package cc.cyleren.major.common.util.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.PayInfo;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalPaymentDetails;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalHelper {

    private static final String TAG = "PayPalHelper";
    /**
     * This is passed to startActivityForResult, and handleResult ignores any result whose request
     * code differs.
     */
    public static final int REQUEST_CODE = 0x1001;
    private static PayPalHelper instance;
    private  static PayPalConfiguration configuration;
    /**
     * This is the default until the first instance is built. The constructor then overwrites it,
     * choosing sandbox when debug logging is on and production otherwise.
     */
    private static String environment = PayPalConfiguration.ENVIRONMENT_PRODUCTION;

    private PayPalHelper() {
        if (!Logger.isDebugEnabled()) {
            environment = PayPalConfiguration.ENVIRONMENT_PRODUCTION;
        } else {
            environment = PayPalConfiguration.ENVIRONMENT_SANDBOX;
        }
    }

    /**
     * Creates the instance on the first call, and later calls return the same object.
     */
    public static PayPalHelper getInstance() {
        if (instance == null) {
            synchronized (PayPalHelper.class) {
                instance = new PayPalHelper();
            }
        }

        return instance;
    }

    public void stop (Context context) {
        Intent intent = new Intent(context, PayPalService.class);
        context.stopService(intent);
    }

    /**
     * Replaces any earlier configuration, using the environment chosen when the instance was
     * created.
     */
    public void configure(String clientId) {
        configuration = new PayPalConfiguration()
                .environment(environment)
                .clientId(clientId);
    }

    /**
     * Returns silently if configure() has not been called yet.
     */
    public void start(Context context) {
        if (configuration == null) {
            return;
        }
        Intent intent = new Intent(context, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, configuration);
        context.startService(intent);
    }

    public void pay(Activity activity, PayInfo payInfo) {
        if (configuration == null) {
            return;
        }
        String title = payInfo.getDesc();
        // The price string becomes a BigDecimal, and a non-numeric string throws
        // NumberFormatException.
        BigDecimal price = new BigDecimal(payInfo.getPrice());
        PayPalItem[] items = new PayPalItem[]{
                new PayPalItem(title, 1, price, payInfo.getCurrency(), payInfo.getOrderId())
        };
        // With one item of quantity 1, the subtotal equals the price. Shipping and tax are zero,
        // so a price of "9.99" gives an amount of 9.99.
        BigDecimal subtotal = PayPalItem.getItemTotal(items);
        BigDecimal shipping = new BigDecimal("0.0");
        BigDecimal tax = new BigDecimal("0.0");
        // PAYPAL payment details

        PayPalPaymentDetails paymentDetails = new PayPalPaymentDetails(shipping, subtotal, tax);
        BigDecimal amount = subtotal.add(shipping).add(tax);

        PayPalPayment payment = new PayPalPayment(amount, payInfo.getCurrency(),title, "sale");
        payment.items(items).paymentDetails(paymentDetails);
        // The order code becomes the invoice number, while the order id was set as the item SKU,
        // which handleResult reads back later.
        payment.custom("PAYPAL").invoiceNumber(payInfo.getOrderCode());

        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, configuration);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Only results for REQUEST_CODE are handled. On RESULT_OK with a confirmation, it reads the
     * payment id from the confirmation's response and the SKU of the first item, then passes both
     * to onSuccess. A JSON parse failure calls onError. Cancellation calls onCancel, and invalid
     * extras call onInvalidConfig. Other result codes, a missing confirmation or null JSON produce
     * no callback.
     */
    public void handleResult(Context context,int requestCode, int resultCode, Intent data, PayPalListener listener) {
        Logger.info(TAG, "resultCode:"+requestCode+",data:"+data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        Logger.info(TAG, "confirm:"+confirm);
                        Logger.info(TAG, confirm.toJSONObject().toString(4));
                        Logger.info(TAG, confirm.getPayment().toJSONObject().toString(4));
                        JSONObject jsonObject = confirm.toJSONObject();
                        JSONObject paymentJson = confirm.getPayment().toJSONObject();
                        if (jsonObject != null && paymentJson != null) {
                            String id = jsonObject.getJSONObject("response").getString("id");
                            // This SKU is the order id set in pay(), so the listener receives it
                            // as its orderId argument.
                            String sku = paymentJson.getJSONObject("item_list").getJSONArray("items").getJSONObject(0).getString("sku");
                            Logger.info(TAG, "id" + id + ",sku:" + sku);
                            if (listener != null) {
                                listener.onSuccess(id, sku);
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        Logger.info(TAG, "an extremely unlikely failure occurred: "+e);
                        if (listener != null) {
                            listener.onError();
                        }
                        return;
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Logger.info(TAG, "用户取消了订单");
                if (listener != null) {
                    listener.onCancel();
                }
                return;
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Logger.info(TAG, "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
                if (listener != null) {
                    listener.onInvalidConfig();
                }
            }
        }

    }

    /**
     * Receives the results from handleResult. The listener passed there may be null, in which case
     * results are only logged.
     */
    public interface PayPalListener{

        void onStart();

        void onSuccess(String id, String orderId);

        void onCancel();

        void onError();

        void onInvalidConfig();

    }

}
