/*
 * A settings-style account row, built as a LinearLayout that inflates its own child layout, fills
 * it from XML attributes and reports clicks to one listener. The constructor copies the styled
 * attributes into fields first and only then calls init, which inflates the layout, finds the
 * child views and applies those fields, so every setter below relies on init having run. The whole
 * row and the bind label both route clicks to onClick, which hands the row itself to the
 * registered AcItemClickListener. A Bound object and a bound flag are only stored for callers to
 * read back; setBoundInfo also restyles the bind label.
 */
package cc.cyleren.major.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.Bound;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AccountItemView extends LinearLayout implements View.OnClickListener {

    private final String TAG = AccountItemView.class.getSimpleName();
    private boolean mHasArrow;
    private String mCategoryStr;
    private String mNickName;
    private boolean mHasBottomLine;
    private Context context;
    private TextView mCategoryTv;
    private TextView mNickNameTv;
    private TextView mRightInfoATv;
    private TextView mVipEndTimeTv;
    private ImageView mArrowsIv;
    private View mRightArrows;
    private TextView mBingAccTv;
    private View mBottomLineV;
    private ImageView mAccontLogo;
    private int mClickViewVisibility = View.INVISIBLE;
    /**
     * Kept for callers through setBound and getBound; nothing in this class reads its contents.
     */
    private Bound mBoundinfo;
    /**
     * Set only by setBoundInfo and returned by isBound().
     */
    private boolean isBound;

    private AcItemClickListener mItemListener;

    public AccountItemView(Context context) {
        this(context, null);
    }

    public AccountItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        Drawable logoImg = null;
        // Only attributes present in the XML come back from getIndexCount and getIndex, so absent
        // ones keep their Java defaults: false hides the arrow and bottom line in init, and null
        // leaves the text views with their layout text.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.AccountItemView, defStyleAttr, 0);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            // The case numbers are positions within the R.styleable.AccountItemView array, not
            // resource ids, so they depend on the order of that array.
            switch (attr) {
                case 0:
                    mHasBottomLine = typedArray.getBoolean(attr, false);
                    Logger.info(TAG, "bottom line:" + mHasBottomLine);
                    break;
                case 1:
                    mCategoryStr = typedArray.getString(attr);
                    break;
                case 2:
                    mHasArrow = typedArray.getBoolean(attr, false);
                    break;
                case 3:
                    // The drawable is kept in a local and handed to init instead of being stored
                    // in a field.
                    logoImg = typedArray.getDrawable(attr);
                    break;
                case 4:
                    mNickName = typedArray.getString(attr);
                    break;
            }

        }
        // Recycled before init, once every value has been copied out, so the TypedArray goes back
        // to its pool.
        typedArray.recycle();
        init(logoImg);

    }

    private void init(Drawable logoDraw) {
        // Inflating with this as root attaches the layout's views under this row, so the lookups
        // below search the inflated tree.
        View view = View.inflate(context, R.layout.layout_account_item, this);
        mAccontLogo = view.findViewById(R.id.ac_item_logo);
        mCategoryTv = view.findViewById(R.id.ac_tv_category);
        mNickNameTv = view.findViewById(R.id.ac_tv_nick_name);
        mRightInfoATv = view.findViewById(R.id.ac_tv_right_info_a);
        mVipEndTimeTv = view.findViewById(R.id.id_item_vip_end_time);
        mArrowsIv = view.findViewById(R.id.ac_iv_right_arrows);
        mBingAccTv = view.findViewById(R.id.ac_tv_binding_account);
        mBottomLineV = view.findViewById(R.id.ac_bottom_line);
        // The row and the bind label share one listener, and onClick does not tell them apart.
        setOnClickListener(this);
        mBingAccTv.setOnClickListener(this);

        if (logoDraw != null) {
            // Applied as the background rather than the image source, so the drawable is stretched
            // to the ImageView bounds.
            mAccontLogo.setBackgroundDrawable(logoDraw);
        }

        if (!TextUtils.isEmpty(mCategoryStr)) {
            mCategoryTv.setText(mCategoryStr);
        }

        if (!TextUtils.isEmpty(mNickName)) {
            mNickNameTv.setText(mNickName);
        }

        if (mHasArrow) {
            mArrowsIv.setVisibility(VISIBLE);
        } else {
            mArrowsIv.setVisibility(GONE);
        }

        if (mHasBottomLine) {
            mBottomLineV.setVisibility(VISIBLE);
        } else {
            mBottomLineV.setVisibility(GONE);
        }


    }

    public interface AcItemClickListener {
        void onClickAcItem(View view);
    }

    public void clearRightText(){
        // Hides and empties the view that setRightText fills; the view used by setRightInfo is
        // left as it is.
        mVipEndTimeTv.setVisibility(GONE);
        mVipEndTimeTv.setText("");
    }

    public Bound getBound() {
        return mBoundinfo;
    }

    public boolean isBound() {
        return isBound;
    }


    /**
     * 0 可见，1 不可见（占位），2 隐藏，其他可见
     *
     * @param index
     * @return
     */
    private int getSystemVisiable(int index) {
        switch (index) {
            case 0:
                return View.VISIBLE;

            case 1:
                return View.INVISIBLE;

            case 2:
                return View.GONE;
            default:
                return View.VISIBLE;
        }

    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Passes this row rather than v, so the listener gets the same object whichever of the two
        // clickable views was tapped.
        if (mItemListener != null) {
            mItemListener.onClickAcItem(this);
        }
        // The click is recorded with the analytics SDK even when no listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setBound(Bound info) {
        mBoundinfo = info;
    }

    public void setBoundInfo(boolean isBound) {
        this.isBound = isBound;
        // Made visible on every call, bound or not; the flag only picks the background and the
        // text.
        mBingAccTv.setVisibility(View.VISIBLE);
        if (isBound) {
            mBingAccTv.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),
                    R.drawable.shape_round_corner_bind_pressed));
            mBingAccTv.setText(getContext().getString(R.string.ac_unbind));
        } else {
            mBingAccTv.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),
                    R.drawable.selector_bind_round_corner));
            mBingAccTv.setText(getContext().getString(R.string.ac_bind));
        }
    }

    public void setItemClickListener(AcItemClickListener listener) {
        mItemListener = listener;
    }

    public void setNickName(String nickName) {
        // Unlike init, an empty or null name hides the view entirely instead of leaving the layout
        // text.
        if (!TextUtils.isEmpty(nickName)) {
            mNickNameTv.setVisibility(View.VISIBLE);
            mNickNameTv.setText(nickName);
        } else {
            mNickNameTv.setText("");
            mNickNameTv.setVisibility(GONE);
        }
    }

    public void setRightInfo(String rightInfo) {
        // Empty or null input is ignored, leaving earlier text and visibility in place, so this
        // setter can show the view but never hide it.
        if (!TextUtils.isEmpty(rightInfo) && null != mRightInfoATv) {
            mRightInfoATv.setVisibility(VISIBLE);
            mRightInfoATv.setText(rightInfo);
        }
    }

    public void setRightText(String rightText) {
        // Shows the view even for empty or null text; clearRightText is the way to hide it.
        mVipEndTimeTv.setVisibility(VISIBLE);
        mVipEndTimeTv.setText(rightText);
    }
}
