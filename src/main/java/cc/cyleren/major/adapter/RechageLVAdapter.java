/*
 * Binds recharge Category entries to list rows that show a title, a description and a remote
 * image. Rows are recycled through a RechargeViewHolder kept in the view tag. Each bind logs the
 * entry, sets any non-null text and starts a Glide load for the image URL.
 */
package cc.cyleren.major.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.Category;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 充值界面
 */

public class RechageLVAdapter extends BaseAdapter {

    private static String TAG = "RechageLVAdapter";

    private Context context;
    private List<Category> mData;

    public RechageLVAdapter(Context context, List<Category> list) {
        mData = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeViewHolder holder;
        if (convertView == null) {
            holder = new RechargeViewHolder();
            // The row is inflated against the parent without attaching to it, so it keeps the
            // layout parameters declared in its layout.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_goods, parent, false);
            holder.titleText = convertView.findViewById(R.id.id_iv_recharge_title);
            holder.contentText = convertView.findViewById(R.id.id_iv_recharge_content);
            holder.iconView = convertView.findViewById(R.id.id_iv_recharge_icon);
            convertView.setTag(holder);
        } else {
            holder = (RechargeViewHolder) convertView.getTag();
        }

        Category thisInfo = mData.get(position);
        Logger.info(TAG, "显示信息：" + thisInfo);
        // A null name or description leaves that text view untouched rather than setting null on
        // it.
        if (thisInfo.getName() != null) {
            holder.titleText.setText(thisInfo.getName());
        }
        if (thisInfo.getDesc() != null) {
            holder.contentText.setText(thisInfo.getDesc());
        }

        if (thisInfo.getImageUrl() != null) {
            // Glide fetches and decodes the image off the main thread and sets it on the view when
            // ready; with a null URL no request is made.
            Glide.with(context).load(thisInfo.getImageUrl()).into(holder.iconView);
        }


        return convertView;
    }


    private class RechargeViewHolder {
        private TextView titleText;
        private TextView contentText;
        private ImageView iconView;
    }
}
