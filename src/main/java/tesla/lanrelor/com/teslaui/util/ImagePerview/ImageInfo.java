/*
 * Serializable so that a List of these can travel as an Intent extra; imageViewX and imageViewY
 * become the zoom-in pivot.
 */
package tesla.lanrelor.com.teslaui.util.ImagePerview;

import java.io.Serializable;

/**
 * One image of the full-screen preview: the large and the small URL, and the screen point the
 * preview opens from.
 */
public class ImageInfo implements Serializable {

    public String bigImageUrl;
    public String thumbnailUrl;
    public int imageViewX;
    public int imageViewY;
}
