// Small stand-in for the com.lzy.imagepicker library, written for this app.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * One image on the device: its file name and its full path.
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String path;
}
