/*
 * Shows short or long toasts from text or from a string resource. Every path ends in showToast,
 * which uses the application context and shows nothing when context is null.
 */
package com.ixvivik.medicaleducation.util;

import android.content.Context;
import android.widget.Toast;

public final class Toaster {

  /**
   * 显示较短的Toast.
   */
  public static void showShortToast(Context context, final String text) {
    showToast(context, text, Toast.LENGTH_SHORT);
  }

  /**
   * 显示较短的Toast.
   */
  public static void showShortToast(Context context, final int resId) {
    // The null check comes before getString, which would otherwise dereference a null context.
    if(context!=null)
        showToast(context, context.getApplicationContext().getString(resId), Toast.LENGTH_SHORT);
  }

  /**
   * 显示较长的Toast.
   */
  public static void showLongToast(Context context, final String text) {
    showToast(context, text, Toast.LENGTH_LONG);
  }

  /**
   * 显示较长的Toast.
   */
  public static void showLongToast(Context context, final int resId) {
    if(context!=null)
        showToast(context, context.getApplicationContext().getString(resId), Toast.LENGTH_LONG);
  }

  /**
   * 显示Toast.
   * @param text 文本.
   * @param duration 显示时长.
   */
  public static void showToast(Context context, final String text, final int duration) {
	  // The application context keeps the toast from holding a reference to the caller's activity.
	  if(context!=null)
    Toast.makeText(context.getApplicationContext(), text, duration).show();
  }
}
