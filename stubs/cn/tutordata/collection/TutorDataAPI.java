/*
 * Stand-in for the TutorData analytics SDK's entry point (cn.tutordata.collection.TutorDataAPI, a
 * Sensors-Analytics-like library that is not served here). Only the members the app calls. It
 * builds each event the way the SDK would (event name, distinct id, time, super properties merged
 * with the event's own, timer durations) and writes it to the log; nothing is ever sent, and the
 * server URL is only kept.
 */
package cn.tutordata.collection;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TutorDataAPI {
    private static final String TAG = "TutorData";
    private static TutorDataAPI sInstance;

    public enum AutoTrackEventType {
        APP_START,
        APP_END,
        APP_CLICK,
        APP_VIEW_SCREEN
    }

    private String mServerUrl;
    private String mLoginId;
    private final JSONObject mSuperProperties = new JSONObject();
    private final Map<String, Long> mTimers = new HashMap<>();
    private final List<AutoTrackEventType> mAutoTrackTypes = new ArrayList<>();

    private TutorDataAPI(String serverUrl) {
        mServerUrl = serverUrl;
    }

    /**
     * Creates the instance with the collector URL (kept, never contacted) or returns it.
     */
    public static synchronized TutorDataAPI sharedInstance(Context context, String serverUrl) {
        if (sInstance == null) {
            sInstance = new TutorDataAPI(serverUrl);
        } else if (serverUrl != null) {
            sInstance.mServerUrl = serverUrl;
        }
        return sInstance;
    }

    public static synchronized TutorDataAPI sharedInstance(Context context) {
        return sharedInstance(context, null);
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        mAutoTrackTypes.clear();
        if (eventTypes != null) {
            mAutoTrackTypes.addAll(eventTypes);
        }
        Log.i(TAG, "auto track " + mAutoTrackTypes + " (collector " + mServerUrl + ", not contacted)");
    }

    synchronized boolean isAutoTrackEnabled(AutoTrackEventType type) {
        return mAutoTrackTypes.contains(type);
    }

    public synchronized void login(String loginId) {
        mLoginId = loginId;
        record("$SignUp", null);
    }

    public synchronized void registerSuperProperties(JSONObject superProperties) {
        if (superProperties == null) {
            return;
        }
        Iterator<String> keys = superProperties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                mSuperProperties.put(key, superProperties.opt(key));
            } catch (JSONException e) {
                Log.w(TAG, "super property " + key + " dropped", e);
            }
        }
    }

    public synchronized void track(String eventName, JSONObject properties) {
        record(eventName, properties);
    }

    public synchronized void trackInstallation(String eventName, JSONObject properties) {
        record(eventName, properties);
    }

    public synchronized void profileSet(JSONObject properties) {
        Log.i(TAG, "profile_set " + mLoginId + " " + properties);
    }

    public synchronized void trackTimerBegin(String eventName) {
        mTimers.put(eventName, SystemClock.elapsedRealtime());
    }

    /**
     * Records the event with event_duration (seconds) since its trackTimerBegin, if there was one.
     */
    public synchronized void trackTimerEnd(String eventName, JSONObject properties) {
        Long start = mTimers.remove(eventName);
        JSONObject merged = copy(properties);
        if (start != null) {
            try {
                merged.put("event_duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
            } catch (JSONException e) {
                Log.w(TAG, "event_duration dropped", e);
            }
        }
        record(eventName, merged);
    }

    private void record(String eventName, JSONObject properties) {
        try {
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("distinct_id", mLoginId);
            event.put("time", System.currentTimeMillis());
            JSONObject all = copy(mSuperProperties);
            JSONObject own = copy(properties);
            Iterator<String> keys = own.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                all.put(key, own.opt(key));
            }
            event.put("properties", all);
            Log.i(TAG, "event (not sent) " + event);
        } catch (JSONException e) {
            Log.w(TAG, "event " + eventName + " dropped", e);
        }
    }

    private static JSONObject copy(JSONObject source) {
        if (source == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(source.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
