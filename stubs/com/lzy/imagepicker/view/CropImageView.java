// Small stand-in for the com.lzy.imagepicker library, written for this app.
package com.lzy.imagepicker.view;

/**
 * Holds only the crop frame shapes the app passes to ImagePicker.setStyle. This stand-in does not
 * crop.
 */
public final class CropImageView {

    public enum Style {
        RECTANGLE
    }

    private CropImageView() {
    }
}
