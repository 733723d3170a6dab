// Stand-in for the Graffiti library (cn.hzw.graffiti.GraffitiListener): what a GraffitiView tells its owner.
package cn.hzw.graffiti;

import android.graphics.Bitmap;

public interface GraffitiListener {
    /** The drawing was saved: the picture with the strokes, and a second bitmap (none here). */
    void onSaved(Bitmap bitmap, Bitmap bitmap1);

    void onError(int code, String msg);

    /** The view has its size and can be drawn on. */
    void onReady();

    void onSelectedText(boolean selected);

    void onEditText(boolean show, String text);
}
