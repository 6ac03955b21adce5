/*
 * A settings row built from an inflated layout with an optional icon, a message, a notification
 * badge, a right-hand text and a right arrow. The three-argument constructor reads the
 * SettingsItemView XML attributes into fields, then init inflates the layout and applies them.
 * Because of this, attribute values must be read before init runs. Visibility attributes arrive as
 * codes 0, 1 and 2, which getSystemVisiable turns into View constants. The public setters change
 * the badge and the right text afterwards.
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

import cc.cyleren.major.R;

public class SettingsItemView extends LinearLayout {
    private final String TAG = SettingsItemView.class.getSimpleName();
    private Context context;
    private Drawable mItemBackgroud;
    private ImageView mSettingsItemIcon;
    private TextView mSettingsItemMsgTv;
    private int mIconWidth;
    private int mIconHeight;
    /**
     * These defaults of 4 equal View.INVISIBLE and apply when the matching attribute is absent.
     */
    private int mLineAvisiable = 4;
    private int mLineBvisiable = 4;
    private int mClickViewVisibility = 4;
    private String mMsgStr;
    private View mRightArrows;
    private TextView setingNotify;
    private TextView mVipEndTimeTv;

    public SettingsItemView(Context context) {
        this(context, null);
    }

    private void init() {
        // Inflating with this as root adds the layout's children to this LinearLayout, so the
        // lookups below search those new children.
        View itemView = View.inflate(context, R.layout.layout_settings_item, this);
        mSettingsItemMsgTv = itemView.findViewById(R.id.settings_item_msg);
        mSettingsItemIcon = itemView.findViewById(R.id.settings_item_image);
        setingNotify = itemView.findViewById(R.id.seting_notify);
        mVipEndTimeTv = itemView.findViewById(R.id.id_item_vip_end_time);
        mRightArrows = itemView.findViewById(R.id.right_arrows);

        if (!TextUtils.isEmpty(mMsgStr)) {
            mSettingsItemMsgTv.setText(mMsgStr);
        }

        // Without an icon attribute the icon is removed and the message gets a left margin from
        // my_item_icon_margin in its place. This replaces the message's layout params with
        // wrap-content ones.
        if(mItemBackgroud != null) {
            mSettingsItemIcon.setBackgroundDrawable(mItemBackgroud);
        } else {
            mSettingsItemIcon.setVisibility(View.GONE);
            LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins((int) getResources().getDimension(R.dimen.my_item_icon_margin), 0, 0, 0);
            mSettingsItemMsgTv.setLayoutParams(params);
        }
        // With no arrow attribute the field default keeps the arrow INVISIBLE, so it still takes
        // up space.
        mRightArrows.setVisibility(mClickViewVisibility);
    }

    public void clearRightText() {
        // Hides with GONE, so the row lays out as if the text view were not there.
        mVipEndTimeTv.setVisibility(GONE);
        mVipEndTimeTv.setText("");
    }

    public void setRightText(String text) {
        mVipEndTimeTv.setVisibility(VISIBLE);
        mVipEndTimeTv.setText(text);
    }

    public void setSetingNotify(int notify) {
        if(setingNotify != null) {
            // Only positive counts are shown, for example 3 shows "3"; zero or negative hides the
            // badge with INVISIBLE, keeping its space.
            if(notify > 0) {
                setingNotify.setText(String.valueOf(notify));
                setingNotify.setVisibility(VISIBLE);
            } else {
                setingNotify.setVisibility(INVISIBLE);
            }
        }
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before init, which inflates the layout with this context.
        this.context = context;
        TypedArray attrTa = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SettingsItemView,
        defStyleAttr, 0);
        int indexCount = attrTa.getIndexCount();

        // indices into R.styleable.SettingsItemView
        for(int i = 0; i < indexCount; i++) {
            int index = attrTa.getIndex(i);
            switch (index) {
                case 0:
                    mItemBackgroud = attrTa.getDrawable(index);
                    break;
                case 6:
                    mMsgStr = attrTa.getString(index);
                    break;
                case 4:
                    int lineAvisiableCode = attrTa.getInt(index, 1);
                    mLineAvisiable = this.getSystemVisiable(lineAvisiableCode);
                    break;
                case 5:
                    int lineBvisiableCode = attrTa.getInt(index, 1);
                    mLineBvisiable = this.getSystemVisiable(lineBvisiableCode);
                    break;
                case 3:
                    mIconWidth = attrTa.getDimensionPixelSize(index, 0);
                    break;
                case 2:
                    mIconHeight = attrTa.getDimensionPixelSize(index, 0);
                    break;
                case 1:
                    int iClickViewVisibilityCode =  attrTa.getInt(index, 1);
                    mClickViewVisibility = getSystemVisiable(iClickViewVisibilityCode);
                    break;
            }
        }
        // Recycling before init is fine because every value init needs has already been copied
        // into fields.
        attrTa.recycle();
        init();
    }

    /**
     * Maps attribute codes to View visibility constants: 0 to VISIBLE, 1 to INVISIBLE, 2 to GONE,
     * and any other value to VISIBLE.
     */
    private int getSystemVisiable(int i) {
        switch (i) {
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
}
