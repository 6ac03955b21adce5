/*
 * A floating ad view that loads ads for one unit id, picks one entry by weighted chance and shows
 * its first image. When AdsCache marks the unit as updated, load reads rows from the database;
 * otherwise it asks NetUtil, and SuspendAdsReqCallback fills adsList and calls preReadAds.
 * preReadAds picks an entry and starts a Glide load, and SuspendAdImageTarget then sizes and shows
 * the view. Closing the ad records the entry's code as read in the database, and later picks skip
 * read codes.
 */
package com.evtatix.ad.suspend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.AttrRes;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.bumptech.glide.Glide;
import com.evtatix.ad.AdsCache;
import com.evtatix.ad.NetUtil;
import com.evtatix.ad.R;
import com.evtatix.ad.ReqAdsCallBack;
import com.evtatix.ad.common.AdInConst;
import com.evtatix.ad.common.DeviceInfoUtils;
import com.evtatix.ad.common.InvpnJsonUtils;
import com.evtatix.ad.common.LogUtil;
import com.evtatix.ad.db.AdsDbUtils;
import com.evtatix.ad.entity.AdsDbEntity;
import com.evtatix.ad.entity.AdsIn;
import com.evtatix.ad.entity.AdsSdkContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮广告view
 */
public class SuspendAdsView extends FrameLayout implements View.OnClickListener {
    static final String TAG = SuspendAdsView.class.getSimpleName();

    private final Context mContext;

    ImageView mAdsImg;
    ImageView mCloseImg;
    RelativeLayout mAdsWrap;

    AdsDbUtils mDbUtils;
    /**
     * The entry picked by preReadAds. It is set only when it has at least one image url, and the
     * image target, onClick and updateAdRead read it.
     */
    AdsSdkContent mTargetAdsInfo;
    List<AdsDbEntity> adsList = new ArrayList<>();

    private ReqAdsCallBack reqAdsCallBack = new SuspendAdsReqCallback(this);

    public SuspendAdsView(@NonNull Context context) {
        this(context, null);
    }

    public SuspendAdsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuspendAdsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mDbUtils = new AdsDbUtils(mContext, AdInConst.DB_AD_PATH);

        View root = View.inflate(mContext, R.layout.ad_layout_suspend, this);
        mAdsWrap = root.findViewById(R.id.id_rl_suspend);
        mAdsImg = root.findViewById(R.id.id_suspend_img);
        mCloseImg = root.findViewById(R.id.id_suspend_close);

