/*
 * Exposes three image helpers to Weex pages: saving a remote image into the device gallery,
 * reporting an image's pixel size, and opening a full-screen preview of a list of URLs.
 * saveImageToPhotosAlbum first asks for external storage write permission. Once it is granted,
 * Glide decodes the URL to a bitmap and hands it to saveImageToGallery, which writes a JPEG and
 * broadcasts a media scan. Results go back through the JS callback as JSON objects. When the "url"
 * key is absent, each JS method does nothing and invokes no callback.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tesla.lanrelor.com.teslaui.util.ImagePerview.ImageInfo;
import tesla.lanrelor.com.teslaui.util.ImagePerview.ImagePreviewActivity;
import tesla.lanrelor.com.teslaui.util.ScreenUtil;

public class ImageUtilModule extends WXModule {

    /**
     * 将Bitmap保存为本地图片文件并通知系统图库扫描
     */

    public static boolean saveImageToGallery(Context context, Bitmap bmp, JSCallback callback) {
        // Stays false unless compress reports success, so a failed encode gives the "false" reply
        // even though no exception is thrown.
        boolean result = false;
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + "保存图片";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // Named by the current time in milliseconds, e.g. 1500000000000.jpg, so saves made in
        // different milliseconds never collide.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        //用来生成本地图片
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; compress returns false if the bitmap cannot
            // be encoded.
            result = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // 其次把文件插入到系统图库
            Uri localUri = Uri.fromFile(file);
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            context.sendBroadcast(localIntent);

            // Success is reported as the string "true" or "false" here, while the exception path
            // below sends a boolean false plus a message.
            if (result) {
                if (null != callback) {
                    JSONObject data = new JSONObject();
                    data.put("success", "true");
                    callback.invoke(data);
                }
                return true;
            } else {
                if (null != callback) {
                    JSONObject data = new JSONObject();
                    data.put("success", "false");
                    callback.invoke(data);
                }
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (null != callback) {
                JSONObject data = new JSONObject();
                data.put("success", false);
                data.put("message", e.getMessage());
                callback.invoke(data);
            }
        }
        return false;
    }

    /**
     * Expects map "url" to hold a String. The callback is invoked either from saveImageToGallery
     * after the image loads or from onFailed when permission is denied.
     */
    @JSMethod
    public void saveImageToPhotosAlbum(final Map map, final JSCallback callback) {
        if (map.containsKey("url")) {
            AndPermission.with(mWXSDKInstance.getContext()).requestCode(111).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).callback(new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    // Integer.MIN_VALUE in both dimensions is Glide's original-size marker, so the
                    // saved file keeps the source resolution instead of a downsampled copy.
                    Glide.with(mWXSDKInstance.getContext()).load((String) map.get("url")).asBitmap().override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            //下载的图片
                            saveImageToGallery(mWXSDKInstance.getContext(), resource, callback);
                        }
                    });
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    // A denial replies with success false and a message asking the user to enable
                    // SD card read/write permission.
                    JSONObject data = new JSONObject();
                    data.put("success", false);
                    data.put("message", "请开启SD卡读写权限");
                    callback.invoke(data);
                }
            }).start();
        }
    }

    @JSMethod
    public void returnImageSize(Map param, final JSCallback callback) {
        if (param.containsKey("url")) {
            Glide.with(mWXSDKInstance.getContext()).load((String) param.get("url")).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (null != callback) {
                        // A null bitmap yields a bare false rather than an object, so the JS side
                        // must handle both reply shapes.
                        if (null == resource) {
                            callback.invoke(false);
                        } else {
                            JSONObject data = new JSONObject();
                            data.put("width", resource.getWidth());
                            data.put("height", resource.getHeight());
                            callback.invoke(data);
                        }
                    }
                }
            });
        }
    }

    /**
     * "url" must hold a fastjson JSONArray of strings, or the cast fails. Every URL serves as both
     * the large image and the thumbnail, and the preview opens at index 0 with the system
     * transition disabled, which requires the instance context to be an Activity.
     */
    @JSMethod
    public void handleImage(Map param) {
        if (param.containsKey("url")) {
            JSONArray arr = (JSONArray) param.get("url");
            List<ImageInfo> imageInfo = new ArrayList<>();
            for (int i = 0; i < arr.size(); i++) {
                ImageInfo info = new ImageInfo();
                info.bigImageUrl = arr.getString(i);
                info.thumbnailUrl = arr.getString(i);
                // Each entry's anchor is the screen centre, e.g. a 1080 by 1920 display gives 540
                // and 960.
                info.imageViewX = ScreenUtil.DisplayWidth / 2;
                info.imageViewY = ScreenUtil.DisplayHeight / 2;
                imageInfo.add(info);
            }
            Intent intent = new Intent(mWXSDKInstance.getContext(), ImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
            bundle.putInt("CURRENT_ITEM", 0);
            intent.putExtras(bundle);
            mWXSDKInstance.getContext().startActivity(intent);
            ((Activity) mWXSDKInstance.getContext()).overridePendingTransition(0, 0);
        }
    }
}
