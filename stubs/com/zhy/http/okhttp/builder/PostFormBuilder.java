// Stand-in for okhttputils (com.zhy.http.okhttp.builder.PostFormBuilder): a url-encoded form POST, or a
// multipart POST when files are added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<Object[]> files = new ArrayList<>();

    /** Adds one file part per entry, all under the part name {@code key}; the map key is the file name. */
    public PostFormBuilder files(String key, Map<String, File> files) {
        // A null map is skipped here; okhttputils iterates it unchecked and throws.
        if (files != null) {
            for (Map.Entry<String, File> file : files.entrySet()) {
                this.files.add(new Object[]{key, file.getKey(), file.getValue()});
            }
        }
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Object[] file : files) {
                String fileName = (String) file[1];
                String type = URLConnection.getFileNameMap().getContentTypeFor(fileName);
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart((String) file[0], fileName, RequestBody.create(mediaType, (File) file[2]));
            }
            body = multipart.build();
        }
        // The body is not wrapped here; okhttputils wraps it in a counting body that reports
        // upload progress to the callback.
        return new RequestCall(requestBuilder(url).post(body).build());
    }
}
