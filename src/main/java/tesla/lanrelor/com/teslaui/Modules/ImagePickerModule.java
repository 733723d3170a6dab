package tesla.lanrelor.com.teslaui.Modules;

import android.app.Activity;
import android.content.Intent;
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


    @JSMethod
    public void imagepicker(Map option, final JSCallback callback) {
        // The listener is set before any activity starts so that picked paths reach this callback.
        imageSelector= ImageSelector.b();
        imageSelector.a(new ImagePickerListener() {
            @Override
            public void pickerFinish(List<String> pickerItems) {
                callback.invoke(pickerItems);
            }
            @Override
            public void DeleteImage(int index) {
            }
        });
        ImagePicker imagePicker= ImagePicker.a();
        imagePicker.a(new GlideImageLoader());
        ArrayList<ImageItem> images = new ArrayList<>();
        if (option.containsKey("paths")){
            // "paths" must be a fastjson JSONArray; each entry is stored through toString.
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
            // The text comparison lets both 1 and "1" take the first branch. Any other value must
            // be an Integer for the cast below.
            if(option.get("num").toString().equals("0")||option.get("num").toString().equals("1")){
                imagePicker.a(false);
            }else{
                imagePicker.a(true);
                imagePicker.a((int)option.get("num"));
            }
        }else{
            imagePicker.a(true);
        }
        if(option.containsKey("cropwidth")){
            imagePicker.d((int)option.get("cropwidth"));
            imagePicker.b(true);
        }else{
            imagePicker.b(false);
        }
        // This branch runs after the cropwidth one, so its b(...) call decides the final value:
        // cropwidth given alone still ends with b(false).
        if(option.containsKey("cropheight")){
            imagePicker.e((int)option.get("cropheight"));
            imagePicker.b(true);
        }else{
            imagePicker.b(false);
        }
        if(option.containsKey("savewidth")){
            imagePicker.b((int)option.get("savewidth"));
        }
        if(option.containsKey("saveheight")){
            imagePicker.c((int)option.get("saveheight"));
        }
        if(option.containsKey("sourceType")){
            // "sourceType" must be a String. "camera" opens the grid with TAKE and returns early,
            // so preselected paths are not passed. Any unknown value is treated like no value.
            if(((String)option.get("sourceType")).equals("album")){
                imagePicker.c(false);
            }else if(((String)option.get("sourceType")).equals("camera")){
                Intent intent = new Intent(mWXSDKInstance.getContext(), ImageGridActivity.class);
                //进入相机界面
                intent.putExtra("TAKE", true);
                mWXSDKInstance.getContext().startActivity(intent);
                return;
            }else{
                imagePicker.c(true);
            }
        }else{
            imagePicker.c(true);
        }
        Intent intent=new Intent(mWXSDKInstance.getContext(), ImageGridActivity.class);
        intent.putExtra("IMAGES", images);
        mWXSDKInstance.getContext().startActivity(intent);
    }


    @JSMethod
    public void imagepreview(String[] filenames, int position, JSCallback callback) {
        ArrayList<ImageItem> images = new ArrayList<>();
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


    /**
     * Does nothing unless "url" is present. Each url serves as both full image and thumbnail, the
     * zoom starts from the screen centre, and preview always opens at the first item.
     */
    @JSMethod
    public void previewImage(Map options) {
        if(options.containsKey("url")){
            JSONArray urls=(JSONArray) options.get("url");
            List<ImageInfo> imageInfo = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                ImageInfo info = new ImageInfo();
                info.bigImageUrl = urls.getString(i);
                info.thumbnailUrl = urls.getString(i);
                info.imageViewX = ScreenUtil.DisplayWidth / 2;
                info.imageViewY = ScreenUtil.DisplayHeight / 2;
                imageInfo.add(info);
            }

            Intent intent = new Intent(mWXSDKInstance.getContext(), ImagePreviewActivity.class);
            Bundle data = new Bundle();
            data.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
            data.putInt("CURRENT_ITEM", 0);
            intent.putExtras(data);
            mWXSDKInstance.getContext().startActivity(intent);
            ((Activity) mWXSDKInstance.getContext()).overridePendingTransition(0, 0);
        }

    }

    @JSMethod
    public void imagepreview(String[] filenames, int position,String delete, final JSCallback callback) {
        // "delete" is compared as text, so only "true" opens the deletable preview. The callback
        // may receive either a path list or an index, and the caller must tell them apart by type.
        if(delete.equals("true")){
            imageSelector= ImageSelector.b();
            imageSelector.a(new ImagePickerListener() {
                @Override
                public void pickerFinish(List<String> pickerItems) {
                    callback.invoke(pickerItems);
                }
                @Override
                public void DeleteImage(int index) {
                    callback.invoke(index);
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
        imageSelector.c(1);
        imageSelector.b(-1);
        imageSelector.d(4);
        imageSelector.a(true);
        return imageSelector;
    }
}
