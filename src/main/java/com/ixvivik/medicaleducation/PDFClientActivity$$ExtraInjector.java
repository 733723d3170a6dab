/*
 * Fills PDFClientActivity's type and pdfFilePath fields from the extras under the keys "type" and
 * "pdf_file_path". It throws IllegalStateException as soon as either is absent, so both extras are
 * required to start the activity.
 */
package com.ixvivik.medicaleducation;

import com.f2prateek.dart.Dart;

// Generated code from Dart. Do not modify!
public class PDFClientActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, final PDFClientActivity target, Object source) {
    Object value = null;
    value = finder.getExtra(source, "type");
    if(value == null) {
      throw new IllegalStateException("Required extra with key 'type' for field 'type' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    // The extra is cast to Integer and unboxed into the int field, so an extra of another type
    // fails with a ClassCastException.
    target.type = (Integer) value;
    value = finder.getExtra(source, "pdf_file_path");
    if(value == null) {
      throw new IllegalStateException("Required extra with key 'pdf_file_path' for field 'pdf_file_path' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    target.pdfFilePath = (java.lang.String) value;
  }
}
