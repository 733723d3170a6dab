/*
 * PhotoView subclass that sends every way of setting an image through one path. That path wraps
 * the drawable in Weex's ImageDrawable, sized to the layout params minus padding and rounded with
 * the stored border radii, then tells the owning zoomImage it is ready to render. The owner is
 * held weakly after holdComponent, and radii come from setBorderRadius. Each layout change wraps
 * the current drawable again so its size follows the new bounds. Touch events go to PhotoView
 * first and then to any registered WXGesture.
 */
package tesla.lanrelor.com.teslaui.Components.image.zoomImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.taobao.weex.ui.view.IRenderStatus;
import com.taobao.weex.ui.view.gesture.WXGesture;
import com.taobao.weex.ui.view.gesture.WXGestureObservable;
import com.taobao.weex.utils.ImageDrawable;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import uk.co.senab.photoview.PhotoView;

public class zoomImageView extends PhotoView implements IRenderStatus<zoomImage>, WXGestureObservable {
    /**
     * A weak reference, so this view does not keep a discarded component alive.
     */
    private WeakReference<zoomImage> mWeakReference;
    private WXGesture wxGesture;
    private float[] borderRadius;
    /**
     * Remembered so that the rewrap in onLayout keeps the gif flag.
     */
    private boolean gif;
    public zoomImageView(Context context) {
        super(context);
    }


    @Override
    public void setImageResource(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        setImageDrawable(drawable);
    }
    public void setImageDrawable(@Nullable Drawable drawable, boolean isGif) {
        gif=isGif;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Without layout params no target size exists, so the call returns and the drawable is not
        // applied.
        if (lp == null)
            return;
        // The target size is the layout size minus padding; a width of 300 with 10 padding on each
        // side gives 280.
        drawable = ImageDrawable.createImageDrawable(drawable,
                getScaleType(),
                borderRadius,
                lp.width - getPaddingLeft() - getPaddingRight(),
                lp.height - getPaddingTop() - getPaddingBottom(),
                isGif);
        if (drawable instanceof ImageDrawable) {
            ImageDrawable imageDrawable = (ImageDrawable) drawable;
            if (!Arrays.equals(imageDrawable.getCornerRadii(), borderRadius)) {
                imageDrawable.setCornerRadii(borderRadius);
            }
        }
        super.setImageDrawable(drawable);
        if (mWeakReference != null) {
            zoomImage image = mWeakReference.get();
            if (image != null) {
                image.readyToRender();
            }
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        setImageDrawable(drawable, false);
    }

    @Override
    public void setImageBitmap(@Nullable Bitmap bm){
        Drawable drawable =null;
        if(bm!=null){
            drawable  =new BitmapDrawable(getResources(),bm);
        }
        setImageDrawable(drawable);
    }

    @Override
    public void registerGestureListener(WXGesture wxGesture) {
        this.wxGesture = wxGesture;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled=super.onTouchEvent(event);
        // The non-short-circuit OR makes sure the gesture listener always sees the event, even
        // when PhotoView has already handled it.
        return wxGesture != null ? handled | wxGesture.onTouch(this, event) : handled;
    }

    public void setBorderRadius(@NonNull float[] borderRadius) {
        this.borderRadius = borderRadius;
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed,left,top,right,bottom);
        // Only a real bounds change triggers the rewrap, which avoids rebuilding the drawable on
        // every layout pass.
        if (changed)
            setImageDrawable(getDrawable(), gif);
    }

    @Override
    public void holdComponent(zoomImage image) {
        mWeakReference = new WeakReference<zoomImage>(image);
    }
}
