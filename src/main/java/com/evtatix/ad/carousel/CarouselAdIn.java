/*
 * A carousel view that shows the images of one ad unit. When AdsCache says the unit was already
 * updated in this run, loadAd reads the unit's ads from the local database. Otherwise it asks the
 * server, and CarouselReqAdsCallBack reads the database once the request ends. Both paths fill
 * mAdsList and call setCycleData, which builds the page images and the matching content list that
 * CarouselImageCycleListener uses to report clicks. setAdUnitId and setCarouselAdInListener need
 * to be called before loadAd.
 */
package com.evtatix.ad.carousel;

import android.content.Context;
import android.util.AttributeSet;

import com.evtatix.ad.AdInError;
import com.evtatix.ad.AdsCache;
import com.evtatix.ad.NetUtil;
import com.evtatix.ad.ReqAdsCallBack;
import com.evtatix.ad.common.AdInConst;
import com.evtatix.ad.common.DeviceInfoUtils;
import com.evtatix.ad.common.LogUtil;
import com.evtatix.ad.db.AdsDbUtils;
import com.evtatix.ad.entity.AdsDbEntity;
import com.evtatix.ad.entity.AdsSdkContent;
import com.evtatix.ad.view.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

public class CarouselAdIn extends ImageCycleView {
    static final String TAG = "CarouselAdIn";
    /**
     * Stays 0 until setAdUnitId is called; loadAd and the request callback both read it.
     */
    int mUnitId;
    List<AdsDbEntity> mAdsList = new ArrayList<>();
    private ArrayList<String> mImgList = new ArrayList<>();
    List<AdsSdkContent> mAdsContentList = new ArrayList<>();
    CarouselAdInListener mCarouselAdInListener;
    AdsDbUtils mDbUtils;
    private int mScreenWidth;
    public CarouselAdIn(Context context) {
        this(context, null);
    }

    public CarouselAdIn(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end here, so mDbUtils exists for loadAd and the request callback.
        mDbUtils = new AdsDbUtils(mContext,AdInConst.DB_AD_PATH);
        mScreenWidth = DeviceInfoUtils.getScreenSizeA(mContext).widthPixels;
    }

    /**
     * 回调
     */
    private ReqAdsCallBack reqAdsCallBack = new CarouselReqAdsCallBack(this);

    /**
     * 加载广告
     */
    public void loadAd() {
        // On this path an empty database result ends quietly: no callback reaches the listener.
        if(AdsCache.getInstance().isUpdateAd(mUnitId)) { // 本次启动，已经加载了广告，那么从本地去数据
            LogUtil.e(TAG, "本次启动App，取到了广告");
            List<AdsDbEntity> adsDbEntities = mDbUtils.getInAds(Integer.valueOf(mUnitId));
            if(adsDbEntities.size() > 0) {
                mAdsList.clear();
                mAdsList.addAll(adsDbEntities);
                setCycleData();
            }
        }else { // 访问服务器
            LogUtil.e(TAG, "本次启动App，未取到广告，请求广告");
            new NetUtil().reqAds(mContext, Integer.valueOf(mUnitId),reqAdsCallBack);
        }
    }

    private ImageCycleViewListener mImageCyclerListener = new CarouselImageCycleListener(this);

    public void setAdUnitId(int unitId) {
        mUnitId = unitId;
    }


    public void setCarouselAdInListener(CarouselAdInListener listener) {
        mCarouselAdInListener = listener;
    }

    /**
     * Only the first database entry is read. Content entries without an image URL add no image
     * and no page, so a page's index is also its entry's index in mAdsContentList.
     */
    final void setCycleData() {
        // 获取图片路径
        if(mAdsList.size() > 0) {
            // A new list is built rather than clearing the old one, so the list last handed to
            // setImageResources is not changed in place.
            mImgList = new ArrayList<>();
            mAdsContentList.clear();
            AdsDbEntity adsDbEntity = mAdsList.get(0);
            if(adsDbEntity.getAdsContent() != null) {
                List<AdsSdkContent> adsSdkContents = adsDbEntity.getAdsContent().getInfo(); // 第一广告位
                if(adsSdkContents != null && adsSdkContents.size() > 0) {
                    // Example: entry A with two URLs, B with none and C with one give pages [A's
                    // first URL, C's URL]; tapping page 1 reports C.
                    for(AdsSdkContent adsSdkContent : adsSdkContents) {
                        if(adsSdkContent.getImgUrls() != null && adsSdkContent.getImgUrls().size() > 0) {
                            mAdsContentList.add(adsSdkContent);
                            mImgList.add(adsSdkContent.getImgUrls().get(0));
                        }
                    }
                }
            }
            if(mImgList.size() > 0) {
                LogUtil.e(TAG, "广告图片列表：" + mImgList);
                setImageResources(mImgList, mImageCyclerListener);
            }else {
                if(mCarouselAdInListener != null) {
                    mCarouselAdInListener.onError(CarouselAdIn.this, AdInError.NO_FILL);
                }
            }
        }
    }
}
