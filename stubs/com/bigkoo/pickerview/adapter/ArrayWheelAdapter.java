// Stand-in for Android-PickerView (com.bigkoo.pickerview.adapter.ArrayWheelAdapter): a list of items for a WheelView (shown by toString()).
package com.bigkoo.pickerview.adapter;

import java.util.ArrayList;

public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    public static final int DEFAULT_LENGTH = 4;

    private final ArrayList<T> items;
    private final int length;

    public ArrayWheelAdapter(ArrayList<T> items) {
        this(items, DEFAULT_LENGTH);
    }

    /** length: the widest item in characters the caller expects (kept as given). */
    public ArrayWheelAdapter(ArrayList<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int indexOf(T item) {
        return items.indexOf(item);
    }
}
