package com.evtatix.ad;

/**
 * Why an ad could not be loaded: the request or image download failed, or the server has no ad
 * for the unit.
 */
public enum AdInError {
    NETWORK_ERROR,
    NO_FILL
}
