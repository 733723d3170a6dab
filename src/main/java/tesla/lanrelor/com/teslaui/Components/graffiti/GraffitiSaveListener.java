/*
 * Writes the drawing as a JPEG when the GraffitiView saves, and reports the outcome as Weex events
 * on the owning Graffiti component. onSaved resolves the target file from Graffiti.savepath,
 * writes it, and fires "save_finish" with the final path. Write failures go through onError as
 * "save_error". onReady sets the pen and background once the view is ready.
 */
package tesla.lanrelor.com.teslaui.Components.graffiti;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.hzw.graffiti.GraffitiListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

class GraffitiSaveListener implements GraffitiListener {
    final Graffiti graffiti;

    GraffitiSaveListener(Graffiti graffiti) {
        this.graffiti = graffiti;
    }

    @Override
    public void onSaved(Bitmap bitmap, Bitmap bitmap1) {

        if (bitmap1 != null) {
            // Only the first bitmap is written, so the second is recycled at once to release its
            // pixels.
            bitmap1.recycle();
        }
        String path = graffiti.savepath;
        File savePath = new File(graffiti.savepath);
        boolean isDir = savePath.isDirectory();
        File dir;
        File file;
        if (TextUtils.isEmpty(path)) {
            File dcimFile = new File(Environment.getExternalStorageDirectory(), "DCIM");
            dir = new File(dcimFile, "Graffiti");
            file = new File(dir, System.currentTimeMillis() + ".jpg");
            // path is rewritten to the file written, here and in the directory case.
            path = file.getAbsolutePath();
        } else if (isDir) {
            dir = new File(graffiti.savepath);
            file = new File(dir, System.currentTimeMillis() + ".jpg");
            path = file.getAbsolutePath();
        } else {
            // A path that is not an existing directory is taken as the file itself. Its parent
            // folder is created if absent.
            file = new File(path);
            dir = file.getAbsoluteFile().getParentFile();
        }
        dir.mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Any exception while opening or compressing sends "save_error" and skips
            // "save_finish". The finally block closes the stream either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
        } catch (Exception e) {
            e.printStackTrace();
            onError(-2, e.getMessage());
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        Map<String, Object> params = new ArrayMap<>();
        params.put("savepath", path);
        graffiti.fireEvent("save_finish", params);

    }

    @Override
    public void onError(int i, String s) {
        graffiti.fireEvent("save_error");
    }

    @Override
    public void onReady() {
        // Sets a black pen 10 units wide and a black view background.
        graffiti.mGraffitiView.setColor(Color.BLACK);
        graffiti.mGraffitiView.setPaintSize(10);
        graffiti.mGraffitiView.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onSelectedText(boolean b) {

    }

    @Override
    public void onEditText(boolean b, String s) {
    }
}
