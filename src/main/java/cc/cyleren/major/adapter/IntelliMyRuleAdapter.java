/*
 * Shows a list of rules, each one a string map, as single-line rows that display the map's
 * "address" value. Row views are recycled through a RuleViewHolder stored in the row tag.
 */
package cc.cyleren.major.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.cyleren.major.R;

import java.util.List;
import java.util.Map;

/**
 * 智能模式里面我的规则列表
 */
public class IntelliMyRuleAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> mData;

    public IntelliMyRuleAdapter(Context context, List<Map<String, String>> list) {
        mData = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list is read without a null check, so it must be set before the adapter is attached
        // to a view.
        return mData.size();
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
        RuleViewHolder holder;
        if (convertView == null) {
            holder = new RuleViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.intelli_my_rule_list_item, parent, false);
            holder.addressText = convertView.findViewById(R.id.intelli_rule_item_address);
            convertView.setTag(holder);
        } else {
            holder = (RuleViewHolder) convertView.getTag();
        }



        // Each row map is expected to carry its text under the "address" key; other keys in the
        // map are not shown.
        String address = mData.get(position).get("address");
        holder.addressText.setText(address);
        // valueOf looks the constant up by name, which gives TruncateAt.END. Together with
        // setSingleLine, a long address is cut to one line that ends in an ellipsis.
        holder.addressText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        holder.addressText.setSingleLine();

        return convertView;
    }


    private class RuleViewHolder {
        private TextView addressText;
    }
}
