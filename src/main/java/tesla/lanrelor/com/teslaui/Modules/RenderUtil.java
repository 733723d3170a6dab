/*
 * Static helpers that start rendering a Weex page on a given WXSDKInstance, either from a URL or
 * from template source. The source is chosen by Bundle_confing.getUse_bundle(): "web_bundle" gives
 * a URL, "assets_bundle" reads a packaged asset, and "context_bundle" prefers a file on disk and
 * falls back to the asset. Local sources pass through SimpleCrypto.config_dectypt before use.
 * getPageString returns that source as a string, RenderFunction renders it directly, and the four
 * Render/RenderByUrl overloads fix the page name "default" and the APPEND_ASYNC strategy.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.File;
import java.util.Map;

import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.lanrelor.com.teslaui.util.FileUtil;
import tesla.ucmed.com.teslaui.util.SimpleCrypto;

public class RenderUtil {
    /**
     * Delegates with null options and null initial data.
     */
    public static void RenderByUrl(String url, int width, int height, WXSDKInstance mInstance) {
        RenderByUrl(url, null, null, width, height, mInstance);
    }

    public static void RenderByUrl(String url, Map options, String jsonInitData, int width, int height, WXSDKInstance mInstance) {
        mInstance.renderByUrl("default", url, options, jsonInitData, width, height, WXRenderStrategy.APPEND_ASYNC);
    }

    public static void Render(String template, int width, int height, WXSDKInstance mInstance) {
        Render(template, null, null, width, height, mInstance);
    }

    public static void Render(String template, Map options, String jsonInitData, int width, int height, WXSDKInstance mInstance) {
        mInstance.render("default", template, options, jsonInitData, width, height, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Returns "" for any mode not listed. In "web_bundle" mode the result is whatever getWeb_js
     * gives, which RenderFunction treats as a URL rather than as script.
     */
    public static String getPageString(String page,Context context){
        String code="";
        switch (Bundle_confing.getUse_bundle()){
            case "web_bundle":
                code=Bundle_confing.getWeb_js(page);
                break;
            case "context_bundle":
                // The on-disk copy wins when it exists; otherwise the packaged asset is read and
                // decrypted the same way.
                if(new File(Bundle_confing.getContext_url_js(page)).exists()){
                    code=SimpleCrypto.config_dectypt(FileUtil.loadFile(Bundle_confing.getContext_url_js(page),context));
                }else{
                    code=SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(page),context));
                }
                break;
            case "assets_bundle":
                code=SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(page),context));
                break;
        }
      return code;
    }

    public static void RenderFunction(String page, Context context, WXSDKInstance instance, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        // The prefix test also matches https; the page string then serves as both page name and
        // URL.
        if (page.startsWith("http")) {
            instance.renderByUrl(page, page, options, jsonInitData, flag);
        } else {
            // A mode matching none of these cases renders nothing.
            switch (Bundle_confing.getUse_bundle()) {
                case "web_bundle":
                    instance.renderByUrl(page, Bundle_confing.getWeb_js(page), options, jsonInitData, flag);
                    break;
                case "assets_bundle":

                    instance.render(page, SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(page), context)), options, jsonInitData, flag);
                    break;
                case "context_bundle":
                    if (new File(Bundle_confing.getContext_url_js(page)).exists()) {
                        instance.render(page, SimpleCrypto.config_dectypt(FileUtil.loadFile(Bundle_confing.getContext_url_js(page), context)), options, jsonInitData, flag);
                    } else {
                        instance.render(page, SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(page), context)), options, jsonInitData, flag);
                    }
                    break;
            }
        }

    }
}
