/*
 * Resolves where the UI bundle's scripts, resources and images are loaded from: the web, the APK
 * assets, or the app's private files directory. The choice comes from the use_bundle string
 * resource or from the debug switch. checkConfig must run first, because it stores the Context
 * that every resource and path lookup reads through the static field. Path getters build full
 * locations by plain string concatenation of a base URL, a js or res folder, and a relative path.
 * The image helpers then probe these locations in turn (context files, local file, assets, web) to
 * pick a usable URL or a placeholder Drawable.
 */
package tesla.lanrelor.com.teslaui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.taobao.weex.WXEnvironment;

import java.io.File;

import tesla.lanrelor.com.teslaui.R;

public class Bundle_confing {
    private static final String TAG = "Bundle_confing";
    /**
     * Shared by every getter and null until checkConfig is called, so any earlier call ends in a
     * NullPointerException.
     */
    private static Context mcontext;
    public static String web_js = "dist/";
    public static String web_res = "res/";
    public static String web_url = "";
    public static String use_bundle_string = "";
    /**
     * When true, the web getters return the fields above instead of string resources, and
     * getUse_bundle reports web_bundle.
     */
    public static boolean isdebug = false;

    /**
     * Overrides the web paths and turns debug mode on, so getWeb_js("a.js") then yields url + js +
     * "a.js".
     */
    private static void debug_init(String js, String url, String res) {
        web_js = js;
        web_url = url;
        web_res = res;
        isdebug = true;
    }

    /**
     * Besides the flag, this only fills use_bundle_string, which getUse_bundle does not read.
     */
    private static void setDebug(boolean is_debug) {
        isdebug = is_debug;
        use_bundle_string = "web_bundle";
    }

    public static void checkConfig(Context context) {
        mcontext = context;

        // Only context_bundle mode needs folders on disk; both are created here so the paths from
        // getContext_url_js and getContext_url_res name existing directories.
        if (mcontext.getString(R.string.use_bundle).equals("context_bundle")) {
            createContext_url_js_file();
            createContext_url_res_file();
        }
    }

    public static String getAssets_url() {
        return mcontext.getString(R.string.assets_bundle_url);
    }

    public static String getAssets_js() {
        return mcontext.getString(R.string.assets_bundle_js);
    }

    public static String getAssets_js(@NonNull String path) {
        return getAssets_js() + path;
    }

    public static String getAssets_res() {
        return mcontext.getString(R.string.assets_bundle_res);
    }

    public static String getAssets_res(@NonNull String path) {
        return getAssets_res() + path;
    }

    public static String getWeb_url() {
        return isdebug ? web_url : mcontext.getString(R.string.web_bundle_url);
    }

    public static String getWeb_js() {
        return isdebug ? web_js : mcontext.getString(R.string.web_bundle_js);
    }

    public static String getWeb_js(@NonNull String path) {
        // In debug with the defaults, web_url "" and web_js "dist/" turn "index.js" into
        // "dist/index.js"; otherwise the two resource strings and the path are joined the same
        // way.
        return isdebug ? web_url + web_js + path : getWeb_url() + getWeb_js() + path;
    }

    public static String getWeb_res() {
        return isdebug ? web_res : mcontext.getString(R.string.web_bundle_res);
    }

    public static String getWeb_res(@NonNull String path) {
        return isdebug ? web_url + web_res + path : getWeb_url() + getWeb_res() + path;
    }

    public static String getContext_url() {

        // The context_bundle_url value follows a slash, but the js and res names are later
        // appended to this result with no separator added.
        return mcontext.getFilesDir().getAbsolutePath() + "/" + mcontext.getString(R.string.context_bundle_url);
    }

    public static String getContext_file() {
        return mcontext.getFilesDir().getAbsolutePath();
    }

    public static String getContext_js(){
        return mcontext.getString(R.string.context_bundle_js);
    }
    public static String getContext_res(){

        return mcontext.getString(R.string.context_bundle_res);
    }
    public static String getContext_url_js() {
        return getContext_url() + mcontext.getString(R.string.context_bundle_js);
    }

    public static String getContext_url_res() {
        return getContext_url() + mcontext.getString(R.string.context_bundle_res);
    }

    public static String getContext_url_js(@NonNull String path) {
        return getContext_url_js() + path;
    }

    public static String getContext_url_res(@NonNull String path) {
        return getContext_url_res() + path;
    }

    public static boolean createContext_url_js_file() {
        Log.i(TAG, mcontext.getFilesDir().getAbsolutePath() + "/" + mcontext.getString(R.string.context_bundle_url) + mcontext.getString(R.string.context_bundle_js));
        // Returns true when the folder already exists; otherwise mkdirs creates it with any
        // missing parents and reports whether that worked.
        return new File(mcontext.getFilesDir().getAbsolutePath() + "/" + mcontext.getString(R.string.context_bundle_url) + mcontext.getString(R.string.context_bundle_js)).exists() ? true : new File(mcontext.getFilesDir().getAbsolutePath() + "/" + mcontext.getString(R.string.context_bundle_url) + mcontext.getString(R.string.context_bundle_js)).mkdirs();
    }

    public static boolean createContext_url_res_file() {
        Log.i(TAG, mcontext.getFilesDir().getAbsolutePath() + "/" + mcontext.getString(R.string.context_bundle_url) + mcontext.getString(R.string.context_bundle_res));
        return new File(mcontext.getFilesDir().getAbsoluteFile() + "/" + mcontext.getString(R.string.context_bundle_url) + mcontext.getString(R.string.context_bundle_res)).exists() ? true : new File(mcontext.getFilesDir().getAbsoluteFile() + "/" + mcontext.getString(R.string.context_bundle_url) + mcontext.getString(R.string.context_bundle_res)).mkdirs();
    }

