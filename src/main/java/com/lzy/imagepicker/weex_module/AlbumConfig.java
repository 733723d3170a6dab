/*
 * Holds the picker's settings (selection mode, maximum count, whether the camera entry shows, grid
 * column count and theme color) and carries them between components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the same five fields in the same order, and that order must
 * match on both sides. CREATOR rebuilds instances from a parcel. Without explicit setting, fields
 * start as single selection, up to 99 images, camera shown, three columns and a white theme.
 */
package com.lzy.imagepicker.weex_module;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

public class AlbumConfig implements Parcelable {

    /**
     * Android calls this to rebuild instances, and newArray returns an array of the requested size
     * with every slot null.
     */
    public static final Creator<AlbumConfig> CREATOR = new Creator<AlbumConfig>() {
        @Override
        public AlbumConfig createFromParcel(Parcel in) {
            return new AlbumConfig(in);
        }

        @Override
        public AlbumConfig[] newArray(int size) {
            return new AlbumConfig[size];
        }
    };
    /**
     * 默认图片选择器选中的最大个数限制
     **/
    public static final int DEFAULT_MAX_COUNT = 99;
    private int maxCount = DEFAULT_MAX_COUNT;
    private boolean showCamera = true;
    private int selectMode = ImageSelector.MODE_SINGLE;
    private int columnCount = 3; //列数
    @ColorInt
    private int themeColor = Color.WHITE; //主题颜色

    public AlbumConfig() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and any non-zero byte turns
     * back into true for showCamera.
     */
    protected AlbumConfig(Parcel in) {
        selectMode = in.readInt();
        maxCount = in.readInt();
        showCamera = in.readByte() != 0;
        columnCount = in.readInt();
        themeColor = in.readInt();
    }

    /**
     * @return 图片的选择模式
     */
    public int getSelectMode() {
        return selectMode;
    }

    /**
     * 图片的选择模式
     *
     * @param selectMode <p>MODE_MULTI:多选({@link ImageSelector#MODE_MULTI})</p>
     *                   <p>MODE_SINGLE:单选({@link ImageSelector#MODE_SINGLE})</p>
     *                   <p>MODE_LEGACY:支持单选多选 不建议使用({@link ImageSelector#MODE_LEGACY})</p>
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * @return 图片的最大可选数量
     */
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * 设置图片的最大可选数量
     *
     * @param maxCount
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * @return 是否显示照相
     */
    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * 是否显示照相
     *
     * @param showCamera
     */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /**
     * @return 列数
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * 列数
     *
     * @param columnCount
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * @return 主题色
     */
    public int getThemeColor() {
        return themeColor;
    }

    /**
     * 设置主题色
     *
     * @param themeColor 参数需为android.graphics.Color定义的color,如：Color.argb(0,0,0,0)
     */
    public void setThemeColor(@ColorInt int themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectMode);
        dest.writeInt(maxCount);
        // The flag goes into the parcel as a single byte, 1 for true and 0 for false, matching the
        // constructor's read.
        dest.writeByte((byte) (showCamera ? 1 : 0));
        dest.writeInt(columnCount);
        dest.writeInt(themeColor);
    }
}
