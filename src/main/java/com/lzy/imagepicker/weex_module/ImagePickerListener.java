/*
 * Callback contract of the image picker: one call with a list of path strings, one with an int
 * index.
 */
package com.lzy.imagepicker.weex_module;

import java.util.List;

public interface ImagePickerListener {

    void pickerFinish(List<String> paths);

    void DeleteImage(int index);
}
