// Stand-in for the Weex SDK (com.taobao.weex.utils.ImageDrawable): a bitmap drawn into the view's size with rounded corners.
package com.taobao.weex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.widget.ImageView;

public class ImageDrawable extends PaintDrawable {
    private int mBitmapWidth;
    private int mBitmapHeight;
    private float[] mCornerRadii;

    /** A bitmap (not gif) becomes an ImageDrawable of the view's size; anything else is returned as it is. */
    public static Drawable createImageDrawable(Drawable original, ImageView.ScaleType scaleType, float[] borderRadius,
                                               int vWidth, int vHeight, boolean gif) {
        if (gif || !(original instanceof BitmapDrawable) || vWidth <= 0 || vHeight <= 0) {
            return original;
        }
        Bitmap bitmap = ((BitmapDrawable) original).getBitmap();
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return original;
        }
        ImageDrawable drawable = new ImageDrawable();
        drawable.mBitmapWidth = bitmap.getWidth();
        drawable.mBitmapHeight = bitmap.getHeight();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        float sx = vWidth / (float) bitmap.getWidth();
        float sy = vHeight / (float) bitmap.getHeight();
        // Every scale type other than CENTER_CROP is stretched to fill the view, as FIT_XY would
        // be, unlike the Weex ImageDrawable, which also handles FIT_CENTER.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            float s = Math.max(sx, sy);
            matrix.setScale(s, s);
            matrix.postTranslate((vWidth - bitmap.getWidth() * s) / 2, (vHeight - bitmap.getHeight() * s) / 2);
        } else {
            matrix.setScale(sx, sy);
        }
        shader.setLocalMatrix(matrix);
        drawable.getPaint().setShader(shader);
        drawable.setIntrinsicWidth(vWidth);
        drawable.setIntrinsicHeight(vHeight);
        drawable.setCornerRadii(borderRadius);
        return drawable;
    }

    public int getBitmapWidth() {
        return mBitmapWidth;
    }

    public int getBitmapHeight() {
        return mBitmapHeight;
    }

    public float[] getCornerRadii() {
        return mCornerRadii;
    }

    @Override
    public void setCornerRadii(float[] radii) {
        mCornerRadii = radii;
        super.setCornerRadii(radii);
    }
}
