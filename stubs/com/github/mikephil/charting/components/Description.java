// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): Description, the text a chart may draw in a corner.
package com.github.mikephil.charting.components;

/**
 * The text stays at its default here, while the library's can be changed.
 */
public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() {
        return text;
    }
}
