/*
 * Saves PDFClientActivity's type and pdfFilePath into the instance-state Bundle and restores them
 * from it, under the keys "type" and "pdf_file_path". The shared helper is built with this class's
 * name and an empty bundler map. save and restore each chain to the superclass injector.
 */
package com.ixvivik.medicaleducation;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

// Generated code from Icepick. Do not modify!
public class PDFClientActivity$$Icepick<T extends PDFClientActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> bundlers = new HashMap<>();
  private static final Injector.Helper helper
      = new Injector.Helper("com.ixvivik.medicaleducation.PDFClientActivity$$Icepick.",
      bundlers);

  // restores the saved state
  @Override public void restore(T target, Bundle state) {
    // A null state means a fresh start, so the fields keep whatever the extras already set.
    if (state == null) {
      return;
    }
    target.type = helper.getInt(state, "type");
    target.pdfFilePath = helper.getString(state, "pdf_file_path");
    super.restore(target, state);
  }

  // saves the current state
  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    helper.putInt(state, "type", target.type);
    helper.putString(state, "pdf_file_path", target.pdfFilePath);
  }
}
