// Stand-in for okhttputils (com.zhy.http.okhttp.callback.Callback): turns a response into T off the main
// thread; onResponse, onError and inProgress then run on the main looper.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public void inProgress(float progress, long total, int id) {
    }
}