    /**
     * 匹配路径 .js
     */
    public static String jsExt(@NonNull String name) {
        // For example "index" becomes "index.js", while "index.js" is left unchanged.
        return name.endsWith(".js") ? name : (name + ".js");
    }


    public static String getIndex() {
        return jsExt(mcontext.getString(R.string.index_page));
    }

    public static String zipExt(@NonNull String name) {
        return name.endsWith(".zip") ? name : (name + ".zip");
    }

    public static String getZip() {
        return zipExt(mcontext.getString(R.string.zip_file));
    }

    public static String getUse_bundle() {
        return isdebug ? "web_bundle" : mcontext.getString(R.string.use_bundle);
    }

    public static String getUse_jsurl() {
        String url = "";
        // Switches on the resource value itself, so debug mode does not pick the branch; an
        // unknown value yields an empty string.
        switch (mcontext.getString(R.string.use_bundle)) {
            case "web_bundle":
                url = getWeb_js();
                break;
            case "assets_bundle":
                url = getAssets_js();
                break;
            case "context_bundle":
                url = getContext_js();
                break;
            default:
        }
        return url;
    }

    public static String getUse_resurl() {
        String url = "";
        // Same selection as getUse_jsurl, applied to the resource folder.
        switch (mcontext.getString(R.string.use_bundle)) {
            case "web_bundle":
                url = getWeb_res();
                break;
            case "assets_bundle":
                url = getAssets_res();
                break;
            case "context_bundle":
                url = getContext_res();
                break;
            default:
        }
        return url;
    }

    public static String getUse_url() {
        String url = "";
        // Same selection again, for the base location the js and res parts are joined to.
        switch (mcontext.getString(R.string.use_bundle)) {
            case "web_bundle":
                url = getWeb_url();
                break;
            case "assets_bundle":
                url = getAssets_url();
                break;
            case "context_bundle":
                url = getContext_url();
                break;
            default:
        }
        return url;
    }

    /**
     * 根据图片路径  动态获取图片路径
     */
    public static String getImgUrl(String url) {
        // 图片路径为空返回空字符串
        if (TextUtils.isEmpty(url)) {
          return "";
        }
        // 网络路径不做修改
        if(url.startsWith("http")){
            return url;
        }
        // Trace for "img/a": the extension helper makes "img/a.png", and web mode returns the web
        // res URL for it. Otherwise an existing copy under the context res folder wins. Otherwise,
        // if "img/a" is not itself a file, the assets and then the web are tried. A path that is
        // an existing local file falls through unchanged.
        if (getUse_bundle().equals("web_bundle")) {
            url = getWeb_res(getImgExtUrl(url));
        } else if (new File(getContext_url_res(getImgExtUrl(url))).exists()) {
            url = getContext_url_res(getImgExtUrl(url));
        } else if (!(new File(url).exists())) {
            // 依次尝试 assets 资源, 失败则使用网络资源
            try {
                // Opening and closing the stream only proves the asset exists; a missing asset
                // throws and sends control to the web fallback.
                mcontext.getAssets().open(getAssets_res(getImgExtUrl(url))).close();
                url = getAssets_url() + getAssets_res(getImgExtUrl(url));
            } catch (Exception e) {
                e.printStackTrace();
                url = getWeb_res(getImgExtUrl(url));
            }
        }

        return url;
    }

    /**
     * Returns null for empty paths, anything starting with "http", web mode, or when every local
     * lookup fails, so callers must handle null.
     */
    public static Drawable getPlaceHolderDrawable(String url) {
        Drawable drawable = null;
        if (TextUtils.isEmpty(url))
            return drawable;
        // 网络路径不做修改
        if (url.startsWith("http"))
            return drawable;
        if (getUse_bundle().equals("web_bundle"))
            return drawable;
        if (new File(getContext_url_res(getImgExtUrl(url))).exists()) {
            drawable = GlideDrawable.createFromPath(getContext_url_res(getImgExtUrl(url)));
        } else if (new File(url).exists()) {
            drawable = GlideDrawable.createFromPath(url);
        } else {
            try {
                // On a missing or unreadable asset the exception is printed and drawable stays
                // null.
                drawable = GlideDrawable.createFromStream(mcontext.getAssets().open(getAssets_res(getImgExtUrl(url))), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    /**
     * 图片路径扩展  用于判断路径类型
     */
    private static String getImgExtUrl(@NonNull String path) {
        // Paths without .png, .jpg or .gif get ".png" appended: "icon" becomes "icon.png", while
        // "a.jpg" stays as it is.
        return (!path.endsWith(".png") && !path.endsWith(".jpg") && !path.endsWith(".gif")) ? path + ".png" : path;
    }

    /**
     *  判断是否用户上传的图片
     *  根据用户校验路径,决定是system 还是 weex 在相对路径下
     */
    public static String getRealImgUrl(String path){
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath(); // 获取SD卡根目录
        String dataPath = WXEnvironment.getApplication().getFilesDir().getAbsolutePath();
        String externalDataPath = WXEnvironment.getApplication().getExternalFilesDir("").getAbsolutePath();
        String cachePath = WXEnvironment.getApplication().getCacheDir().getAbsolutePath();
        String externalcachePath = WXEnvironment.getApplication().getExternalCacheDir().getAbsolutePath();
        // Paths under the SD card root or the app's files or cache directories, internal or
        // external, are returned as real files; any other path is resolved as a bundle image
        // through getImgUrl.
        if(!path.startsWith(sdPath) && !path.startsWith(dataPath) && !path.startsWith(externalDataPath) &&
                !path.startsWith(cachePath) && !path.startsWith(externalcachePath)){
            return getImgUrl(path);
        } else return path;
    }

}
