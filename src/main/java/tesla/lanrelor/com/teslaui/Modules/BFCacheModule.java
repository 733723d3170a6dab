/*
 * Gives script code a key-value cache built on SharedPreferencesUtil: contain, getValue,
 * getValues, save and remove each read or write keys and reply once through a callback map, and
 * clearCache calls CacheDataManager's three clean methods. Each callback method first checks its
 * key, or its key list for getValues; when that is empty it replies {"error": "key is empty"} and
 * returns. A null callback is skipped, so the work still happens without a reply. getString is not
 * exposed to script and returns text directly.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tesla.lanrelor.com.teslaui.util.CacheDataManager;

/**
 * 缓存module
 */

public class BFCacheModule extends WXModule {


    /**
     * 判断key是否存在
     * {key:String, isContain:boolean}
     *
     * @param key
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void contain(String key, JSCallback callback) {
        // The reply echoes the key next to the result, e.g. {"key":"token","isContain":true}.
        Map<String, Object> returnMap = new HashMap<String, Object>();

        if (TextUtils.isEmpty(key)) {
            returnMap.put("error", "key is empty");
            if (callback != null) {
                callback.invoke(returnMap);
            }

            return;
        }

        returnMap.put("key", key);
        returnMap.put("isContain", SharedPreferencesUtil.contains(key));
        if (callback != null) {
            callback.invoke(returnMap);
        }


    }

    /**
     * 有value的话，字符串和json格式都会返回
     * {"key":"","val":""}
     *
     * @param key
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void getValue(String key, JSCallback callback) {
        Map<String, Object> returnMap = new HashMap<String, Object>();

        if (TextUtils.isEmpty(key)) {
            returnMap.put("error", "key is empty");
            if (callback != null) {
                callback.invoke(returnMap);
            }
            return;
        }

        returnMap.put("key", key);

        // Stored values are turned into text and parsed; an object with two or more entries is
        // returned as an object, while an empty or one-entry object is returned as its text. For
        // example, {"a":1} comes back as the string "{\"a\":1}", but {"a":1,"b":2} comes back as a
        // map.
        JSONObject value = null;
        try {
            value = JSON.parseObject(String.valueOf(SharedPreferencesUtil.get(key)));
            if (value.size() < 2) {
                returnMap.put("val", String.valueOf(SharedPreferencesUtil.get(key)));
            } else {
                returnMap.put("val", value);
            }
        } catch (Exception e) {
            returnMap.put("val", SharedPreferencesUtil.get(key));
        }


        if (callback != null) {
            callback.invoke(returnMap);
        }

    }

    public String getString(String key) {
        Map<String, Object> returnMap = new HashMap<String, Object>();

        // An empty key and a missing value both give "", so a caller cannot tell them apart from a
        // stored empty string.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        Object obj = SharedPreferencesUtil.get(key);
        if (obj == null) {
            return "";
        } else {
            return obj.toString();
        }
    }


    /**
     * 获取Key对应的值的集合
     * 格式：{ "key1":"value1","key2":"value2"}
     *
     * @param keys
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void getValues(ArrayList<Object> keys, JSCallback callback) {
        Map<String, Object> returnMap = new HashMap<String, Object>();

        if (keys == null || keys.size() == 0) {
            returnMap.put("error", "key is empty");
            if (callback != null) {
                callback.invoke(returnMap);
            }
            return;
        }

        // Keys are turned into strings, so 1 and "1" read the same entry. Missing values map to
        // "", and repeated keys collapse into one entry of the reply.
        for (Object key : keys) {
            Object value = SharedPreferencesUtil.get(key.toString());
            if (value == null) {
                returnMap.put(key.toString(), "");
                continue;
            }

            returnMap.put(key.toString(), value);
        }

        if (callback != null) {
            callback.invoke(returnMap);
        }


    }


    /**
     * 保存对应的json数据
     *
     * @param data
     * @param key
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void save(Object data, String key, JSCallback callback) {
        Log.d("TIMModule", "KEY=" + key + ",data=" + data.toString());

        Map<String, Object> returnMap = new HashMap<String, Object>();
        if (TextUtils.isEmpty(key)) {
            returnMap.put("error", "key is empty");
            if (callback != null) {
                callback.invoke(returnMap);
            }

            return;
        }
        // data is stored as received; getValue later uses its text to decide whether to return it
        // as an object or as plain text.
        SharedPreferencesUtil.put(key, data);
        returnMap.put("success", "success");
        if (callback != null) {
            callback.invoke(returnMap);
        }

    }

    /**
     * 根据Key删除缓存
     *
     * @param key
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void remove(String key, JSCallback callback) {
        Map<String, Object> returnMap = new HashMap<String, Object>();

        if (TextUtils.isEmpty(key)) {
            returnMap.put("error", "key is empty");
            if (callback != null) {
                callback.invoke(returnMap);
            }
            return;
        }


        // Removing a key that is not present still replies success.
        SharedPreferencesUtil.remove(key);
        returnMap.put("success", "success");
        if (callback != null) {
            callback.invoke(returnMap);
        }

    }


    /**
     * 清除缓存
     *
     * @param callback
     */
    @JSMethod
    public void clearCache(JSCallback callback) {
        // 清除SP
        CacheDataManager.cleanSharedPreference(mWXSDKInstance.getContext());
        // 清除内部与外部缓存
        CacheDataManager.cleanInternalCache(mWXSDKInstance.getContext());
        CacheDataManager.cleanExternalCache(mWXSDKInstance.getContext());

        // The reply is always true once the three clean calls return; there is no error branch.
        if (callback != null) {
            callback.invoke(true);
        }
    }
}
