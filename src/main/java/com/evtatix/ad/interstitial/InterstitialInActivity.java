/*
 * Full-screen activity that shows one chosen interstitial ad: actionStart packs the position, the
 * ad content and the codes already shown into the Intent, init unpacks them and loads the first
 * image, and every exit through finish records the ad's code as read in the database. A tap on the
 * image reports the ad to the listener before closing, the back key is swallowed, and the close
 * button appears only when the ad allows closing.
 */
package com.evtatix.ad.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.bumptech.glide.Glide;
import com.evtatix.ad.R;
import com.evtatix.ad.common.AdInConst;
import com.evtatix.ad.common.InvpnJsonUtils;
import com.evtatix.ad.db.AdsDbUtils;
import com.evtatix.ad.entity.AdsSdkContent;

import java.util.ArrayList;
import java.util.List;

public class InterstitialInActivity extends Activity implements View.OnClickListener {
    private static final String PARAM_POSITION = "param_position";
    private static final String PARAM_ADS_CONTENT = "param_ads_content";
    private static final String PARAM_READ_LIST = "param_read_list";
    private ImageView mInterstitialImg, mCloseImg;
    private int position;
    private AdsDbUtils mDbUtils;
    private List<String> mReadList= new ArrayList<>();
    private AdsSdkContent mAdsContent;
    /**
     * Kept in a static field because an Intent cannot carry the listener; it stays set until a
     * later actionStart replaces it.
     */
    private static InterstitialInAd.InterstitialInAdListener mInterstitialInAdListener;

    public static void actionStart(Activity activity, int position, AdsSdkContent mAdsContent, ArrayList<String> mReadList, InterstitialInAd.InterstitialInAdListener mInterstitialInAdListenr) {
        // Nothing is started for a position of 0 or below or for missing content, and in that case
        // the listener is not stored either.
        if (position > 0 && mAdsContent != null) {
            Intent intent = new Intent(activity, InterstitialInActivity.class);
            intent.putExtra(PARAM_POSITION, position);
            intent.putExtra(PARAM_ADS_CONTENT, mAdsContent);
            intent.putExtra(PARAM_READ_LIST,mReadList);
            InterstitialInActivity.mInterstitialInAdListener = mInterstitialInAdListenr;
            activity.startActivity(intent);
        }
    }


    private void init() {
        mDbUtils = new AdsDbUtils(getApplicationContext(), AdInConst.DB_AD_PATH);
        mInterstitialImg = findViewById(R.id.id_interstitial_img);
        mCloseImg = findViewById(R.id.id_iv_close);

        Intent intent = getIntent();
        position = intent.getIntExtra(PARAM_POSITION,0);
        // The content must be Serializable, since it is read back with getSerializableExtra and
        // cast.
        mAdsContent = (AdsSdkContent) getIntent().getSerializableExtra(PARAM_ADS_CONTENT);
        ArrayList<String> readList = (ArrayList) getIntent().getSerializableExtra(PARAM_READ_LIST);
        if (readList!=null){
            mReadList.addAll(readList);
        }

        mAdsContent.getImgUrls();
        if (mAdsContent.getImgUrls()!=null && mAdsContent.getImgUrls().size()>0){
            try {
                // Only the first image URL is shown, the same one InterstitialInAd downloads
                // before it marks the ad loaded; exceptions from starting the load are ignored.
                Glide.with(this).load((String) mAdsContent.getImgUrls().get(0)).into(mInterstitialImg);
            }catch (Exception e){
            }
        }
        // Any value other than 1 hides the close button, leaving a tap on the image as the only
        // in-app way to close.
        mCloseImg.setVisibility(mAdsContent.getAllowClose() == 1 ? View.VISIBLE : View.GONE);
    }

    private void initEvent() {
        mCloseImg.setOnClickListener(this);
        mInterstitialImg.setOnClickListener(this);
    }



    /**
     * The code is added once and the whole list is then saved as JSON for this position, replacing
     * the stored read list; a code already in the list causes no write.
     */
    private void updateAdRead() {
        if(!mReadList.contains(mAdsContent.getCode())){
            mReadList.add(mAdsContent.getCode());
            mDbUtils.updateReadAds(String.valueOf(position), InvpnJsonUtils.objToJsonGeneral(mReadList));
        }
    }

    @Override
    public void finish() {
        // The exit animation is set right after super.finish so it applies to this close, and the
        // read update then runs on every path that calls finish.
        super.finish();
        overridePendingTransition(R.anim.anim_aty_no, R.anim.anim_aty_bottom_out);
        updateAdRead();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate so it applies as the window opens.
        overridePendingTransition(R.anim.anim_aty_bottom_in, R.anim.anim_aty_no);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_aty_interstitial_in);

        init();
        initEvent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it cannot dismiss the ad.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId()== R.id.id_iv_close){
            finish();
        }else if (v.getId() == R.id.id_interstitial_img){
            if (mAdsContent!=null && mInterstitialInAdListener!=null){
                // The ad argument is null because the activity holds no InterstitialInAd.
                mInterstitialInAdListener.onInterstitialClicked(null,mAdsContent);
            }
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
