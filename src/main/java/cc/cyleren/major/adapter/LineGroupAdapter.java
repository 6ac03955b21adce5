/*
 * Shows one flat list of GroupLine entries, each either a group title or a single VPN line, drawn
 * from one layout by showing one row and hiding the other. Line rows get the English line name, a
 * check mark from stored preferences and the selected line, a signal icon graded from test
 * results, and a VIP badge from the line's mode. Title rows show name, description, icon and
 * expand arrow, with group id 54321 drawn as a checkable entry instead. Clicks go to the
 * LineGroupListener set through setLineListener, with positions captured at bind time.
 */
package cc.cyleren.major.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.GroupLine;
import cc.cyleren.major.entity.VpnLine;
import cc.cyleren.major.entity.VpnLineName;

import com.bumptech.glide.Glide;

import java.util.List;

public class LineGroupAdapter extends RecyclerView.Adapter<LineGroupAdapter.LineGroupViewHolder> {
    private static final String TAG = "LineGroupAdapter";
    private Context context;
    private List<GroupLine> groupList;
    /**
     * Package-visible so the click listener classes can read it at click time; may be null.
     */
    LineGroupListener listener;

    public interface LineGroupListener {
        void onGroupSwitchClick(GroupLine groupLine, int i);

        void onGroupTitleClick(GroupLine groupLine, int i);

        void onLineSignalClick(View view, int i, VpnLine vpnLine);
    }

    @Override
    public int getItemCount() {
        return this.groupList != null ? this.groupList.size() : 0;
    }

    public LineGroupAdapter(Context context, List<GroupLine> list) {
        this.context = context;
        this.groupList = list;
    }

