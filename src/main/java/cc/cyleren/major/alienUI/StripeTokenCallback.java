/*
 * Receives the result of the Stripe card token request for StripePayActivity. A token is passed by
 * its id to submitVerifyData and the card info is then saved. An error or a null token is reported
 * as a failed pay event with status 0.
 */
package cc.cyleren.major.alienUI;

import cc.cyleren.major.common.util.Logger;

import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;

import java.util.HashMap;
import java.util.Map;

class StripeTokenCallback implements TokenCallback {

    final StripePayActivity activity;

    StripeTokenCallback(StripePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception error) {
        Logger.info(StripePayActivity.TAG, "onError");
        // Only this error path cancels the progress dialog. onSuccess leaves it running, including
        // when the token is null.
        activity.progressMessage.cancelProgress();
        Logger.info(StripePayActivity.TAG, error.toString());
        Map<String, Object> params = new HashMap<>(16);
        params.put("status", 0);
        params.put("msg", error.getMessage());
        activity.reportPayEvent(params);
    }

    @Override
    public void onSuccess(Token token) {
        Logger.info(StripePayActivity.TAG, "onSuccess");
        if (token != null) {
            activity.submitVerifyData(token.getId());
            activity.saveCardInfo();
            Logger.info(StripePayActivity.TAG, token.toString() + "\n---------\n" + token.getId());
        } else {
            Map<String, Object> params = new HashMap<>(16);
            params.put("status", 0);
            params.put("msg", "获得Tokens失败");
            activity.reportPayEvent(params);
        }
    }
}
