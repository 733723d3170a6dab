/*
 * Bridges Weex JavaScript to an image picker and to two image preview screens, passing results
 * back through JS callbacks. imagepicker configures the ImagePicker and ImageSelector objects
 * returned by getInstance and then starts ImageGridActivity. Selected paths return through the
 * ImageSelector listener set before the activity starts. The four-argument imagepreview either
 * opens a deletable preview whose listener reports deletions and the final list, or falls back to
 * the plain three-argument preview. previewImage opens a separate gallery from a list of URLs.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.imageloader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.weex_module.ImagePickerListener;
import com.lzy.imagepicker.weex_module.ImageSelector;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tesla.lanrelor.com.teslaui.util.ImagePerview.ImageInfo;
import tesla.lanrelor.com.teslaui.util.ImagePerview.ImagePreviewActivity;
import tesla.lanrelor.com.teslaui.util.ScreenUtil;

public class ImagePickerModule extends WXModule{

    private ImageSelector imageSelector;


    /**
     * The callback reaches JS only through the ImageSelector listener, so the listener has to be
     * set before the picker activity starts.
     */
    @JSMethod
    public void imagepicker(Map option, final JSCallback callback) {
        imageSelector= ImageSelector.getInstance();
        imageSelector.setListener(new ImagePickerListener() {
            @Override
            public void pickerFinish(List<String> pickerItems) {
                callback.invoke(pickerItems);
            }
            @Override
            public void DeleteImage(int index) {
            }
        });
        ImagePicker imagePicker= ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        ArrayList<ImageItem> images = new ArrayList<>();
        if (option.containsKey("paths")){
            // "paths" must be a fastjson JSONArray; each element's toString() becomes the path of
            // an ImageItem that is handed to the grid activity.
            JSONArray patharray = (JSONArray) option.get("paths");
            if (patharray.size() > 0) {
                for (Object path :
                        patharray) {
                    ImageItem item = new ImageItem();
                    item.path = path.toString();
                    images.add(item);
                }
            }
        }
        if(option.containsKey("num")){
            // num is compared as text, so 0 or 1 gives single selection, while for example 3 gives
            // multi-select with a limit of 3, and then num must arrive as an integer for the cast.
            if(option.get("num").toString().equals("0")||option.get("num").toString().equals("1")){
                imagePicker.setMultiMode(false);
            }else{
                imagePicker.setMultiMode(true);
                imagePicker.setSelectLimit((int)option.get("num"));
            }
        }else{
            // Without "num" multi-select is on, and the selection limit is left as the picker
            // already had it.
            imagePicker.setMultiMode(true);
        }
        if(option.containsKey("cropwidth")){
            imagePicker.setFocusWidth((int)option.get("cropwidth"));
            imagePicker.setCrop(true);
        }else{
            imagePicker.setCrop(false);
        }
        // This branch runs after the cropwidth one, so its setCrop(...) call decides the final value:
        // cropwidth given alone still ends with setCrop(false).
        if(option.containsKey("cropheight")){
            imagePicker.setFocusHeight((int)option.get("cropheight"));
            imagePicker.setCrop(true);
        }else{
            imagePicker.setCrop(false);
        }
        // Output sizes are set only when given, otherwise they stay as the picker already had
        // them.
        if(option.containsKey("savewidth")){
            imagePicker.setOutPutX((int)option.get("savewidth"));
        }
        if(option.containsKey("saveheight")){
            imagePicker.setOutPutY((int)option.get("saveheight"));
        }
        if(option.containsKey("sourceType")){
            if(((String)option.get("sourceType")).equals("album")){
                imagePicker.setShowCamera(false);
            }else if(((String)option.get("sourceType")).equals("camera")){
                // The camera path starts the grid activity with TAKE set and returns at once, so
                // the "paths" collected above are not passed along.
                Intent intent = new Intent(mWXSDKInstance.getContext(), ImageGridActivity.class);
                //进入相机界面
                intent.putExtra("TAKE", true);
                mWXSDKInstance.getContext().startActivity(intent);
                return;
            }else{
                imagePicker.setShowCamera(true);
            }
        }else{
            imagePicker.setShowCamera(true);
        }
        Intent intent=new Intent(mWXSDKInstance.getContext(), ImageGridActivity.class);
        intent.putExtra("IMAGES", images);
        mWXSDKInstance.getContext().startActivity(intent);
    }


    /**
     * Not exposed to JS; the four-argument overload calls it when deletion is not requested.
     */
    public void imagepreview(String[] filenames, int position, JSCallback callback) {
        ArrayList<ImageItem> images = new ArrayList<>();
        // An empty array just opens the preview with no items.
        if (filenames.length > 0) {
            for (String path :
                    filenames) {
                ImageItem item = new ImageItem();
                item.path = path;
                images.add(item);
            }
        }
        Intent intent = new Intent(mWXSDKInstance.getContext(), ImagePreviewActivity.class);
        intent.putExtra("extra_image_items", images);
        intent.putExtra("selected_image_position", position);
        intent.putExtra("extra_from_items", true);
        mWXSDKInstance.getContext().startActivity(intent);
    }


    @JSMethod
    public void previewImage(Map options) {
        // Without a "url" key nothing is opened.
        if(options.containsKey("url")){
            JSONArray urls=(JSONArray) options.get("url");
            List<ImageInfo> imageInfo = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                ImageInfo info = new ImageInfo();
                // Each URL serves as both full image and thumbnail, and the start point is the
                // screen centre, taken from ScreenUtil.
                info.bigImageUrl = urls.getString(i);
                info.thumbnailUrl = urls.getString(i);
                info.imageViewX = ScreenUtil.DisplayWidth / 2;
                info.imageViewY = ScreenUtil.DisplayHeight / 2;
                imageInfo.add(info);
            }

            Intent intent = new Intent(mWXSDKInstance.getContext(), ImagePreviewActivity.class);
            Bundle data = new Bundle();
            data.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
            // The gallery always opens at the first URL.
            data.putInt("CURRENT_ITEM", 0);
            intent.putExtras(data);
            mWXSDKInstance.getContext().startActivity(intent);
            ((Activity) mWXSDKInstance.getContext()).overridePendingTransition(0, 0);
        }

    }

    @JSMethod
    public void imagepreview(String[] filenames, int position,String delete, final JSCallback callback) {
        // "delete" is compared as text, so only "true" opens the deletable preview; a call without the
        // flag has its callback here and opens the plain one. The callback may receive either a path
        // list or an index, and the caller must tell them apart by type.
        if(delete.equals("true")){
            imageSelector= ImageSelector.getInstance();
            imageSelector.setListener(new ImagePickerListener() {
                @Override
                public void pickerFinish(List<String> pickerItems) {
                    callback.invoke(pickerItems);
                }
                @Override
                public void DeleteImage(int index) {
                    // invokeAndKeepAlive keeps the callback usable, so every deletion can report
                    // its index, while pickerFinish's invoke delivers the final list.
                    callback.invokeAndKeepAlive(index);
                }
            });
            ArrayList<ImageItem> images = new ArrayList<>();
            if (filenames.length > 0) {
                for (String path :
                        filenames) {
                    ImageItem item = new ImageItem();
                    item.path = path;
                    images.add(item);
                }
            }
            Intent intent = new Intent(mWXSDKInstance.getContext(), ImagePreviewDelActivity.class);
            intent.putExtra("extra_image_items", images);
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items", true);
            mWXSDKInstance.getContext().startActivity(intent);
        }else{
            imagepreview(filenames,position,callback);
        }
    }

    private ImageSelector loadConfig(ImageSelector imageSelector){
        imageSelector.setSelectMode(ImageSelector.MODE_SINGLE);
        imageSelector.setThemeColor(Color.WHITE);
        imageSelector.setColumnCount(4);
        imageSelector.setShowCamera(true);
        return imageSelector;
    }
}
