/*
 * Feeds a list of AppInfo entries to a list or grid view, showing each app's icon and name. Rows
 * are inflated once and then recycled, with an AppInfoViewHolder kept in the row's tag so later
 * binds skip the view lookups. The icon is fetched from AccelerateAppManager by package name on
 * every bind.
 */
package cc.cyleren.major.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.intelligentmodel.AccelerateAppManager;
import cc.cyleren.major.entity.AppInfo;

import java.util.List;

public class AppInfoAdp extends BaseAdapter {

    private Context mContext;
    private List<AppInfo> mDatas;

    public AppInfoAdp(Context context, List<AppInfo> appInfos) {
        mContext = context;
        mDatas = appInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public AppInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfoViewHolder holder = null;
        if (convertView == null) {
            // The row is inflated with no parent, so layout parameters declared on the row's root
            // element are not applied.
            convertView = View.inflate(mContext, R.layout.item_app_info, null);
            holder = new AppInfoViewHolder();
            holder.logo = convertView.findViewById(R.id.id_iv_app_logo);
            holder.nameText = convertView.findViewById(R.id.id_tv_app_name);
            holder.selectedIcon = convertView.findViewById(R.id.id_iv_app_selected);
            convertView.setTag(holder);
        } else {
            holder = (AppInfoViewHolder) convertView.getTag();
        }

        AppInfo thisPack = getItem(position);

        Drawable icon = AccelerateAppManager.getInstance().getIcon(mContext, thisPack.getPackageName());
        holder.logo.setImageDrawable(icon);
        holder.nameText.setText(thisPack.getAppName());

        return convertView;
    }

    class AppInfoViewHolder {
        private ImageView logo;
        private TextView nameText;
        private ImageView selectedIcon;
    }
}
