/*
 * Loads and shows one image banner. After setAdUnitId and loadAd, NetUtil fetches the unit's ads
 * and calls onReqResult on the main thread. onReqResult reads the stored row back from the ad
 * database and picks the first ad that has an image url. Whether an ad was picked is posted as a
 * message to mBannerHandler. showBanner then loads that ad's first image through Glide into a
 * BannerImageTarget, and setHeight sizes the image view to the bitmap.
 */
package com.evtatix.ad.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evtatix.ad.AdInError;
import com.evtatix.ad.NetUtil;
import com.evtatix.ad.ReqAdsCallBack;
import com.evtatix.ad.common.AdInConst;
import com.evtatix.ad.common.LogUtil;
import com.evtatix.ad.db.AdsDbUtils;
import com.evtatix.ad.entity.AdsDbEntity;
import com.evtatix.ad.entity.AdsSdkContent;

import java.util.List;

/**
 * 图片横幅广告: requests the ads of one unit, takes the first ad with an image and shows that image
 * at full width with rounded corners (mBannerStyle). A tap reports the ad to the listener.
 */
public class BannerInAdView extends FrameLayout implements View.OnClickListener {
    static final String TAG = BannerInAdView.class.getSimpleName();

    final Context mContext;
    ImageView mBannerImg;
    BannerStyle mBannerStyle = BannerStyle.Round;
    // true: the image is scaled to this view's measured size instead of following its own ratio
    boolean fixedHeight;
    boolean isAdLoaded;
    AdsSdkContent mTargetAdsInfo;
    BannerAdInListener mBannerAdInListener;

    private int mUnitId;
    private final AdsDbUtils mDbUtils;
    /**
     * Handler(Callback) uses the looper of the thread that builds the view, normally the main
     * thread, and passes messages to a BannerMessageHandler that holds this view.
     */
    private final Handler mBannerHandler = new Handler(new BannerMessageHandler(this));
    /**
     * Kept as a field so NetUtil can reach the private onReqResult; NetUtil calls it on the main
     * thread.
     */
    private final ReqAdsCallBack reqAdsCallBack = new ReqAdsCallBack() {
        @Override
        public void onReqResult(int result) {
            BannerInAdView.this.onReqResult(result);
        }
    };

    public BannerInAdView(Context context) {
        this(context, null);
    }

    public BannerInAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The path is read once, here, so AdInSDK.init must already have formatted DB_AD_PATH.
        mDbUtils = new AdsDbUtils(context, AdInConst.DB_AD_PATH);
        mBannerImg = new ImageView(context);
        mBannerImg.setOnClickListener(this);
        addView(mBannerImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdUnitId(int unitId) {
        mUnitId = unitId;
    }

    public void setBannerAdInListener(BannerAdInListener listener) {
        mBannerAdInListener = listener;
    }

    /**
     * Uses whatever unit id is set, 0 if none; each call starts a new request whose result
     * replaces the picked ad.
     */
    public void loadAd() {
        new NetUtil().reqAds(mContext, mUnitId, reqAdsCallBack);
    }

    private void onReqResult(int result) {
        LogUtil.e(TAG, "onReqResult:" + result);
        // Cleared first, so a failed request leaves no earlier ad to show or to report on a tap.
        mTargetAdsInfo = null;
        if (result == 1) {
            // Only the first row is used. For example, if its info holds an ad with no images
            // followed by one with two, the second ad is picked.
            List<AdsDbEntity> adsList = mDbUtils.getInAds(Integer.valueOf(mUnitId));
            if (adsList.size() > 0 && adsList.get(0).getAdsContent().getInfo() != null) {
                for (AdsSdkContent content : adsList.get(0).getAdsContent().getInfo()) {
                    if (content.getImgUrls() != null && content.getImgUrls().size() > 0) {
                        mTargetAdsInfo = content;
                        break;
                    }
                }
            }
        }
        // 4097 / arg1 1|0: the codes BannerMessageHandler reads
        Message msg = mBannerHandler.obtainMessage(4097);
        msg.arg1 = mTargetAdsInfo != null ? 1 : 0;
        mBannerHandler.sendMessage(msg);
    }

    /**
     * Precondition: an ad with at least one image url has been picked, i.e. a message with arg1 1
     * was sent.
     */
    void showBanner() {
        Glide.with(mContext)
                .load(mTargetAdsInfo.getImgUrls().get(0))
                .asBitmap()
                .into(new BannerImageTarget(this));
    }

    /**
     * Sizes the image view for a bitmap of width x height: its own height when fixedHeight,
     * otherwise the height that keeps the bitmap's ratio at this view's width.
     */
    void setHeight(int height, int width) {
        ViewGroup.LayoutParams layoutParams = mBannerImg.getLayoutParams();
        int viewWidth = getMeasuredWidth();
        // For example, a 640x200 bitmap in a view measured 1080 wide gives a height of
        // 1080*200/640 = 337. When fixedHeight is set, or either width is 0, the bitmap's own
        // height is used.
        layoutParams.height = !fixedHeight && viewWidth > 0 && width > 0 ? viewWidth * height / width : height;
        mBannerImg.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Taps before an ad is picked, or with no listener set, are ignored.
        if (v == mBannerImg && mTargetAdsInfo != null && mBannerAdInListener != null) {
            mBannerAdInListener.onAdClicked(this, mTargetAdsInfo);
        }
    }

    public enum BannerStyle {
        Round, RoundTop, RoundBottom, RoundLeft, RoundRight
    }

    public interface BannerAdInListener {
        void onAdLoaded(BannerInAdView bannerInAdView);

        void onError(BannerInAdView bannerInAdView, AdInError adInError);

        void onShowBanner(BannerInAdView bannerInAdView);

        void onAdClicked(BannerInAdView bannerInAdView, AdsSdkContent adsSdkContent);
    }
}