        mAdsImg.setOnClickListener(this);
        mCloseImg.setOnClickListener(this);
    }

    /**
     * Defaults to 0 until setAdUnitId is called; load, isAdCacheed and updateAdRead all key on it.
     */
    int mUnitId;

    SuspendAdInListener mSuspendAdInListener;

    /**
     * 预读，设置广告图片
     */
    final void preReadAds() {
        LogUtil.e(TAG, "preReadAds");
        LogUtil.e(TAG, "adsList:" + adsList);
        if (adsList.size() > 0) {
            // Only the first row is used; mAdDbInfo and mAdIn keep it for setAdEdge and
            // updateAdRead.
            mAdDbInfo = adsList.get(0);
            mAdIn = mAdDbInfo.getAdsContent();
            List<String> readedList = mAdDbInfo.getReadedList();
            if (readedList == null) readedList = new ArrayList<>();

            AdsSdkContent targetAdsInfo = null;
            List<AdsSdkContent> infos = null;
            LogUtil.e(TAG, "type:" + mAdIn.getType());

            // 断开VPN换量
            infos = mAdIn.getInfo();
            if (infos != null && infos.size() > 0) {
                // random is 0 to 98. Read entries are skipped, the chances of the rest are summed
                // in order, and the first entry whose running sum reaches random wins. With
                // chances 30, 50 and 20 and random 45, 30 is below 45 and 80 reaches it, so the
                // second entry is picked. If the first entry were read, the second entry's sum
                // would be 50 and it would still win.
                int random = (int) (Math.random() * 99);// 随机数
                LogUtil.e(TAG, "断开VPN换量广告的随机数 === " + random);
                int chanceLv = 0;
                for (int index = 0; index < infos.size(); index++) {
                    if (readedList.contains(infos.get(index).getCode())) continue;
                    chanceLv += infos.get(index).getChance();
                    if (random <= chanceLv) {
                        targetAdsInfo = infos.get(index);
                        break;
                    }
                }
            }

            LogUtil.e(TAG, "targetAdsInfo:" + targetAdsInfo);
            // If no sum reaches random, or the picked entry has no image urls, mTargetAdsInfo
            // keeps its old value and no image is loaded.
            if (targetAdsInfo != null && targetAdsInfo.getImgUrls() != null && targetAdsInfo.getImgUrls().size() > 0) {
                mTargetAdsInfo = targetAdsInfo;
                LogUtil.e(TAG, "加载图片：" + targetAdsInfo.getImgUrls().get(0));
                setAdPic(mContext, targetAdsInfo.getImgUrls().get(0));
            }
        }
    }

    private int mMarginTop;
    private AlignDir mAlign;

    /**
     * 广告图片加载成功，设置边界
     */
    final void setAdEdge(Drawable resource) {
        int height = resource.getIntrinsicHeight();
        int width = resource.getIntrinsicWidth();
        int adHeight = DeviceInfoUtils.dip2px(mContext, mAdIn.getHeight());
        int adWidth = DeviceInfoUtils.dip2px(mContext, mAdIn.getWidth());

        // Configured dp sizes win. With one side set, the other follows the image's aspect ratio,
        // and with neither set, the image's own size is used. For an image 200 wide and 100 high,
        // with a height that converts to 150 px and no width, the width is 200 * 150 / 100 = 300.
        if (adHeight > 0 && adWidth > 0) {
            mAdsWrap.getLayoutParams().height = adHeight;
            mAdsWrap.getLayoutParams().width = adWidth;
        } else if (adHeight > 0 && adWidth <= 0) {
            mAdsWrap.getLayoutParams().height = adHeight;
            mAdsWrap.getLayoutParams().width = (int) (width * adHeight / (double) height);
        } else if (adHeight <= 0 && adWidth > 0) {
            mAdsWrap.getLayoutParams().height = (int) (height * adWidth / (double) width);
            mAdsWrap.getLayoutParams().width = adWidth;
        } else {
            mAdsWrap.getLayoutParams().height = height;
            mAdsWrap.getLayoutParams().width = width;
        }
        LogUtil.e(TAG, "height:" + mAdsWrap.getLayoutParams().height + ",width:" + mAdsWrap.getLayoutParams().width);
        // The top margin is the converted mMarginTop minus the box height, so the box's bottom
        // edge sits mMarginTop below the top of its parent. With 300 px and a 150 px box the
        // margin is 150, and a box taller than the offset gets a negative margin.
        if (mMarginTop > 0) {
            int marginTop = DeviceInfoUtils.dip2px(mContext, mMarginTop) - mAdsWrap.getLayoutParams().height;
            ((ViewGroup.MarginLayoutParams) mAdsWrap.getLayoutParams()).setMargins(0, marginTop, 0, 0);
            LogUtil.e(TAG, "marginTop:" + marginTop);
        }

        // This cast needs the wrap's layout params to be FrameLayout params, or it throws
        // ClassCastException; Left maps to START and Right to END.
        if (mAlign != null) {
            ((LayoutParams) mAdsWrap.getLayoutParams()).gravity = mAlign == AlignDir.Left ? Gravity.START
                    : Gravity.END;
        }
    }

    public void destroy() {

    }

    private void setAdPic(Context context, String url) {
        if (context == null) return;
        try {
            // The load is asynchronous: success or failure arrives later on a new
            // SuspendAdImageTarget, and an exception thrown while starting it is only logged.
            Glide.with(context)
                    .load(url)
                    .into(new SuspendAdImageTarget(this));
        } catch (Exception e) {
            LogUtil.e(TAG, "加载图片失败");
        }
    }

    private void showAds() {
        LogUtil.e(TAG, "url:" + mTargetAdsInfo.getImgUrls().get(0));
        setVisibility(VISIBLE);
        mAdsWrap.setVisibility(VISIBLE);
        if (mTargetAdsInfo.getAllowClose() == 1) {
            // 是否允许手动关闭，0-不允许，1-允许
            mCloseImg.setVisibility(VISIBLE);
        }
        try {
            Glide.with(mContext)
                    .load(mTargetAdsInfo.getImgUrls().get(0))
                    .into(mAdsImg);
        } catch (Exception e) {
        }
    }

    private AdsIn mAdIn;
    private AdsDbEntity mAdDbInfo;

    /**
     * 更新该广告读取过，下次跳过
     */
    private void updateAdRead() {
        // Does nothing before preReadAds has run. A code already in the list is not written again;
        // otherwise the code is appended and the whole list is saved as JSON under the unit id,
        // and preReadAds checks that list on later reads.
        if (mAdDbInfo != null) {
            int isReaded = 0;
            List<String> readedList = mAdDbInfo.getReadedList();
            if (readedList != null) {
                if (readedList.contains(mTargetAdsInfo.getCode())) isReaded = 1;
            } else {
                readedList = new ArrayList<>();
            }

            if (isReaded == 0) {
                readedList.add(mTargetAdsInfo.getCode());
                mDbUtils.updateReadAds(String.valueOf(mUnitId), InvpnJsonUtils.objToJsonGeneral(readedList));
            }
        }
    }

    public void setAdUnitId(int unitId) {
        mUnitId = unitId;
    }

    public void setBottomMarginParentTop(int marginTop) {
        mMarginTop = marginTop;
    }

    public void setAlign(AlignDir align) {
        mAlign = align;
    }

    boolean isAdLoaded;

    /**
     * 该广告位是否已缓存广告
     */
    public boolean isAdCacheed() {
        return AdsCache.getInstance().isUpdateAd(mUnitId);
    }

    public void load() {
        // When the unit is flagged but the database returns no rows, nothing happens and no
        // listener is called.
        if (AdsCache.getInstance().isUpdateAd(mUnitId)) {
            List<AdsDbEntity> adsList = mDbUtils.getInAds(Integer.valueOf(mUnitId));
            if (adsList.size() > 0) {
                this.adsList.clear();
                this.adsList.addAll(adsList);
                preReadAds();
            }
        } else {
            new NetUtil().reqAds(mContext, Integer.valueOf(mUnitId), reqAdsCallBack);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Closing hides the whole view and marks the entry read, while an image click reaches the
        // listener only once an entry has been picked. Every click is also passed to the tracking
        // helper.
        if (v.getId() == R.id.id_suspend_close) {
            setVisibility(GONE);
            updateAdRead();
        } else if (v.getId() == R.id.id_suspend_img) {
            if (mTargetAdsInfo != null && mSuspendAdInListener != null) {
                mSuspendAdInListener.onAdClicked(this, mTargetAdsInfo);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setSuspendAdInListener(SuspendAdInListener listener) {
        mSuspendAdInListener = listener;
    }

    public enum AlignDir {
        Left, Right
    }
}
