/*
 * Copies the three @State string fields of a WebClientActivity into a Bundle and back, under keys
 * made from the helper's class-name prefix plus "name", "url" and "finish_url", so title, page and
 * finish URL survive recreation.
 */
package com.ixvivik.medicaleducation;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

public class WebClientActivity$$Icepick<T extends WebClientActivity> extends Injector.Object<T> {
  private static final java.util.Map<java.lang.String, Bundler<?>> bundlers = new java.util.HashMap<java.lang.String, Bundler<?>>();
  private static final Injector.Helper helper = new Injector.Helper("com.ixvivik.medicaleducation.WebClientActivity$$Icepick.", bundlers);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means nothing was saved, so the fields keep the values they already hold.
    if (state == null) return;
    target.title = (java.lang.String) helper.getString(state, "name");
    target.url = (java.lang.String) helper.getString(state, "url");
    target.finishUrl = (java.lang.String) helper.getString(state, "finish_url");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    helper.putString(state, "name", target.title);
    helper.putString(state, "url", target.url);
    helper.putString(state, "finish_url", target.finishUrl);
  }
}
