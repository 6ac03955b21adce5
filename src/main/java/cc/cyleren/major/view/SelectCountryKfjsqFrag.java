/*
 * Shows a list of regions in a dialog fragment and reports the one the user taps. newInstance
 * packs the preselected name and an optional region list into arguments, and onCreate reads them
 * back. onViewCreated then calls init to fill the recycler, falling back to a string-array
 * resource when no regions were given. Each row shows a check icon when its name matches the
 * preselected one. Tapping a row passes its Region to the listener set by setSelectListener and
 * closes the dialog. The remaining overrides only forward lifecycle events to the analytics
 * helper.
 */
package cc.cyleren.major.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.Region;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class SelectCountryKfjsqFrag extends DialogFragment {
    private static final String TAG = "SelectCountryKfjsqFrag";
    private static final String ARG_SELECTED = "arg_selected";
    private static final String ARG_REGIONS = "arg_regions";
    /**
     * Region name drawn with the checked icon; it is compared ignoring case, and a null value
     * leaves every row unchecked because equalsIgnoreCase(null) is false.
     */
    private String mSelected;
    private RecyclerView mCountryRecycler;
    private ArrayList<Region> mRegionlist;
    /**
     * Set only through setSelectListener and not kept in the arguments, so a recreated fragment
     * has no listener and a tap just dismisses.
     */
    private SelectListener mListener;

    public interface SelectListener {
        void onSelect(Region region);
    }

    private void init() {
        // A null or empty list from the arguments is replaced by one Region per resource string,
        // with only its name set; a resource of three strings gives three rows.
        if (mRegionlist == null || mRegionlist.size() <= 0) {
            String[] list = getResources().getStringArray(R.array.stripePayCountryList);
            Logger.info(TAG, "list:" + list.length);
            mRegionlist = new ArrayList<>();
            for (String regionName: list) {
                Region region = new Region();
                region.setRegionName(regionName);
                mRegionlist.add(region);
            }
        }
        /* 显示地区包， */
        mCountryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built over mRegionlist itself, so the rows follow that list's order and
        // size.
        mCountryRecycler.setAdapter(new CommonAdapter<Region>(getContext(),
                R.layout.item_pay_country, mRegionlist) {
            @Override
            protected void convert(ViewHolder holder, final Region region, int position) {
                // The row is read from mRegionlist by position rather than from the passed region,
                // and item is captured by the click listener below.
                Region item = mRegionlist.get(position);
                holder.setText(R.id.id_country_name, item.getRegionName());
                if (!item.getRegionName().equalsIgnoreCase(mSelected)) {
                    holder.setBackgroundRes(R.id.id_iv_country_selected, R.drawable.unchecked_country);
                } else {
                    holder.setBackgroundRes(R.id.id_iv_country_selected, R.drawable.cheked_country);
                }
                holder.setOnClickListener(R.id.id_item_country, new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        Logger.info(TAG, "onclick:");
                        if (mListener != null)
                            mListener.onSelect(item);
                        // Dismisses after notifying, whether or not a listener is set.
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }
        });
    }

    public static SelectCountryKfjsqFrag newInstance(String selected, ArrayList<Region> regions) {
        Bundle args = new Bundle();
        args.putString(ARG_SELECTED, selected);
        // Storing the list as a Serializable argument requires Region to be Serializable and lets
        // the list survive fragment recreation.
        args.putSerializable(ARG_REGIONS, regions);
        SelectCountryKfjsqFrag fragment = new SelectCountryKfjsqFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; both values may be null, and init and convert
        // handle that.
        mSelected = getArguments().getString(ARG_SELECTED);
        mRegionlist = (ArrayList<Region>) getArguments().getSerializable(ARG_REGIONS);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_select_country, container);
        mCountryRecycler = v.findViewById(R.id.id_lv_country);
        return v;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.info(TAG, "onViewCreated()");
        // init has to run here, after onCreateView has set mCountryRecycler, because it configures
        // that view.
        init();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public void setSelectListener(SelectListener listener) {
        mListener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
