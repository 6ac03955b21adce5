/*
 * Completion listener that GooglePayManager.consume hands to the async consume; it logs the
 * purchase and the result, and adds a success line when the result reports success.
 */
package cc.cyleren.major.common.util.googlepayutil;

import cc.cyleren.major.common.util.Logger;

class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {
    final GooglePayManager manager;

    ConsumeFinishedListener(GooglePayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConsumeFinished(PurchaseInfo puchase, IabResult result) {
        Logger.info(GooglePayManager.TAG, "puchase:" + puchase + "result" + result);
        // A null result counts as not successful, and a failed consume gets nothing beyond the log
        // line above.
        if (result != null && result.isSuccess()) {
            Logger.info(GooglePayManager.TAG, "消耗成功");
        }
    }
}
