package com.ixvivik.medicaleducation;

import android.os.Message;

/**
 * 显示结果监听：加载、成功
 */
public interface OnLoadingDialogListener<E> {
    /**
     * 展示内容
     */
    void showContent();

    /**
     * 加载状态存放内容的ResId
     *
     * @return resId
     */
    int getStatusResId();

    /**
     * 显示转圈圈
     */
    void showLoading(Message msg);

    /**
     * 数据加载成功
     */
    void onDataLoaded(E result);
}
