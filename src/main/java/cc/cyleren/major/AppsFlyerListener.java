/*
 * Receives AppsFlyer's conversion and attribution callbacks and writes each payload or error text
 * to the app log under AlienApplication.LOG_TAG. It keeps no state and needs no order of calls.
 */
package cc.cyleren.major;

import cc.cyleren.major.common.util.Logger;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

/**
 * AppsFlyer conversion and attribution results are only logged.
 */
class AppsFlyerListener implements AppsFlyerConversionListener {

    AppsFlyerListener(AlienApplication application) {
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        // The map is joined by string concatenation, so a null map logs as "null".
        Logger.info(AlienApplication.LOG_TAG, "appsflyer conversion:" + conversionData);
    }

    @Override
    public void onConversionDataFail(String error) {
        Logger.info(AlienApplication.LOG_TAG, "appsflyer conversion err:" + error);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        Logger.info(AlienApplication.LOG_TAG, "appsflyer attribution:" + attributionData);
    }

    @Override
    public void onAttributionFailure(String error) {
        Logger.info(AlienApplication.LOG_TAG, "appsflyer attribution err:" + error);
    }
}
