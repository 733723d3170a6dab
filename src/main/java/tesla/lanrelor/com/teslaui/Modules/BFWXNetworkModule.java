/*
 * Exposes HTTP transfers and network status to Weex JavaScript, with every result returned through
 * JSCallback arguments. upload, download, post and get read baseurl, url, param and headerfields
 * from the caller's map, turn values into strings through paramsTo, and send them with
 * OkHttpUtils. A plain post (no file list) instead goes to postJsonAsynHttp or postFormAsynHttp,
 * which build their own OkHttpClient and headers through SetHeaders. getNetStatus answers once.
 * addNetStatusListener stores callbacks in the static NetStatusLis list, which NetStatusNotify
 * walks on each status change.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

import tesla.lanrelor.com.teslaui.Modules.network.NetUtil;
import tesla.lanrelor.com.teslaui.util.JsonUtil;

public class BFWXNetworkModule extends WXModule {
    @JSMethod(uiThread = false)
    public void upload(Map param, List<Map> filePaths, final JSCallback Success, final JSCallback showLoading, final JSCallback Failure) {
        // The baseurl key must be present, since toString is called on it directly. When it is
        // empty, nothing is sent and no callback ever fires.
        if (!TextUtils.isEmpty(param.get("baseurl").toString())) {

            String baseUrl = param.get("baseurl").toString();
            String url = param.get("url").toString();
            Map<String, Object> bodyparams_map = (Map) param.get("param");
            Map<String, Object> headfields_map = (Map) param.get("headerfields");

            // All files share one multipart field name, taken from the first entry's name. With an
            // empty list it stays "files".
            String fieldname = "files";
            if (filePaths.size() > 0) {
                fieldname = filePaths.get(0).get("name").toString();
            }

            PostFormBuilder builder = OkHttpUtils
                    .post()
                    .url(baseUrl + url);
            // Headers and params are flattened to strings first. FileHashMap supplies the files,
            // keyed by index plus file name.
            builder.headers(paramsTo(headfields_map))
                    .params(paramsTo(bodyparams_map))
                    .files(fieldname, FileHashMap(filePaths)).build().execute(new Callback() {


                @Override
                public Object parseNetworkResponse(Response response, int i) throws Exception {
                    // The status code and the body text are packed into one map so that onResponse
                    // can branch on the code. The body is read here because it can be read only
                    // once.
                    Map<String, Object> responsedata = new HashMap<String, Object>();
                    responsedata.put("responsecode", response.code());
                    responsedata.put("response", response.body().string());
                    return responsedata;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    e.printStackTrace();
                    Map<String, String> data = new HashMap<String, String>();
                    // When the exception text carries the library's status message, only the last
                    // colon-separated piece is kept as responsecode. For text ending in ": 500"
                    // that piece is " 500", leading space included, since nothing trims it. Any
                    // other exception reports its message, localized message and toString.
                    if (e.toString().contains("reponse's code is")) {
                        String[] errorstrs = e.toString().split(":");
                        data.put("responsecode", errorstrs[errorstrs.length - 1]);
                        Failure.invoke(data);
                    } else {
                        data.put("Message", e.getMessage());
                        data.put("LocalizedMessage", e.getLocalizedMessage());
                        data.put("errorstr", e.toString());
                        Failure.invoke(data);
                    }
                }

                @Override
                public void onResponse(Object o, int i) {
                    // The stored code is an Integer, so the cast unboxes it before comparing with
                    // 200. Any other code sends the whole map, body included, to Failure.
                    if (((Integer) ((Map) o).get("responsecode")) == 200) {
                        try {
                            Log.d("weex_net", ((String) ((Map) o).get("response")));
                            // fastjson parses the body into a map. A body that is not a JSON
                            // object throws, and the exception itself goes to Failure.
                            Map rets = JSON.parseObject((String) ((Map) o).get("response"));
                            // On this path the parsed map goes to showLoading; Success is never
                            // called by upload.
                            showLoading.invoke(rets);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Failure.invoke(e);
                        }

                    } else {

                        Failure.invoke(o);
                    }
                }
            });


        }
    }

    @JSMethod(uiThread = false)
    public void download(Map param, final JSCallback downloading, final JSCallback Success, final JSCallback Failure) {
        if (!TextUtils.isEmpty(param.get("baseurl").toString())) {

            String baseUrl = param.get("baseurl").toString();
            // Unlike the other methods, url may be absent here and then counts as empty.
            String url = param.containsKey("url") ? param.get("url").toString() : "";
            Map<String, Object> bodyparams_map = (Map) param.get("param");
            Map<String, Object> headfields_map = (Map) param.get("headerfields");
            // Without a filename, the last url segment is used: "docs/a.pdf" gives "a.pdf", and a
            // url with no slash is used whole because lastIndexOf returns -1. The name is written
            // into the param map, so it is also sent as a request parameter. The param key must
            // therefore be present.
            if (!bodyparams_map.containsKey("filename")) {
                bodyparams_map.put("filename", url.substring(url.lastIndexOf("/") + 1));
            }
            // The file may be written only inside the app's files directory. Names such as "../x"
            // resolve outside it and are refused. An empty name resolves to the directory itself,
            // which also fails the check.
            if (!isInsideDir(mWXSDKInstance.getContext().getFilesDir(), "/" + bodyparams_map.get("filename").toString())) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("Message", "invalid filename");
                Failure.invoke(data);
                return;
            }
            String method = "get";
            // Any method value other than "get" selects a POST. The value must be a String, or the
            // cast throws.
            if (param.containsKey("method")) {
                method = ((String) param.get("method")).equals("get") ? "get" : "post";
            }
            if (method.equals("get")) {
                GetBuilder builder = OkHttpUtils
                        .get()
                        .url(baseUrl + url);
                // FileCallBack writes the body to the files directory under the checked name. Its
                // onResponse then receives that File.
                builder.headers(paramsTo(headfields_map))
                        .params(paramsTo(bodyparams_map)).build().execute(new FileCallBack(mWXSDKInstance.getContext().getFilesDir().getAbsolutePath(), "/" + bodyparams_map.get("filename").toString()) {


                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        Map<String, String> data = new HashMap<String, String>();
                        if (e.toString().contains("reponse's code is")) {
                            String[] errorstrs = e.toString().split(":");
                            data.put("responsecode", errorstrs[errorstrs.length - 1]);
                            Failure.invoke(data);
                        } else {
                            data.put("Message", e.getMessage());
                            data.put("LocalizedMessage", e.getLocalizedMessage());
                            data.put("errorstr", e.toString());
                            Failure.invoke(data);
                        }


                    }

                    @Override
                    public void onResponse(File file, int i) {
                        // Success receives the absolute path of the saved file. Failure receives
                        // false if the file is missing.
                        if (!file.exists()) {
                            Failure.invoke(false);
                        } else {
                            Success.invoke(file.getAbsolutePath());
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // The progress callback is optional. invokeAndKeepAlive lets the same JS
                        // callback fire for every progress step instead of only once.
                        if (downloading != null) {
                            Map<String, Object> data = new HashMap<String, Object>();
                            data.put("progress", progress);
                            data.put("total", total);
                            downloading.invokeAndKeepAlive(data);
                        }
                    }
                });
            } else {
                PostFormBuilder builder = OkHttpUtils
                        .post()
                        .url(baseUrl + url);
                // Same flow as the GET branch, except the params travel as a POST form rather than
                // in the query string.
                builder.headers(paramsTo(headfields_map))
                        .params(paramsTo(bodyparams_map)).build().execute(new FileCallBack(mWXSDKInstance.getContext().getFilesDir().getAbsolutePath(), "/" + bodyparams_map.get("filename").toString()) {


                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        Map<String, String> data = new HashMap<String, String>();
                        if (e.toString().contains("reponse's code is")) {
                            String[] errorstrs = e.toString().split(":");
                            data.put("responsecode", errorstrs[errorstrs.length - 1]);
                            Failure.invoke(data);
                        } else {
                            data.put("Message", e.getMessage());
                            data.put("LocalizedMessage", e.getLocalizedMessage());
                            data.put("errorstr", e.toString());
                            Failure.invoke(data);
                        }


                    }

                    @Override
                    public void onResponse(File file, int i) {
                        if (!file.exists()) {
                            Failure.invoke(false);
                        } else {
                            Success.invoke(file.getAbsolutePath());
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        if (downloading != null) {
                            Map<String, Object> data = new HashMap<String, Object>();
                            data.put("progress", progress);
                            data.put("total", total);
                            downloading.invokeAndKeepAlive(data);
                        }
                    }
                });
            }


        }
    }

    @JSMethod(uiThread = false)
    public void post(Map param, final JSCallback showLoading, final JSCallback Success, final JSCallback Failure) {
        if (!TextUtils.isEmpty(param.get("baseurl").toString())) {

            String baseUrl = param.get("baseurl").toString();
            String url = param.get("url").toString();
            Map<String, Object> bodyparams_map = (Map) param.get("param");
            Map<String, Object> headfields_map = (Map) param.get("headerfields");

            // A file key switches the request to multipart. Here the field name is always "files",
            // unlike upload, and all three timeouts are 10000 ms.
            List<Map> filePaths = (List<Map>) param.get("file");
            if (filePaths != null) {
                PostFormBuilder builder = OkHttpUtils
                        .post()
                        .url(baseUrl + url);
                builder.headers(paramsTo(headfields_map))
                        .params(paramsTo(bodyparams_map))
                        .files("files", FileHashMap(filePaths)).build().connTimeOut(10000).readTimeOut(10000).writeTimeOut(10000).execute(new Callback() {


                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        Map<String, Object> responsedata = new HashMap<String, Object>();
                        responsedata.put("responsecode", response.code());
                        responsedata.put("response", response.body().string());
                        return responsedata;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        Map<String, String> data = new HashMap<String, String>();
                        if (e.toString().contains("reponse's code is")) {
                            String[] errorstrs = e.toString().split(":");
                            data.put("responsecode", errorstrs[errorstrs.length - 1]);
                            Failure.invoke(data);
                        } else {
                            data.put("Message", e.getMessage());
                            data.put("LocalizedMessage", e.getLocalizedMessage());
                            data.put("errorstr", e.toString());
                            Failure.invoke(data);
                        }
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        if (((Integer) ((Map) o).get("responsecode")) == 200) {
                            try {
                                Log.d("weex_net", ((String) ((Map) o).get("response")));
                                // Success receives the raw body string; no JSON parsing is done on
                                // this path.
                                Success.invoke(((Map) o).get("response"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Failure.invoke(e);
                            }

                        } else {
                            Failure.invoke(o);
                        }
                    }
                });

                // Returning here keeps the JSON or form branch below from sending a second
                // request.
                return;
            }
            // Only an exact "application/json" Content-Type selects the JSON body. A missing
            // header gives the string "null" and falls to the form post. The headerfields key must
            // be present here, since get is called on that map directly.
            if (TextUtils.equals(String.valueOf(headfields_map.get("Content-Type")), "application/json")) {
                postJsonAsynHttp(baseUrl + url, headfields_map, bodyparams_map, showLoading, Success, Failure);
            } else {
                postFormAsynHttp(baseUrl + url, headfields_map, bodyparams_map, showLoading, Success, Failure);
            }

        }
    }

    @JSMethod(uiThread = false)
    public void get(Map param, final JSCallback showLoading, final JSCallback Success, final JSCallback Failure) {
        if (!TextUtils.isEmpty(param.get("baseurl").toString())) {

            String baseUrl = param.get("baseurl").toString();
            String url = param.get("url").toString();
            Map<String, Object> bodyparams_map = (Map) param.get("param");
            Map<String, Object> headfields_map = (Map) param.get("headerfields");
            GetBuilder builder = OkHttpUtils
                    .get()
                    .url(baseUrl + url);
            // GetBuilder appends the params to the url as the query string.
            builder.params(paramsTo(bodyparams_map))
                    .headers(paramsTo(headfields_map)).build().connTimeOut(10000).writeTimeOut(10000)
                    .readTimeOut(10000).execute(new Callback() {


                @Override
                public Object parseNetworkResponse(Response response, int i) throws Exception {
                    Map<String, Object> responsedata = new HashMap<String, Object>();
                    responsedata.put("responsecode", response.code());
                    responsedata.put("response", response.body().string());
                    return responsedata;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    e.printStackTrace();
                    Map<String, String> data = new HashMap<String, String>();
                    if (e.toString().contains("reponse's code is")) {
                        String[] errorstrs = e.toString().split(":");
                        data.put("responsecode", errorstrs[errorstrs.length - 1]);
                        Failure.invoke(data);
                    } else {
                        data.put("Message", e.getMessage());
                        data.put("LocalizedMessage", e.getLocalizedMessage());
                        data.put("errorstr", e.toString());
                        Failure.invoke(data);
                    }
                }

                @Override
                public void onResponse(Object o, int i) {
                    if (((Integer) ((Map) o).get("responsecode")) == 200) {
                        try {
                            Log.d("weex_net", ((String) ((Map) o).get("response")));
                            // A 200 body is parsed as a JSON object. If parsing fails, Failure
                            // receives the raw code-and-body map rather than the exception.
                            Map rets = JSON.parseObject((String) ((Map) o).get("response"));
                            Success.invoke(rets);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Failure.invoke(o);
                        }

                    } else {

                        Failure.invoke(o);
                    }
                }
            });

        }
    }


    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * keeps a sibling such as "files2" from passing as inside "files". An IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, String name) {
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Every value goes through String.valueOf, so a null value becomes "null" and a nested map
     * becomes its toString text. A null map gives an empty result.
     */
    private HashMap<String, String> paramsTo(Map<String, Object> param) {

        HashMap<String, String> mapnew = new HashMap<String, String>();
        if (param != null) {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                mapnew.put(entry.getKey(), String.valueOf(entry.getValue()));

            }
        }
        return mapnew;
    }

    /**
     * Each key is the entry's list index followed by the last path segment: index 0 with
     * "/sdcard/a/b.jpg" gives "0b.jpg". The index keeps two files with the same name from
     * overwriting each other.
     */
    private HashMap<String, File> FileHashMap(List<Map> filePaths) {
        HashMap<String, File> files = new HashMap<String, File>();
        try {
            // indexOf finds the first equal entry, so duplicate entries get the same key and only
            // the last one is kept. An entry without a path throws, which ends the loop; files
            // gathered so far are still returned.
            for (Map item : filePaths) {
                String path = item.get("path").toString();
                String[] paths = path.split("/");
                files.put(filePaths.indexOf(item) + paths[paths.length - 1], new File(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    private void postJsonAsynHttp(String url, Map<String, Object> headparam, Map<String, Object> bodyparam, final JSCallback showLoading, final JSCallback Success, final JSCallback Failure) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = null;
        // A new client is built for every call, with 10-second connect, read and write timeouts.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        try {
            // If the map cannot be turned into JSON, the method returns without calling any
            // callback.
            body = RequestBody.create(mediaType, JsonUtil.Map2JsonStr(bodyparam));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Request request = new Request.Builder()
                .url(url).headers(SetHeaders(headparam))
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the call on OkHttp's own threads, and one of the two callbacks below fires
        // when it ends.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Map<String, String> data = new HashMap<String, String>();
                // Uses the same status-text parsing as the OkHttpUtils error handlers, applied
                // here to an IOException from the raw client.
                if (e.toString().contains("reponse's code is")) {
                    String[] errorstrs = e.toString().split(":");
                    data.put("responsecode", errorstrs[errorstrs.length - 1]);
                    Failure.invoke(data);
                } else {
                    data.put("Message", e.getMessage());
                    data.put("LocalizedMessage", e.getLocalizedMessage());
                    data.put("errorstr", e.toString());
                    Failure.invoke(data);
                }

            }

            @Override
            public void onResponse(Call call, Response response) {
                int responsecode = response.code();
                Map<String, Object> data = new HashMap<String, Object>();
                // Only 200 is treated as success. Other codes send just the code, and the body is
                // not read.
                if (responsecode == 200) {
                    try {
                        String result = response.body().string();
                        Log.d("weex_net", result);
                        // A body that is not a JSON object throws, and the exception object goes
                        // to Failure.
                        Map rets = JSON.parseObject(result);
                        Success.invoke(rets);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Failure.invoke(e);
                    }
                } else {
                    data.put("responsecode", responsecode);
                    Failure.invoke(data);
                }

            }

        });
    }

    private void postFormAsynHttp(String url, Map<String, Object> headparam, Map<String, Object> bodyparam, final JSCallback showLoading, final JSCallback Success, final JSCallback Failure) {
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        FormBody.Builder builder = new FormBody.Builder();
        // Each body value becomes a form field through String.valueOf, so null values are sent as
        // "null".
        if (bodyparam != null) {
            for (Map.Entry<String, Object> entry : bodyparam.entrySet()) {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder()
                .url(url).headers(SetHeaders(headparam))
                .post(builder.build()).build();
        final Call call = mOkHttpClient.newCall(request);
        // The call waits for the server on a thread of its own, so the bridge thread that called
        // post goes on at once, as with the JSON post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = call.execute();
                    // Unlike the JSON post, a non-200 reply also passes the body text as Message.
                    if (response.code() != 200) {
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("responsecode", response.code());
                        data.put("Message", response.body().string());
                        Failure.invoke(data);
                    } else {
                        // Parsing happens inside the try block, so a body that is not JSON reaches
                        // Failure through the catch below.
                        Success.invoke(JSON.parseObject(response.body().string()));
                    }

                } catch (Exception e) {
                    // Network errors, timeouts and parse errors all end here with the same three
                    // fields.
                    e.printStackTrace();
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("Message", e.getMessage());
                    data.put("LocalizedMessage", e.getLocalizedMessage());
                    data.put("errorstr", e.toString());
                    Failure.invoke(data);
                }
            }
        }).start();
    }


    /**
     * Headers.Builder.add appends rather than replaces, and each key is added once with its value
     * as a string. OkHttp throws on header names or values with characters it rejects.
     */
    public Headers SetHeaders(Map<String, Object> params) {
        Headers.Builder headerBuilder = new Headers.Builder();
        if (params != null) {
            for (Object key : params.keySet()) {
                String keystr = key.toString();
                headerBuilder.add(keystr, String.valueOf(params.get(keystr)));
            }
        }
        return headerBuilder.build();
    }

    /**
     * Static, so every module instance and every page adds to the same list. Inside this class,
     * entries leave only when they are null.
     */
    public static ArrayList<JSCallback> NetStatusLis = new ArrayList<JSCallback>();


    @JSMethod
    public void getNetStatus(final JSCallback callback) {
        // From API 23 the active network must carry the validated capability before NetUtil's
        // state is reported. Otherwise NETWORK_NONE is sent, and also when there is no active
        // network, since its capabilities are then null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mWXSDKInstance.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null) {
                Log.d("Avalible", "NetworkCapalbilities:" + capabilities.toString()
                );
                if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    int statusFlag = NetUtil.getNetWorkState(mWXSDKInstance.getContext());
                    callback.invoke(statusFlag);
                } else {
                    callback.invoke(NetUtil.NETWORK_NONE);
                }

            } else {
                callback.invoke(NetUtil.NETWORK_NONE);
            }
        } else {
            // Below API 23 there is no capabilities check, and NetUtil's answer is passed on
            // directly.
            int statusFlag = NetUtil.getNetWorkState(mWXSDKInstance.getContext());
            callback.invoke(statusFlag);
        }

    }

    @JSMethod
    public void addNetStatusListener(JSCallback callback) {
        // The callback is kept for the life of the process. It is only ever called through
        // NetStatusNotify.
        NetStatusLis.add(callback);
    }

    public static void NetStatusNotify(int status) {
        // The iterator's own remove drops null entries, so the list can shrink during the walk
        // without a ConcurrentModificationException.
        Iterator<JSCallback> callbackIterator = NetStatusLis.iterator();

        while (callbackIterator.hasNext()) {
            JSCallback cb = callbackIterator.next();
            if (cb == null) {
                callbackIterator.remove();
                continue;
            }
            // invokeAndKeepAlive keeps each JS callback usable, so every listener hears each later
            // status change too.
            cb.invokeAndKeepAlive(status);
        }
    }
}
