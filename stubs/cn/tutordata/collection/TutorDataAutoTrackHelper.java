/*
 * Stand-in for the TutorData analytics SDK's auto-track helper
 * (cn.tutordata.collection.TutorDataAutoTrackHelper, Sensors-Analytics-like, not served here).
 * Only the members the app calls. When the app enabled the matching auto-track type, clicks give
 * an "$AppClick" event and fragment screens an "$AppViewScreen" event through TutorDataAPI, which
 * only logs them.
 */
package cn.tutordata.collection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorDataAutoTrackHelper {

    public static void trackViewOnClick(View view) {
        if (view != null) {
            trackClick(view, "View");
        }
    }

    public static void trackListView(AdapterView<?> adapterView, View view, int position) {
        if (adapterView != null) {
            JSONObject properties = elementProperties(adapterView, "ListView");
            put(properties, "$element_position", String.valueOf(position));
            if (view instanceof TextView) {
                put(properties, "$element_content", ((TextView) view).getText().toString());
            }
            click(properties);
        }
    }

    public static void trackDialog(DialogInterface dialog, int which) {
        JSONObject properties = new JSONObject();
        put(properties, "$element_type", "Dialog");
        put(properties, "$element_position", String.valueOf(which));
        click(properties);
    }

    public static void trackRadioGroup(RadioGroup group, int checkedId) {
        if (group != null) {
            View checked = group.findViewById(checkedId);
            if (checked != null) {
                trackClick(checked, "RadioButton");
            }
        }
    }

    public static void trackFragmentResume(Object fragment) {
        trackScreen(fragment);
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        if (!hidden) {
            trackScreen(fragment);
        }
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
        // The SDK marks the fragment's views here to name their screen; this stand-in names a
        // click's screen by the view's context instead, so there is nothing to mark.
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            trackScreen(fragment);
        }
    }

    private static void trackScreen(Object fragment) {
        TutorDataAPI api = TutorDataAPI.sharedInstance(null);
        if (fragment != null && api.isAutoTrackEnabled(TutorDataAPI.AutoTrackEventType.APP_VIEW_SCREEN)) {
            JSONObject properties = new JSONObject();
            put(properties, "$screen_name", fragment.getClass().getName());
            api.track("$AppViewScreen", properties);
        }
    }

    private static void trackClick(View view, String type) {
        JSONObject properties = elementProperties(view, type);
        if (view instanceof TextView) {
            put(properties, "$element_content", ((TextView) view).getText().toString());
        }
        click(properties);
    }

    private static void click(JSONObject properties) {
        TutorDataAPI api = TutorDataAPI.sharedInstance(null);
        if (api.isAutoTrackEnabled(TutorDataAPI.AutoTrackEventType.APP_CLICK)) {
            api.track("$AppClick", properties);
        }
    }

    private static JSONObject elementProperties(View view, String type) {
        JSONObject properties = new JSONObject();
        put(properties, "$element_type", type);
        put(properties, "$screen_name", view.getContext().getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                put(properties, "$element_id", view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                // Ids made at run time have no resource name.
            }
        }
        return properties;
    }

    private static void put(JSONObject properties, String key, String value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            // Keys and values here are plain strings; nothing to drop.
        }
    }
}
