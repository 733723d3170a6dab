// Stand-in for com.lzy.imagepicker.ui.ImageGridActivity of the lzy ImagePicker library (not served),
// in the project's modified form: a grid of the device's images (MediaStore), with a camera cell,
// single or multi selection up to the limit, and extras "TAKE" (open the camera at once) and
// "IMAGES" (preselected ImageItems). The picked paths go to ImageSelector.notifyPicked.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.weex_module.ImageSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {

    public static final int REQUEST_CODE_TAKE = 1001;

    private final ImagePicker imagePicker = ImagePicker.getInstance();
    private final List<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private GridView gridView;
    private TextView countView;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object preselected = getIntent().getSerializableExtra("IMAGES");
        if (preselected instanceof List) {
            for (Object item : (List<?>) preselected) selected.add(((ImageItem) item).path);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        countView = new TextView(this);
        bar.addView(countView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> finishWith(selected));
        done.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
        bar.addView(done);
        root.addView(bar);
        gridView = new GridView(this);
        gridView.setNumColumns(3);
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        loadImages();
        gridView.setAdapter(new GridAdapter());
        gridView.setOnItemClickListener((parent, view, position, id) -> onCellClick(position));
        updateCount();
        if (getIntent().getBooleanExtra("TAKE", false)) takePicture();
    }

    /** The device's images, newest first. */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) images.add(path);
            }
        } finally {
            cursor.close();
        }
    }

    private boolean cameraCell(int position) {
        return imagePicker.isShowCamera() && position == 0;
    }

    private String pathAt(int position) {
        return images.get(imagePicker.isShowCamera() ? position - 1 : position);
    }

    private void onCellClick(int position) {
        if (cameraCell(position)) {
            takePicture();
            return;
        }
        String path = pathAt(position);
        if (!imagePicker.isMultiMode()) {
            List<String> one = new ArrayList<>();
            one.add(imagePicker.isCrop() ? crop(path) : path);
            finishWith(one);
        } else if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < imagePicker.getSelectLimit()) {
            selected.add(path);
        }
        updateCount();
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    private void updateCount() {
        countView.setText(imagePicker.isMultiMode() ? selected.size() + "/" + imagePicker.getSelectLimit() : "");
    }

    private void takePicture() {
        // No EXTRA_OUTPUT is given, so the camera app returns only a small thumbnail Bitmap in the
        // "data" extra, which onActivityResult saves; the library has the camera write the full
        // photo to a file.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_TAKE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_TAKE) return;
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (photo != null) {
            List<String> taken = new ArrayList<>();
            taken.add(save(photo, "IMG_"));
            finishWith(taken);
        } else if (getIntent().getBooleanExtra("TAKE", false)) {
            finish();
        }
    }

    /** Single mode with crop: the centre part in the focus ratio, scaled to the output size. */
    private String crop(String path) {
        // Crops at once with no crop screen; the library's picker opens one where the user
        // positions the image in the focus frame.
        Bitmap source = android.graphics.BitmapFactory.decodeFile(path);
        if (source == null) return path;
        float ratio = (float) imagePicker.getFocusWidth() / imagePicker.getFocusHeight();
        int w = Math.min(source.getWidth(), Math.round(source.getHeight() * ratio));
        int h = Math.min(source.getHeight(), Math.round(w / ratio));
        Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        return save(Bitmap.createScaledBitmap(part, imagePicker.getOutPutX(), imagePicker.getOutPutY(), true), "CROP_");
    }

    private String save(Bitmap bitmap, String prefix) {
        File file = new File(getExternalFilesDir(null), prefix + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }

    private void finishWith(List<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_SELECTED_RESULT, new ArrayList<>(paths)));
        ImageSelector.getInstance().notifyPicked(paths);
        finish();
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size() + (imagePicker.isShowCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return cameraCell(position) ? null : pathAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cell = new ImageView(ImageGridActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (cameraCell(position)) {
                cell.setScaleType(ImageView.ScaleType.CENTER);
                cell.setImageResource(android.R.drawable.ic_menu_camera);
                return cell;
            }
            String path = pathAt(position);
            imagePicker.getImageLoader().displayImage(ImageGridActivity.this, path, cell, cellSize, cellSize);
            cell.setPadding(6, 6, 6, 6);
            cell.setBackgroundColor(selected.contains(path) ? Color.rgb(0x1E, 0x88, 0xE5) : Color.TRANSPARENT);
            return cell;
        }
    }
}
