/*
 * Binds a list of Goods to a grid of name cells and highlights at most one cell. The selected
 * position lives in mSelectedId, which starts at -1 for none. refershSelected changes it and
 * triggers a redraw, and getView compares each position against it to pick a green or gray border
 * and text color.
 */
package cc.cyleren.major.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.Goods;

import java.util.List;

/**
 * 商品的Grid Adapter
 */
public class CategoryGridAdapter extends BaseAdapter {

    private static String TAG = "CategoryGridAdapter";

    private Context mContext;
    private List<Goods> mDatas;
    /**
     * Holds a list position, not a goods id; -1 matches no position, so nothing is highlighted.
     */
    private int mSelectedId = -1;

    public CategoryGridAdapter(Context mContext, List<Goods> list) {
        this.mContext = mContext;
        this.mDatas = list;
        mSelectedId = -1;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        if (convertView == null) {
            holder = new CategoryViewHolder();
            // Passing the parent with attachToRoot false keeps the cell's layout parameters
            // without adding the cell to the grid itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category_grid, parent, false);
            holder.nameText = convertView.findViewById(R.id.id_tv_category_name);
            holder.background = convertView.findViewById(R.id.id_view_category_item);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        Goods goods = mDatas.get(position);
        holder.nameText.setText(goods.getName());

        // Both branches set the background and color because cells are recycled: without the else,
        // a reused cell that was once selected would stay green.
        if (position == mSelectedId) {
            Logger.info(TAG, "true");
            holder.background.setBackgroundResource(R.drawable.shape_green_border);
            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.cl1cba9b));
        } else {
            Logger.info(TAG, "false");
            holder.background.setBackgroundResource(R.drawable.shape_gray_border);
            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.cl6c7676));
        }

        return convertView;
    }

    /**
     * 刷新选中的位置
     */
    public void refershSelected(int position) {
        // Out-of-range positions are ignored and leave the old selection in place: with three
        // items, 3 or -1 is dropped and 2 is kept.
        if (position > -1 && position < getCount()) {
            mSelectedId = position;
            notifyDataSetChanged();
        }
    }

    private class CategoryViewHolder {
        private TextView nameText;
        private View background;
    }
}
