/*
 * Shows images full screen in a ViewPager of zoomable PhotoViews. onCreate takes the image list
 * from the Intent, or builds it from picker items, then lays out the pager with an index label on
 * top, jumps to the first page and zooms in from that image's point. The inner adapter reads the
 * same imageInfo list for its count and pages, while the page listener keeps the label in step. A
 * tap on any photo calls finish, which turns off the exit animation.
 */
package tesla.lanrelor.com.teslaui.util.ImagePerview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen, zoomable preview of images. Extras: IMAGE_INFO (a List of {@link ImageInfo}) and
 * CURRENT_ITEM (the page shown first); or the picker's extra_image_items (ImageItem paths) and
 * selected_image_position. A tap closes it.
 */
public class ImagePreviewActivity extends Activity {

    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";

    private List<ImageInfo> imageInfo;
    private ViewPager viewPager;
    private TextView indexView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imageInfo = (List<ImageInfo>) getIntent().getSerializableExtra(IMAGE_INFO);
        int current = getIntent().getIntExtra(CURRENT_ITEM, 0);
        // With no IMAGE_INFO extra the list is built from the picker's extras instead; if those
        // are missing too, it stays empty.
        if (imageInfo == null) {
            imageInfo = new ArrayList<>();
            List<ImageItem> items = (List<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
            for (int i = 0; items != null && i < items.size(); i++) {
                ImageInfo info = new ImageInfo();
                // A picker item carries a single path, which serves as both the big and the small
                // URL; its pivot stays at 0,0.
                info.bigImageUrl = info.thumbnailUrl = items.get(i).path;
                imageInfo.add(info);
            }
            // In this branch the picker's position replaces CURRENT_ITEM.
            current = getIntent().getIntExtra("selected_image_position", 0);
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so page 0 of 5 reads "1/5".
                indexView.setText((position + 1) + "/" + imageInfo.size());
            }
        });
        root.addView(viewPager);
        indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        root.addView(indexView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // With smoothScroll false the jump is immediate. The label is then set by hand, because
        // onPageSelected does not fire when the page is already 0.
        viewPager.setCurrentItem(current, false);
        indexView.setText((current + 1) + "/" + imageInfo.size());
        // Guards the get below, so an empty list or a start past the end skips the animation.
        if (current < imageInfo.size()) {
            // grows out of the point the preview was opened from
            ImageInfo info = imageInfo.get(current);
            // Scales both axes from 0 to 1 around the absolute pixel point (imageViewX,
            // imageViewY) within the pager, over 200 ms; a pivot of 0,0 grows from the top-left
            // corner.
            Animation zoomIn = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.ABSOLUTE, info.imageViewX, Animation.ABSOLUTE, info.imageViewY);
            zoomIn.setDuration(200);
            viewPager.startAnimation(zoomIn);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations removes the window transition, so the preview closes at once.
        overridePendingTransition(0, 0);
    }

    /**
     * Builds each page on demand. The page's key object is the PhotoView itself, which is why
     * isViewFromObject is an identity check.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageInfo.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(ImagePreviewActivity.this);
            ImageInfo info = imageInfo.get(position);
            // Only the big URL is loaded. Glide is bound to this activity, so its loads follow the
            // activity's lifecycle.
            Glide.with(ImagePreviewActivity.this).load(info.bigImageUrl).into(photoView);
            photoView.setOnPhotoTapListener((view, x, y) -> finish());
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages that leave the pager's kept range are removed, and instantiateItem rebuilds
            // them when they are revisited.
            container.removeView((View) object);
        }
    }
}
