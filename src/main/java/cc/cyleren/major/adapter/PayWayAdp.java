/*
 * Lists payment options, each with a logo, a name, an optional description and a check mark. The
 * chosen option is tracked by name in mSelectedWayName. setSelectWay stores it and redraws,
 * getView marks the row whose PayWay name matches it ignoring case, and getSelectWayName reads it
 * back. Rows are recycled through a PayWayViewHolder kept in the view tag.
 */
package cc.cyleren.major.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.PayWay;

import java.util.List;

/**
 * 支付方式Adp
 */

public class PayWayAdp extends BaseAdapter {
    private static final String TAG = "PayWayAdp";

    private Context mContext;
    private List<PayWay> mDatas;
    /**
     * Null until setSelectWay is called; a null or empty value means no row shows as selected.
     */
    private String mSelectedWayName;

    public PayWayAdp(Context context, List<PayWay> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public PayWay getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getSelectWayName() {
        return mSelectedWayName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayWayViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_pay_way, null);
            holder = new PayWayViewHolder();
            holder.logo = convertView.findViewById(R.id.item_pay_way_logo);
            holder.nameText = convertView.findViewById(R.id.item_pay_way_name);
            holder.selectedIcon = convertView.findViewById(R.id.item_pay_selected);
            holder.descText = convertView.findViewById(R.id.id_tv_pay_desc);
            convertView.setTag(holder);
        } else {
            holder = (PayWayViewHolder) convertView.getTag();
        }

        PayWay thisPayWay = getItem(position);
        // A display name id of 0 means no string resource was set, so the select_pay_way_aty
        // string is shown instead.
        int nameId = thisPayWay.getDisplayNameId();
        if (nameId == 0) {
            nameId = R.string.select_pay_way_aty;
        }
        holder.nameText.setText(mContext.getResources().getString(nameId));
        // 设置勾选框
        if (!TextUtils.isEmpty(mSelectedWayName)) {
            // Matching ignores case, so a selection of "card" marks a PayWay named "CARD". Every
            // branch sets the check image, so recycled rows never keep a stale mark.
            if (mSelectedWayName.equalsIgnoreCase(thisPayWay.getName())) {
                holder.selectedIcon.setBackgroundResource(R.drawable.pic_pay_way_selected);
            } else {
                holder.selectedIcon.setBackgroundResource(R.drawable.pic_pay_way_unselected);
            }
        } else {
            holder.selectedIcon.setBackgroundResource(R.drawable.pic_pay_way_unselected);
        }

        int logoResId = thisPayWay.getLogoResId();
        // Only positive resource ids are applied; a zero or negative id leaves the logo as it is.
        if (logoResId > 0) {
            holder.logo.setBackgroundResource(logoResId);
        }

        // A null or empty description hides the text view with GONE, so it takes no space in the
        // row.
        if (thisPayWay.getDecs() == null || thisPayWay.getDecs().length() <= 0) {
            holder.descText.setVisibility(View.GONE);
        } else {
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(thisPayWay.getDecs());
        }

        return convertView;
    }

    public void setSelectWay(String name) {
        // Rows are redrawn right away so the check mark moves to the new choice.
        mSelectedWayName = name;
        Logger.info(TAG, "selected Way Name:" + mSelectedWayName);
        notifyDataSetChanged();
    }

    class PayWayViewHolder {
        private ImageView logo;
        private TextView nameText;
        private ImageView selectedIcon;
        private TextView descText;
    }
}
