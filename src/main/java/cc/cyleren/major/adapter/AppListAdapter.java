/*
 * Shows apps with a category header on the first row and wherever an app's sortKey differs from
 * the row before it, so each group is contiguous only while the list is sorted. The list is kept
 * by reference and is the same one AppItemClickListener and AppRemoveConfirmListener re-sort in
 * place after flipping a sortKey. Those listeners then call notifyDataSetChanged and report to the
 * optional AppActionListener.
 */
package cc.cyleren.major.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.intelligentmodel.AccelerateAppManager;
import cc.cyleren.major.entity.AppInfo;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final String TAG = "AppListAdapter";
    public static final int VIEW_TAG_CHANGED = 2;
    public static final int VIEW_TAG_FIRST = 1;
    public static final int VIEW_TAG_SAME = 3;
    Context context;
    List<AppInfo> appInfos;
    /**
     * May be null; both click paths check it before reporting.
     */
    AppActionListener listener;

    public interface AppActionListener {
        void onAppAdded(AppInfo appInfo);

        void onAppRemoved(AppInfo appInfo);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding is never reached without data.
        return this.appInfos == null ? 0 : this.appInfos.size();
    }

    public AppListAdapter(Context context, List<AppInfo> list, AppActionListener listener) {
        this.context = context;
        this.appInfos = list;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof AppViewHolder) {
            AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
            AppInfo appInfo = this.appInfos.get(position);
            appViewHolder.nameText.setText(appInfo.getAppName());
            appViewHolder.logoImage.setImageDrawable(AccelerateAppManager.getInstance().getIcon(this.context, appInfo.getPackageName()));
            // sortKey 1 shows the delete icon and any other value the add icon, matching the
            // branch AppItemClickListener takes on click.
            if (appInfo.getSortKey() == 1) {
                appViewHolder.selectedIcon.setBackgroundResource(R.drawable.pic_item_del);
            } else {
                appViewHolder.selectedIcon.setBackgroundResource(R.drawable.pic_item_add);
            }
            appViewHolder.selectedIcon.setOnClickListener(new AppItemClickListener(this, appInfo));
            // Example with sortKeys [1, 1, 0]: row 0 gets a header and VIEW_TAG_FIRST, row 1 no
            // header and VIEW_TAG_SAME, row 2 a header and VIEW_TAG_CHANGED. Header visibility is
            // set in every branch because holders are reused.
            if (position == 0) {
                appViewHolder.headerText.setVisibility(View.VISIBLE);
                appViewHolder.headerText.setText(appInfo.getCategoryName(this.context));
                appViewHolder.itemView.setTag(VIEW_TAG_FIRST);
            } else if (appInfo.getSortKey() != this.appInfos.get(position - 1).getSortKey()) {
                appViewHolder.headerText.setVisibility(View.VISIBLE);
                appViewHolder.headerText.setText(appInfo.getCategoryName(this.context));
                appViewHolder.itemView.setTag(VIEW_TAG_CHANGED);
            } else {
                appViewHolder.headerText.setVisibility(View.GONE);
                appViewHolder.itemView.setTag(VIEW_TAG_SAME);
            }
            // Set on every row, header or not, so each row carries its category name.
            appViewHolder.itemView.setContentDescription(appInfo.getCategoryName(this.context));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AppViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_app_info, viewGroup, false));
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView logoImage;
        public TextView headerText;
        public TextView nameText;
        public ImageView selectedIcon;

        public AppViewHolder(View view) {
            super(view);
            this.headerText = view.findViewById(R.id.tv_sticky_header_view);
            this.logoImage = view.findViewById(R.id.id_iv_app_logo);
            this.nameText = view.findViewById(R.id.id_tv_app_name);
            this.selectedIcon = view.findViewById(R.id.id_iv_app_selected);
        }
    }
}
