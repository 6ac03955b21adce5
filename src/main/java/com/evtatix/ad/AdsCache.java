package com.evtatix.ad;

import java.util.HashSet;
import java.util.Set;

/**
 * 本次启动的广告缓存: the unit ids already fetched from the server in this launch (later loads read
 * the database) and the user id sent with ad requests.
 */
public class AdsCache {
    private static final AdsCache INSTANCE = new AdsCache();

    private final Set<Integer> mUpdatedUnits = new HashSet<>();
    private Long mUserId;

    private AdsCache() {
    }

    public static AdsCache getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isUpdateAd(int unitId) {
        return mUpdatedUnits.contains(unitId);
    }

    public synchronized void addUpdateAds(int unitId) {
        mUpdatedUnits.add(unitId);
    }

    public Long getUserId() {
        return mUserId;
    }

    public void setUserId(Long userId) {
        mUserId = userId;
    }
}
