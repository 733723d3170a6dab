// Stand-in for android-pdfview (com.joanzapata.pdfview, not served): draws over the shown page.
package com.joanzapata.pdfview.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
