// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener.OnItemSelectedListener): told the index a wheel stopped on.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