    @Override
    public void onBindViewHolder(LineGroupViewHolder viewHolder, int i) {
        // Reads the item at the bind argument i, which the listeners below also capture.
        GroupLine groupLineDomain = this.groupList.get(i);
        // isClientParentZ selects a group title row; every other entry is bound as a line row.
        if (!groupLineDomain.isClientParentZ()) {
            viewHolder.titleRow.setVisibility(View.GONE);
            viewHolder.contentRow.setVisibility(View.VISIBLE);
            // Takes the first name whose language is "en", ignoring case; with none, the text
            // keeps what the reused holder last showed.
            for (VpnLineName vpnLineName : groupLineDomain.getClientLineZ().getLineName()) {
                if ("en".equalsIgnoreCase(vpnLineName.getLanguage())) {
                    viewHolder.lineNameText.setText(vpnLineName.getName());
                    break;
                }
            }
            viewHolder.contentRow.setOnClickListener(new LineItemClickListener(this, i, groupLineDomain));
            // A non-empty stored auto group name unchecks every single line. With no selected line
            // yet, every line is unchecked.
            if (VpnUtils.getStringPref(this.context, "KEY_AUTO_GROUP_NAME", "").length() <= 0) {
                if (groupLineDomain.getClientLineZ().equals(VpnUtils.getSelectedLine(this.context))) {
                    viewHolder.checkedIcon.setBackgroundResource(R.drawable.line_checked);
                } else {
                    viewHolder.checkedIcon.setBackgroundResource(R.drawable.line_unchecked);
                }
            } else {
                viewHolder.checkedIcon.setBackgroundResource(R.drawable.line_unchecked);
            }
            updateSignalIcon(groupLineDomain.getClientLineZ(), viewHolder);
            // Mode 0 hides the VIP badge and mode 1 shows it; any other value leaves its
            // visibility unchanged.
            if (groupLineDomain.getClientLineZ().getMode() == 0) {
                viewHolder.vipIcon.setVisibility(View.GONE);
            } else if (groupLineDomain.getClientLineZ().getMode() == 1) {
                viewHolder.vipIcon.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.titleRow.setVisibility(View.VISIBLE);
            viewHolder.contentRow.setVisibility(View.GONE);
            viewHolder.groupNameText.setText(groupLineDomain.getGroupName());

            if (groupLineDomain.getGroupId() == 54321) {
                // Keeps this holder out of the recycle pool, so the checkmark image put on its
                // expandArrow is not carried into another title row, which only sets that view's
                // background.
                viewHolder.setIsRecyclable(false);
                viewHolder.groupDescText.setVisibility(View.GONE);
                viewHolder.groupIcon.setImageResource(R.drawable.line_auto);
                // Exact, case-sensitive match against the stored auto group name; anything else,
                // including the empty default, shows it unchecked.
                if (VpnUtils.getStringPref(this.context, "KEY_AUTO_GROUP_NAME", "").equals("The Fastest Server")) {
                    viewHolder.expandArrow.setImageResource(R.drawable.line_checked);
                } else {
                    viewHolder.expandArrow.setImageResource(R.drawable.line_unchecked);
                }
            } else {
                // A null or whitespace-only description hides the view; a non-blank one is shown
                // untrimmed.
                if (groupLineDomain.getGroupDesc() == null || TextUtils.isEmpty(groupLineDomain.getGroupDesc().trim())) {
                    viewHolder.groupDescText.setVisibility(View.GONE);
                } else {
                    viewHolder.groupDescText.setVisibility(View.VISIBLE);
                    viewHolder.groupDescText.setText(groupLineDomain.getGroupDesc());
                }
                // A load failure is only logged, and the icon keeps whatever drawable it had.
                try {
                    Glide.with(this.context).load(groupLineDomain.getIconUrl()).into(viewHolder.groupIcon);
                } catch (Exception e) {
                    Logger.info(TAG, "load Error");
                }

                viewHolder.expandArrow.setBackgroundResource(R.drawable.line_group_arrow_right);
                // The arrow is drawn as a background here: down for an expanded group, right
                // otherwise.
                if (groupLineDomain.isClientExpandZ()) {
                    viewHolder.expandArrow.setBackgroundResource(R.drawable.line_group_arrow_down);
                } else {
                    viewHolder.expandArrow.setBackgroundResource(R.drawable.line_group_arrow_right);
                }
            }
            // Both listeners are set on every title row; for group 54321 either one ends in
            // onGroupTitleClick.
            viewHolder.titleRow.setOnClickListener(new GroupTitleClickListener(this, groupLineDomain, i));
            viewHolder.switchRow.setOnClickListener(new GroupSwitchClickListener(this, groupLineDomain, i));
        }
    }

    @Override
    public LineGroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // One layout serves both row kinds, since binding toggles titleRow and contentRow.
        return new LineGroupViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_line, null));
    }

    /**
     * One holder carries the views of both the title row and the line row; pingProgress and
     * signalIcon swap visibility in updateSignalIcon.
     */
    class LineGroupViewHolder extends RecyclerView.ViewHolder {
        private View contentRow;
        private TextView groupDescText;
        private TextView groupNameText;
        private ImageView expandArrow;
        private ImageView groupIcon;
        private TextView lineNameText;
        private ImageView signalIcon;
        private View pingProgress;
        private View switchRow;
        private View titleRow;
        private ImageView checkedIcon;
        private ImageView vipIcon;

        LineGroupViewHolder(View view) {
            super(view);
            this.titleRow = view.findViewById(R.id.id_item_rl_line_title);
            this.contentRow = view.findViewById(R.id.id_item_rl_line_content);
            this.groupNameText = view.findViewById(R.id.id_tv_group_name);
            this.groupDescText = view.findViewById(R.id.id_tv_group_desc);
            this.groupIcon = view.findViewById(R.id.id_group_img);
            this.switchRow = view.findViewById(R.id.id_rl_group_switch);
            this.expandArrow = view.findViewById(R.id.id_iv_expand_arrow);
            this.lineNameText = view.findViewById(R.id.id_tv_line_name);
            this.signalIcon = view.findViewById(R.id.id_iv_line_signal);
            this.pingProgress = view.findViewById(R.id.id_progress_ping);
            this.checkedIcon = view.findViewById(R.id.id_iv_line_checked);
            this.vipIcon = view.findViewById(R.id.id_iv_is_vip);
        }
    }

    /**
     * Returns null when the list is null or empty or i is at or beyond its size.
     */
    public GroupLine getGroupLine(int i) {
        if (this.groupList != null && this.groupList.size() > 0 && i < this.groupList.size()) {
            return this.groupList.get(i);
        }
        return null;
    }

    /**
     * Chooses between the ping progress view and a graded signal icon. Does nothing when the list
     * is null or empty or the line is null, leaving the views as they were.
     */
    private void updateSignalIcon(VpnLine vpnLine, LineGroupViewHolder viewHolder) {
        if (this.groupList != null && this.groupList.size() > 0 && vpnLine != null) {
            int clientSignalZ = vpnLine.getClientSignal();
            String clientTestSpeedZ = vpnLine.getClientTestSpeed();
            // A test speed containing "P" counts as a finished result; anything else, including
            // null, shows the progress view and hides the icon.
            if (clientTestSpeedZ != null && clientTestSpeedZ.contains("P")) {
                viewHolder.pingProgress.setVisibility(View.GONE);
                viewHolder.signalIcon.setVisibility(View.VISIBLE);
                // With its last character dropped, a value equal to the fixed literal (ignoring
                // case) falls through to delay_signal_no; other results are graded by
                // clientSignal.
                if (!"超时".equalsIgnoreCase(clientTestSpeedZ.substring(0, clientTestSpeedZ.length() - 1))) {
                    // The scale is the whole list size plus one, title rows included. With 9
                    // entries the scale is 10: a signal of 2 is at or under 2.0 and gets
                    // delay_signal_a, 5 gets delay_signal_b, and 7 reaches 7.0 and gets
                    // delay_signal_c.
                    int groupCount = this.groupList.size() + 1;
                    if (clientSignalZ <= ((double) groupCount) * 0.2d) {
                        viewHolder.signalIcon.setImageResource(R.drawable.delay_signal_a);
                        return;
                    } else if (clientSignalZ <= ((double) groupCount) * 0.2d || ((double) clientSignalZ) >= ((double) groupCount) * 0.7d) {
                        viewHolder.signalIcon.setImageResource(R.drawable.delay_signal_c);
                        return;
                    } else {
                        viewHolder.signalIcon.setImageResource(R.drawable.delay_signal_b);
                        return;
                    }
                }
                viewHolder.signalIcon.setImageResource(R.drawable.delay_signal_no);
                return;
            }
            viewHolder.pingProgress.setVisibility(View.VISIBLE);
            viewHolder.signalIcon.setVisibility(View.GONE);

        }
    }

    public void setLineListener(LineGroupListener lineGroupListener) {
        this.listener = lineGroupListener;
    }

    /**
     * Puts the drawable at the right of the text, sized to 34 by 14 dp converted by
     * DeviceInfo.dpToPx; the bounds must be set because setCompoundDrawables draws with the
     * drawable's own bounds.
     */
    private void setRightDrawable(TextView textView, int i) {
        Drawable drawable = ContextCompat.getDrawable(this.context, i);
        drawable.setBounds(0, 0, DeviceInfo.dpToPx(this.context, 34.0F), DeviceInfo.dpToPx(this.context, 14.0F));
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
