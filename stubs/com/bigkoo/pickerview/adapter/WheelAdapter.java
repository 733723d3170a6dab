// Stand-in for com.bigkoo.pickerview.adapter.WheelAdapter of Android-PickerView (not served): the items of a wheel.
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
