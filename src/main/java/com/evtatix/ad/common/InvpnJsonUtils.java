/*
 * Static Gson and org.json helpers that convert between JSON text, objects, lists and maps.
 * JsonToObj, objToJsonGeneral and jsonToList catch failures and return null or an empty string.
 * The map helpers have no such guard, so their exceptions reach the caller.
 */
package com.evtatix.ad.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InvpnJsonUtils {

    // 定义Tag——InvpnJsonUtils
    private static final String TAG = "InvpnJsonUtils";

    /**
     * 使用 Gson 将传入的 jsonString 转为 clazz
     * */
    public static <T> T JsonToObj(String jsonString, Class<T> clazz){
        // Null is returned for empty or null text, a null class, or text Gson cannot parse; only
        // the parse failure is logged.
        T gsonBean = null;
        if (TextUtils.isEmpty(jsonString)) {
            return gsonBean;
        }
        if (clazz == null) {
            return gsonBean;
        }
        try {
            Gson gson = new Gson();
            gsonBean = gson.fromJson(jsonString, clazz);
        } catch (Exception e){
            LogUtil.e(TAG, "转换错误：" + e.getMessage());
        }
        return gsonBean;
    }

    /**
     * 转换通用的String字符串
     * */
    public static String objToJsonGeneral(Object obj) {
        // Returned as the empty string if serialization throws.
        String result = "";
        try {
            Gson gson = new Gson();
            result = gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * json 转List
     */
    public static <T> List<T> jsonToList(String json, Class<T[]> clazz) {
        try {
            // The result is a growable ArrayList, not the fixed-size Arrays.asList view.
            List<T> list = new ArrayList<>();
            Gson gson = new Gson();
            T[] array = gson.fromJson(json, clazz);
            if (array != null) {
                list.addAll(Arrays.asList(array));
                return list;
            }
            // Null, not an empty list, when Gson produces no array.
            return null;
        } catch (Exception e) {
            // The stack trace and message are only output when LogUtil.IS_LOG is set.
            if (LogUtil.IS_LOG) {
                e.printStackTrace();
                LogUtil.e(TAG, "异常信息：" + e.getMessage());
            }
            return null;
        }
    }

    /**
     * Json 转 Map
     */
    public static Map<String, Object> jsonToMap(String json) {
        Gson gson = new Gson();
        // Parsed as a raw HashMap, so Gson picks value types itself: a JSON number becomes a
        // Double. Malformed text throws.
        Map<String, Object> map = gson.fromJson(json, HashMap.class);
        return map;
    }

    /**
     * Json 转 泛型 map
     */
    public static <T> Map<String, T> jsonToMapT(String json) {
        Gson gson = new Gson();
        Map<String, T> map = gson.fromJson(json, HashMap.class);
        return map;
    }

    /**
     * Json 转 值为String的map
     */
    public static Map<String, String> jsonToMapValueStr(String json) {
        Gson gson = new Gson();
        // The String value type is not checked at parse time; a numeric value such as 5 arrives as
        // the Double 5.0 and fails only when read as a String.
        Map<String, String> map = gson.fromJson(json, HashMap.class);
        return map;
    }

    /**
     * Map 转 Json
     */
    public static String MapToJsonString(Map map) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // 允许键是非字符串的映射，即允许在Map中，可以使用非String类型作为键
        gsonBuilder.enableComplexMapKeySerialization();
        // 创建Gson对象
        Gson gson = gsonBuilder.create();
        String result = gson.toJson(map);
        LogUtil.e(TAG, "==============" + result);
        return result;
    }

    /**
     * Map 转 Json
     */
    public static String paramMapToJsonString(Map map) {
        // Built with org.json, not with the Gson settings above.
        String result = new JSONObject(map).toString();
        LogUtil.e(TAG, "==============" + result);
        return result;
    }

}
