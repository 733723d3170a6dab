// Stand-in for com.bigkoo.pickerview.listener.OnItemSelectedListener of Android-PickerView (not served).
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
