package cc.cyleren.major.callback;

/**
 * Result of binding the Google Play billing service (GooglePayManager.init).
 */
public interface GooglePlayInitListener {

    void initCallback(boolean isSuccess);
}
