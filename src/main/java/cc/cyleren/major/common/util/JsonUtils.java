/*
 * Static helpers converting between objects, maps and JSON text, through Gson except mapToJson,
 * which uses org.json. Each Gson-based call builds a fresh Gson, so one method's settings never
 * affect another. parseList, fromJson and the two adapter methods catch exceptions and return
 * null; the others let Gson or org.json exceptions reach the caller.
 */
package cc.cyleren.major.common.util;

import android.text.TextUtils;

import cc.cyleren.major.alienUI.json.PayDataDeserializer;
import cc.cyleren.major.alienUI.json.PropertyValueDeserializer;
import cc.cyleren.major.entity.PayData;
import cc.cyleren.major.entity.PropertyValue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * json转换方法集合
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    /**
     * 对象转json（按 GsonExclusionFilter 排除字段）
     *
     * @param obj
     * @return
     */
    public static String toJsonExcluding(Object obj) {
        // The filter's substring test also drops fields like "width" or "provider", yet keeps
        // "userId" because of its capital I.
        Gson gson = new GsonBuilder().setExclusionStrategies(new GsonExclusionFilter()).create();
        return gson.toJson(obj);
    }

    /**
     * @param object
     * @return json string
     */
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * json转换成Map
     *
     * @param json 传入的参数Json
     */
    public static Map<String, String> parseMap(String json) {

        // Gson fills the raw HashMap with its default value types, e.g. {"a":1} gives the Double
        // 1.0, so values are Strings only where the JSON has strings; null or empty input returns
        // null.
        Map<String, String> map = new Gson().fromJson(json, HashMap.class);

        return map;
    }

    /**
     * json 数组转换成实体
     *
     * @param json
     * @param clazz
     * @return
     */
    public static <T> List<T> parseList(String json, Class<T[]> clazz) {
        try {
            T[] cards = new Gson().fromJson(json, clazz);
            // asList gives a fixed-size list, so add and remove throw; for null or empty input
            // cards is null, asList throws NullPointerException and the catch returns null.
            return Arrays.asList(cards);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * map转json串
     *
     * @param map
     * @return
     */
    public static String mapToJson(Map map) {
        // Goes through org.json's JSONObject and, like mapToJsonComplex, logs the complete JSON
        // text before returning it.
        JSONObject json = new JSONObject(map);
        String Json2 = json.toString();
        Logger.info("AlienJsonUtils", "==============" + Json2);
        return Json2;
    }

    /**
     * json 转 对象使用自定义
     *
     * @param jsonStr
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T fromJsonWithPayAdapter(String jsonStr, Class<T> clazz) {
        try {
            GsonBuilder gsonb = new GsonBuilder();
            // Fields declared as PayData anywhere within clazz go through PayDataDeserializer;
            // exceptions it throws are caught below as well.
            gsonb.registerTypeAdapter(PayData.class, new PayDataDeserializer());
            Gson gsonc = gsonb.create();
            return gsonc.fromJson(jsonStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * json 转 对象
     *
     * @param json
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (!TextUtils.isEmpty(json) && clazz != null) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, clazz);
            } catch (Exception e) {
                Logger.info(TAG, "转换错误：" + e.getMessage());
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * json 转 泛型Map
     *
     * @param json
     * @param <T>
     * @return
     */
    public static <T> Map<String, T> parseGenericMap(String json) {
        // T is unchecked: values keep Gson's default types whatever T is, so a mismatch shows up
        // as ClassCastException where a value is read.
        Map<String, T> map = new Gson().fromJson(json, HashMap.class);
        return map;
    }

    public static <T> T fromJsonWithPropertyAdapter(String jsonStr, Class<T> clazz) {
        try {
            GsonBuilder gsonb = new GsonBuilder();
            gsonb.registerTypeAdapter(PropertyValue.class, new PropertyValueDeserializer());
            Gson gsonc = gsonb.create();
            return gsonc.fromJson(jsonStr, clazz);
        } catch (Exception e) {
            // Any parse failure is logged and yields null.
            e.printStackTrace();
            return null;
        }
    }

    public static Map<String, Object> parseStringMap(String json) {
        Map<String, Object> map = new Gson().fromJson(json, HashMap.class);
        return map;
    }

    // 支持复杂类型作为 Map 的 key
    public static String mapToJsonComplex(Map map) {
        // Keys that serialize to JSON objects or arrays make Gson write the map as an array of
        // [key, value] pairs; String keys still give an ordinary object.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String Json2 = gson.toJson(map);
        Logger.info("AlienJsonUtils", "==============" + Json2);
        return Json2;
    }
}
