// Stand-in for com.lzy.imagepicker.bean.ImageItem of the lzy ImagePicker library (not served).
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String path;
}
