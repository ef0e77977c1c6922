// Replacement of MultiImageSelector, the modified variant the app calls (not served by any registry): only the members the app calls.
package me.nereo.multi_image_selector.bean;

import java.io.Serializable;

/** One picture or video of the device, as returned in MultiImageSelectorActivity.EXTRA_RESULT_IMAGES. */
public class Image implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    public String name;
    /** Bytes. */
    public long size;
    /** Milliseconds (videos). */
    public long duration;
    public int width;
    public int height;
    /** Path of a thumbnail file for a video, or null. */
    public String videoImg;
}
