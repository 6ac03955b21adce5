/*
 * Loads and shows in-house interstitial ads for one ad unit id, which is also used as the ad
 * position. loadAd takes rule rows from the database or, when forced or when the database has
 * none, makes a network request whose callback re-reads the database. preReadAds then picks an
 * unread ad by weighted chance and starts a download of its first image through ThreadPool. The
 * result comes back as a message on mInterstitialHandler, which sets isAdLoaded and notifies the
 * listener, and only after that can show open InterstitialInActivity.
 */
package com.evtatix.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.evtatix.ad.AdInError;
import com.evtatix.ad.NetUtil;
import com.evtatix.ad.ReqAdsCallBack;
import com.evtatix.ad.common.AdInConst;
import com.evtatix.ad.common.LogUtil;
import com.evtatix.ad.common.ThreadPool;
import com.evtatix.ad.db.AdsDbUtils;
import com.evtatix.ad.entity.AdsDbEntity;
import com.evtatix.ad.entity.AdsIn;
import com.evtatix.ad.entity.AdsSdkContent;

import java.util.ArrayList;
import java.util.List;

public class InterstitialInAd {
    static final String TAG = InterstitialInAd.class.getSimpleName();
    private final Context mContext;
    private final int mAdUnitId;

    InterstitialInAdListener mInterstitialInAdLister;
    List<Integer> positionList = new ArrayList<>();
    List<AdsDbEntity> adsList = new ArrayList<>();
    AdsDbUtils mDbUtils;
    private ReqAdsCallBack reqAdsCallBack = new InterstitialReqCallback(this);

    /**
     * Set only by LoadResultHandler from a download result; preReadAds does not reset it, so it
     * keeps the last outcome until a new download reports.
     */
    boolean isAdLoaded;


    public InterstitialInAd(@NonNull Context context, @NonNull int adUnitId) {
        mContext = context;
        mAdUnitId = adUnitId;
        mDbUtils = new AdsDbUtils(mContext, AdInConst.DB_AD_PATH);
        // A non-positive id leaves positionList empty, which makes loadAd(false) return at once.
        if (mAdUnitId > 0) positionList.add(adUnitId);
    }



    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    /**
     * mAdDbInfo is the row preReadAds last looked at and mTargetAdsInfo the last ad it picked that
     * has images; show passes the row's read list and that ad to the activity.
     */
    private AdsDbEntity mAdDbInfo;
    private AdsSdkContent mTargetAdsInfo;


    public void loadAd(Boolean needNetRequst) {
        if (needNetRequst) {
            //强制从网络获取
            NetUtil netUtil = new NetUtil();
            netUtil.reqAds(mContext, positionList, reqAdsCallBack);
        } else {
            //先查数据库，如果没有数据，查网络
            if (positionList.size() <= 0) return;


            // Stored rows are used whenever any exist, so on this path the network is asked only
            // when the database has nothing for these positions.
            List<AdsDbEntity> db_adsList = mDbUtils.getInAds(positionList);
            if (db_adsList.size() > 0) {
                // Replaces earlier entries, as the network callback does.
                adsList.clear();
                adsList.addAll(db_adsList);
                preReadAds();
            } else {
                NetUtil netUtil = new NetUtil();
                netUtil.reqAds(mContext, positionList, reqAdsCallBack);
            }
        }
    }




    /**
     * 按几率选取一个未读广告，并预先下载其图片
     */
    final void preReadAds() {
        LogUtil.e(TAG, "preReadAds");
        LogUtil.e(TAG, "adsList:" + adsList);
        if (adsList.size() > 0) {
            // Only the first entity is used, which comes from the first position in positionList
            // that has valid content.
            mAdDbInfo = adsList.get(0);
            AdsIn adsContent = mAdDbInfo.getAdsContent();
            List<String> readList = mAdDbInfo.getReadedList();
            if (readList == null) readList = new ArrayList<>();


            adsContent.getInfo();

            AdsSdkContent targetAdsInfo = null;

            LogUtil.e(TAG, "type:" + adsContent.getType());
            // Only rule type 4 leads to a pick; any other type leaves targetAdsInfo null, so
            // nothing is downloaded and no listener call follows.
            if (adsContent.getType() == 4) {
                List<AdsSdkContent> adsContentInfos = adsContent.getInfo();
                if (adsContentInfos != null && adsContentInfos.size() > 0) {
                    // The roll is 0 to 98; each unread ad adds its chance to a running total, and
                    // the first ad whose total reaches the roll is picked. With unread A at 30 and
                    // B at 70, a roll of 45 skips A (30) and picks B (100); read ads add nothing,
                    // so if the unread total stays below the roll, no ad is chosen.
                    int chance = (int) (Math.random() * 99);
                    LogUtil.e(TAG, "断开VPN换量广告的随机数 === " + chance);
                    int temp_chance = 0;
                    for (int i = 0; i < adsContentInfos.size(); i++) {
                        if (!readList.contains(adsContentInfos.get(i).getCode())) {
                            temp_chance += adsContentInfos.get(i).getChance();
                            if (chance <= temp_chance) {
                                targetAdsInfo = adsContentInfos.get(i);
                                break;
                            }
                        }
                    }
                }
            }

            LogUtil.e(TAG, "targetAdsInfo:" + targetAdsInfo);
            // An ad without image URLs is not used, and mTargetAdsInfo keeps its previous value.
            if (targetAdsInfo != null && targetAdsInfo.getImgUrls() != null && targetAdsInfo.getImgUrls().size() > 0) {
                mTargetAdsInfo = targetAdsInfo;
                LogUtil.e(TAG, "加载图片：" + (String) targetAdsInfo.getImgUrls().get(0));
                glideDownImg(mContext, (String) targetAdsInfo.getImgUrls().get(0));
            }
        }
    }


    /**
     * The no-argument form always goes to the network.
     */
    public void loadAd() {
        loadAd(true);
    }

    public void setAdListener(InterstitialInAdListener interstitialInAdListener) {
        mInterstitialInAdLister = interstitialInAdListener;
    }

    public void show(Activity activity) {
        LogUtil.e(TAG,"展示In插屏广告");
        // Nothing happens until a successful image download has set isAdLoaded; the read list is
        // copied so the activity receives its own ArrayList.
        if (activity != null && isAdLoaded) {
            List<String> readList = mAdDbInfo.getReadedList();
            ArrayList<String> mReadList = new ArrayList<>();
            if (readList!=null){
                mReadList.addAll(readList);
            }
            InterstitialInActivity.actionStart(activity,mAdUnitId,mTargetAdsInfo,mReadList,mInterstitialInAdLister);
        }
    }


    public interface InterstitialInAdListener {
        void onInterstitialOneErr(InterstitialInAd ad, int errorNum);

        void onInterstitialStartLoad(String adPosition, String adCode);

        void onInterstitialLoaded();

        void onInterstitialFailed(InterstitialInAd ad, AdInError error);

        void onInterstitialClicked(InterstitialInAd ad, AdsSdkContent adsSdkContent);

        void onInterstitialDismissed(InterstitialInAd ad);

        void onInterstitialShown(InterstitialInAd ad);
    }


    /**
     * A Handler built with only a Callback binds to the Looper of the thread that constructs this
     * object, so the ad must be created on a thread with a Looper, and download results and
     * listener calls run on that thread.
     */
    Handler mInterstitialHandler = new Handler(new LoadResultHandler(this));


    private void glideDownImg(Context context, String imgUrl) {
        ThreadPool.runThread(new ImageDownloadTask(this, context, imgUrl));
    }

}
