/*
 * Loads native ads for a list of unit ids and hands them to a NativeInAdListener as AdsIn
 * contents. loadAd either asks NetUtil for fresh ads, whose outcome reaches NativeInAdReqCallback,
 * or reads rows straight from the AdsDbUtils database. Both paths copy the rows into adsList, set
 * isAdLoaded and call onLoadAds, and getCacheAds later reads the same list. The two callback
 * classes read and write the package-private fields directly, so those fields are state shared
 * with them.
 */
package com.evtatix.ad.nativead;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.evtatix.ad.NetUtil;
import com.evtatix.ad.ReqAdsCallBack;
import com.evtatix.ad.common.AdInConst;
import com.evtatix.ad.db.AdsDbUtils;
import com.evtatix.ad.entity.AdsDbEntity;
import com.evtatix.ad.entity.AdsIn;
import com.evtatix.ad.interstitial.InterstitialInAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生广告
 */
public class NativeInAd {
    static final String TAG = NativeInAd.class.getSimpleName();

    private final Context mContext;
    /**
     * Stays empty until a constructor or setUnitIdList adds ids; while it is empty, isCaheAds and
     * loadAd(false) return without touching the database.
     */
    List<Integer> mUnitIdList = new ArrayList<>();
    InterstitialInAd.InterstitialInAdListener mInterstitialInAdLister;

    AdsDbUtils mDbUtils;

    List<AdsDbEntity> adsList = new ArrayList<>();

    private ReqAdsCallBack reqAdsCallBack = new NativeInAdReqCallback(this);

    NativeInAdListener mNativeInAdListener;
    boolean isAdLoaded;

    private Handler mInterstitialHandler = new Handler(new NativeInAdHandlerCallback(this));

    public NativeInAd(@NonNull Context context) {
        mContext = context;
        mDbUtils = new AdsDbUtils(mContext, AdInConst.DB_AD_PATH);
    }

    public NativeInAd(@NonNull Context context, @NonNull List<Integer> unitIds) {
        mContext = context;
        mDbUtils = new AdsDbUtils(mContext, AdInConst.DB_AD_PATH);
        if (unitIds.size() > 0) {
            mUnitIdList.addAll(unitIds);
        }
    }

    /**
     * Converts each row to its AdsIn content and skips null rows; nothing is built when no
     * listener is set.
     */
    final void onLoadAds(List<AdsDbEntity> nativeAds) {
        if (mNativeInAdListener != null) {
            List<AdsIn> nativeAdsIn = new ArrayList<>();
            for (AdsDbEntity entity : nativeAds) {
                if (entity != null) nativeAdsIn.add(entity.getAdsContent());
            }

            mNativeInAdListener.onNativeLoaded(nativeAdsIn);
        }
    }

    /**
     * 获取广告内容，没有则返回为空
     */
    public List<AdsIn> getCacheAds() {
        List<AdsIn> adsList = new ArrayList<>();
        // Each call builds a new list, so callers may change it freely; it stays empty until
        // isAdLoaded is true.
        if (this.adsList.size() > 0 && isAdLoaded()) {
            for (AdsDbEntity entity : this.adsList) {
                if (entity != null) adsList.add(entity.getAdsContent());
            }
        }

        return adsList;
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    /**
     * 数据库中是否有缓存的广告
     */
    public boolean isCaheAds() {
        if (mUnitIdList.size() <= 0) return false;

        List<AdsDbEntity> adsList = mDbUtils.getInAds(mUnitIdList);

        return adsList.size() > 0 ? true : false;
    }

    public void loadAd() {
        loadAd(true);
    }

    /**
     * 加载广告
     */
    public void loadAd(Boolean isForceUfresh) {
        // true always goes to the network, even with no unit ids; false reads the database first
        // and falls back to the network only when no rows are found. A null argument throws when
        // it is unboxed.
        if (isForceUfresh) {
            new NetUtil().reqAds(mContext, mUnitIdList, reqAdsCallBack);
        } else {
            if (mUnitIdList.size() <= 0) return;
            List<AdsDbEntity> adsList = mDbUtils.getInAds(mUnitIdList);
            if (adsList.size() > 0) {
                this.adsList.clear();
                this.adsList.addAll(adsList);

                isAdLoaded = true;
                onLoadAds(this.adsList);
            } else {
                new NetUtil().reqAds(mContext, mUnitIdList, reqAdsCallBack);
            }
        }
    }

    public void setAdListener(NativeInAdListener listener) {
        mNativeInAdListener = listener;
    }

    public void setUnitIdList(List<Integer> unitIds) {
        // A null or empty list is ignored and the previous ids are kept.
        if (unitIds != null && unitIds.size() > 0) {
            this.mUnitIdList.clear();
            this.mUnitIdList.addAll(unitIds);
        }
    }
}
