/*
 * Runs HTTP requests for Weex scripts and reports results through two JSCallbacks, one for success
 * and one for failure. A request map supplies "baseurl", "url", "param", "headerfields" and
 * optionally "file". post picks a multipart upload, a JSON body or form fields, and get sends the
 * params with OkHttpUtils. Only a 200 response whose body parses as JSON reaches succeedCallback,
 * as the parsed object. Every other outcome goes to failedCallback, either as a map of
 * responsecode and response text or as a map of exception strings.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

import tesla.lanrelor.com.teslaui.util.JsonUtil;

public class TSLNetworkModule extends WXModule {
    @JSMethod(uiThread = false)
    public void post(Map request, final JSCallback callback, final JSCallback succeedCallback, final JSCallback failedCallback) {
        if (TextUtils.isEmpty(request.get("baseurl").toString())) {
            return;
        }
        String baseUrl = request.get("baseurl").toString();
        String urlpath = request.get("url").toString();
        Map bodydata = (Map) request.get("param");
        Map headerdata = (Map) request.get("headerfields");
        List filedata = (List) request.get("file");
        if (filedata != null) {
            // Uploads every entry of "file" under the form field name "files", alongside the
            // stringified params and headers.
            OkHttpUtils.post().url(baseUrl + urlpath).headers(paramsTo(headerdata)).params(paramsTo(bodydata)).files("files", FileHashMap(filedata)).build().execute(new Callback() {
                // The body is read here into a String together with the status code. onResponse
                // then receives this map as its Object argument.
                public Object parseNetworkResponse(Response response, int i) throws Exception {
                    Map result = new HashMap();
                    result.put("responsecode", response.code());
                    result.put("response", response.body().string());

                    return result;
                }

                // Transport failures go to failedCallback as Message, LocalizedMessage and the
                // exception's toString under "errorstr". No status code is included.
                public void onError(Call call, Exception e, int i) {
                    e.printStackTrace();
                    Map resultMap = new HashMap();
                    resultMap.put("Message", e.getMessage());
                    resultMap.put("LocalizedMessage", e.getLocalizedMessage());
                    resultMap.put("errorstr", e.toString());
                    failedCallback.invoke(resultMap);
                }

                public void onResponse(Object result, int i) {
                    // The unboxed code is compared with 200 only. A 201 or 204 is reported as a
                    // failure with the raw body.
                    if ((Integer) ((Map) result).get("responsecode") == 200) {
                        try {
                            // fastjson throws on a body that is not JSON. The catch then passes
                            // the raw map, holding code and text, to failedCallback.
                            succeedCallback.invoke(JSON.parseObject((String) ((Map) result).get("response")));
                        } catch (Exception e) {
                            e.printStackTrace();
                            failedCallback.invoke(result);
                        }
                    } else {
                        failedCallback.invoke(result);
                    }
                }
            });
        } else if (headerdata != null && TextUtils.equals(String.valueOf(headerdata.get("Content-Type")), "application/json")) {
            postAsynHttp(baseUrl + urlpath, headerdata, bodydata, callback, succeedCallback, failedCallback);
        } else {
            // Form-encoded branch. It has the same result handling as the upload branch, just
            // without files.
            OkHttpUtils.post().url(baseUrl + urlpath).headers(paramsTo(headerdata)).params(paramsTo(bodydata)).build().execute(new Callback() {
                public Object parseNetworkResponse(Response response, int i) throws Exception {
                    Map result = new HashMap();
                    result.put("responsecode", response.code());
                    result.put("response", response.body().string());

                    return result;
                }

                public void onError(Call call, Exception e, int i) {
                    e.printStackTrace();
                    Map resultMap = new HashMap();
                    resultMap.put("Message", e.getMessage());
                    resultMap.put("LocalizedMessage", e.getLocalizedMessage());
                    resultMap.put("errorstr", e.toString());
                    failedCallback.invoke(resultMap);
                }

                public void onResponse(Object result, int i) {
                    if ((Integer) ((Map) result).get("responsecode") == 200) {
                        try {
                            succeedCallback.invoke(JSON.parseObject((String) ((Map) result).get("response")));
                        } catch (Exception e) {
                            e.printStackTrace();
                            failedCallback.invoke(result);
                        }
                    } else {
                        failedCallback.invoke(result);
                    }
                }
            });
        }
    }

    @JSMethod(uiThread = false)
    public void get(Map request, final JSCallback callback, final JSCallback succeedCallback, final JSCallback failedCallback) {
        if (TextUtils.isEmpty(request.get("baseurl").toString())) {
            return;
        }
        String baseUrl = request.get("baseurl").toString();
        String urlpath = request.get("url").toString();
        Map bodydata = (Map) request.get("param");
        Map headerdata = (Map) request.get("headerfields");
        // Same result contract as post. On a 200 response the raw body is also written to the
        // debug log under "tsl-network" before parsing.
        OkHttpUtils.get().url(baseUrl + urlpath).params(paramsTo(bodydata)).headers(paramsTo(headerdata)).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int i) throws Exception {
                Map result = new HashMap();
                result.put("responsecode", response.code());
                result.put("response", response.body().string());
                return result;
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                e.printStackTrace();
                Map resultMap = new HashMap();
                resultMap.put("Message", e.getMessage());
                resultMap.put("LocalizedMessage", e.getLocalizedMessage());
                resultMap.put("errorstr", e.toString());
                failedCallback.invoke(resultMap);
            }

            @Override
            public void onResponse(Object result, int i) {
                if ((Integer) ((Map) result).get("responsecode") == 200) {
                    Log.d("tsl-network", (String) ((Map) result).get("response"));
                    try {
                        succeedCallback.invoke(JSON.parseObject((String) ((Map) result).get("response")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        failedCallback.invoke(result);
                    }
                } else {
                    failedCallback.invoke(result);
                }
            }
        });
    }

    /**
     * Turns every key and value into text with String.valueOf, so a null value becomes "null" and
     * an Integer 3 becomes "3". A null map gives an empty map, which lets callers pass a missing
     * "param" or "headerfields" unchecked.
     */
    private HashMap<String, String> paramsTo(Map<String, Object> maps) {
        HashMap<String, String> params = new HashMap<>();
        if (maps != null) {
            Iterator iter = maps.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry elem = (Map.Entry) iter.next();
                String key = String.valueOf(elem.getKey());
                String value = String.valueOf(elem.getValue());
                params.put(key, value);
            }
        }
        return params;
    }

    /**
     * Each list entry must be a map with "filename" and "path". The filename is the key, so a
     * repeated filename keeps only the last file. The first bad entry stops the loop, and the
     * files collected so far are still returned.
     */
    private HashMap<String, File> FileHashMap(List fileList) {
        HashMap<String, File> results = new HashMap<>();
        try {
            for (int i = 0; i < fileList.size(); i++) {
                results.put(((Map) fileList.get(i)).get("filename").toString(), new File(((Map) fileList.get(i)).get("path").toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * The caller has already confirmed headers is non-null. A new OkHttpClient is built for each
     * call, and the result arrives on OkHttp's callback thread.
     */
    private void postAsynHttp(String url, Map<String, Object> headers, Map<String, Object> params, JSCallback callback, final JSCallback onSucceed, final JSCallback onFailed) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        final OkHttpClient client = new OkHttpClient();
        RequestBody body;
        try {
            // If the params map cannot be turned into JSON, the method returns without invoking
            // either callback, so the script never hears back.
            body = RequestBody.create(mediaType, JsonUtil.Map2JsonStr(params));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Request.Builder requestBuilder = new Request.Builder().url(url);
        Iterator iter = headers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry elem = (Map.Entry) iter.next();
            // Request.Builder.header replaces any earlier value of the same name, so each header
            // key ends up with a single value.
            requestBuilder = requestBuilder.header(String.valueOf(elem.getKey()), String.valueOf(elem.getValue()));
        }
        Request request = requestBuilder.post(body).build();
        Call call = client.newCall(request);

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Map resultMap = new HashMap();
                resultMap.put("Message", e.getMessage());
                resultMap.put("LocalizedMessage", e.getLocalizedMessage());
                resultMap.put("errorstr", e.toString());
                onFailed.invoke(resultMap);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unlike the OkHttpUtils branches, a non-200 reply here reports only responsecode,
                // without the body text. A 200 reply with an unparseable body reports both.
                int ret = response.code();
                Map resultMap = new HashMap();
                if (ret == 200) {// 访问成功
                    String responseData = response.body().string();
                    try {
                        onSucceed.invoke(JSON.parseObject(responseData));
                    } catch (Exception e) {
                        e.printStackTrace();
                        resultMap.put("responsecode", ret);
                        resultMap.put("response", responseData);
                        onFailed.invoke(resultMap);
                    }
                } else {// 状态码异常
                    resultMap.put("responsecode", ret);
                    onFailed.invoke(resultMap);
                }
            }
        });
    }

}
