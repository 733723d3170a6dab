/*
 * Turns a String-keyed map into JSON text; an empty map gives "{}" as well.
 */
package tesla.lanrelor.com.teslaui.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class JsonUtil {

    /**
     * Map 转 JSON 字符串；null 得到 "{}"
     */
    public static String Map2JsonStr(Map<String, Object> map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // JSONObject.wrap converts nested maps, collections and arrays into JSON types,
                // and a null value becomes JSONObject.NULL, written as null.
                json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
            }
        }
        return json.toString();
    }
}
