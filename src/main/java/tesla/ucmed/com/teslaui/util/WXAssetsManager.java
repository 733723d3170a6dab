/*
 * Lists one folder inside the app's bundled assets as AssetsEntity records, through a single
 * instance created when the class loads. Each entry gets its name, its asset path and a flag that
 * says whether it is a folder.
 */
package tesla.ucmed.com.teslaui.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tesla.ucmed.com.teslaui.models.AssetsEntity;

public class WXAssetsManager {
    private static WXAssetsManager instance = new WXAssetsManager();
    private WXAssetsManager(){
        
    }
    
    public static WXAssetsManager getInstance(){
        return instance;
    }
    
    /**
     * 获取文件列表
     * @param path 文件夹名字
     */
    public List<AssetsEntity> getAssetsEntity(Context context,String path){
        List<AssetsEntity> entities = null;
        try {
            String[] AssetsItems = context.getAssets().list(path);
            if(AssetsItems != null){
                List<AssetsEntity> items = new ArrayList<>();
                for(String item :AssetsItems){
                    AssetsEntity entity = new AssetsEntity();
                    entity.name = item;
                    // An empty path means the assets root, so its children get bare names;
                    // otherwise "web" and "a.js" join to "web/a.js".
                    entity.path = (TextUtils.isEmpty(path)?"":path+File.separator)+item;
                    String[] temps = context.getAssets().list(entity.path);
                    // A name counts as a folder only if listing it returns entries, so an empty
                    // folder is reported as a file.
                    entity.isFolder = temps.length != 0;
                    items.add(entity);
                }
                entities = items;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null, not an empty list, when listing throws an IOException or returns null.
        return  entities;
    }
}
