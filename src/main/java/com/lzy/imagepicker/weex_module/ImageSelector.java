package com.lzy.imagepicker.weex_module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a single instance for the whole process. It holds the config, the results and the
 * listener, and they stay in place between picker launches until overwritten.
 */
public class ImageSelector {

    /**
     * 返回结果列表，是以 {@link String} 类型的图片地址
     **/
    public static final String EXTRA_SELECTED_RESULT = "selected_result";

    /**
     * 配置参数的 key，使用方法请配合 {@link AlbumConfig}
     **/
    public static final String EXTRA_ALBUM_CONFIG = "albumConfig";

    /**
     * 启动图片选择器，requestCode
     **/
    public static final int REQUEST_CODE_PICK = 0x1024;

    /**
     * 启动图片选择（列表），requestCode
     **/
    public static final int REQUEST_CODE_PICK_LIST = 0x3072;

    /**
     * 启动相机拍照，requestCode
     **/
    public static final int REQUEST_CODE_CAMERA = 0x2048;
    /**
     * 启动图片预览（仅查看），requestCode
     **/
    public static final int REQUEST_CODE_PREVIEW = 0x4096;      //仅预览
    /**
     * 多选模式
     **/
    public static final int MODE_MULTI = 0;
    /**
     * 单选模式
     **/
    public static final int MODE_SINGLE = 1;
    /**
     * legacy 模式：单选和多选并存
     */
    @Deprecated //建议使用单选 或者 多选
    public static final int MODE_LEGACY = 0;

    /**
     * 单例
     */
    private static ImageSelector INSTANCE = new ImageSelector();

    /**
     * 图片选择结果
     ***/
    public ArrayList<String> selectedImages;

    /**
     * 图片选择方式1单选，其他多选
     **/
    public int pickType = MODE_MULTI;
    /**
     * 限制参数
     **/
    private AlbumConfig albumConfig;

    public String[] imagePaths;

    public void setPickType(int pickType) {
        this.pickType = pickType;
    }

    private ImageSelector() {
        // The default config is made once, and the setters below write into it in place.
        albumConfig = new AlbumConfig();
    }

    /**
     * Returns true for both a null list and an empty one.
     */
    public boolean isSelectionEmpty() {
        return !(selectedImages != null && selectedImages.size() > 0);
    }

    public void setListener(ImagePickerListener listener) {
        this.listener = listener;
    }


    private ImagePickerListener listener;

    /**
     * 获取本 Module 的 {@link ImageSelector} 的单例对象
     *
     * @return ImageSelector
     */
    public static ImageSelector getInstance() {
        return INSTANCE;
    }

    /**
     * 获得配置参数
     *
     * @return AlbumConfig
     **/
    public AlbumConfig getAlbumConfig() {
        return albumConfig;
    }

    /**
     * 配置参数
     *
     * @param albumConfig
     */
    public void setAlbumConfig(AlbumConfig albumConfig) {
        // The chained setters change whichever object is set here, so a config passed in is
        // changed by later calls.
        this.albumConfig = albumConfig;
    }

    /**
     * 设置选择数量
     *
     * @param max
     * @return ImageSelector
     */
    public ImageSelector setSelectLimit(int max) {
        CommonUtils.checkNotNull(max);
        albumConfig.setMaxCount(max);
        return this;
    }

    /**
     * 设置图片文件地址
     *
     * @param imagePaths
     * @return ImageSelector
     */
    public ImageSelector setImagePaths(String[] imagePaths) {
        this.imagePaths = imagePaths;
        return this;
    }

    /**
     * 选择模式，可选：单选/多选
     *
     * @param selectMode 可选参数：
     *                   <p>{@link ImageSelector#MODE_SINGLE} 单选</p>
     *                   <p>{@link ImageSelector#MODE_MULTI}多选</p>
     *                   <p>{@link ImageSelector#MODE_LEGACY} 单选和多选 不建议使用</p>
     * @return ImageSelector
     */
    public ImageSelector setSelectMode(int selectMode) {
        CommonUtils.checkNotNull(selectMode);
        albumConfig.setSelectMode(selectMode);
        return this;
    }

    /**
     * 是否显示 相机拍照的入口
     *
     * @param showCamera
     * @return ImageSelector
     */
    public ImageSelector setShowCamera(boolean showCamera) {
        CommonUtils.checkNotNull(showCamera);
        albumConfig.setShowCamera(showCamera);
        return this;
    }

    /**
     * 设置每一行显示的列数
     *
     * @param columnCount
     * @return ImageSelector
     */
    public ImageSelector setColumnCount(int columnCount) {
        CommonUtils.checkNotNull(columnCount);
        albumConfig.setColumnCount(columnCount);
        return this;
    }

    /**
     * 设置主题颜色
     *
     * @param themeColor 参数须为 {@link android.graphics.Color} 定义的颜色<br/>
     *                   如：
     *                   <p>{@link android.graphics.Color#WHITE}</p>
     *                   <p>{@link android.graphics.Color#BLACK}</p>
     *                   <p>{@link android.graphics.Color#RED}</p>
     *                   <p>{@link android.graphics.Color#BLUE}</p>
     * @return ImageSelector
     */
    public ImageSelector setThemeColor(@ColorInt int themeColor) {
        CommonUtils.checkNotNull(themeColor);
        albumConfig.setThemeColor(themeColor);
        return this;
    }

    /**
     * 传入 {@link Activity} 启动图片选择
     *
     * @param activity
     */
    public void startPicker(@NonNull Activity activity) {
        // The intent carries no extras. The result comes back to the activity under
        // REQUEST_CODE_PICK.
        final Intent intent = new Intent(activity, ImageGridActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    /**
     * 传入 {@link Context} 启动图片选择，注意，此 {@link Context} 必须是 {@link Activity}
     * @throws IllegalArgumentException 假如传进来的 {@link Context} 不属于 {@link Activity} 类型
     * @param context
     */
    public void startPickerFromContext(@NonNull Context context) {
        // startActivityForResult exists only on Activity, so any other Context is rejected before
        // launching.
        if (!(context instanceof Activity))
            throw new IllegalArgumentException("Require a Activity.class,but find a Context.class");
        startPicker((Activity) context);
    }

    /**
     * 传入 {@link Activity} 启动图片选择（列表）
     *
     * @param activity
     */
    public void startPickerForList(@NonNull Activity activity) {
        // This opens the same grid screen, but with its own request code so the caller can tell
        // list picks apart.
        final Intent intent = new Intent(activity, ImageGridActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_LIST);
    }

    public void notifyPicked(List<String> imagePaths) {
        // With no listener set, the picked paths are dropped without notice.
        if (listener != null) {
            listener.pickerFinish(imagePaths);
        }
    }

    public void notifyImageDeleted(int position) {
        // A position of -1 means there is nothing to delete, and it is ignored.
        if (position != -1 && listener != null) {
            listener.DeleteImage(position);
        }
    }

}
