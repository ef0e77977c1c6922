// Replacement of MultiImageSelector, the modified variant the app calls (not served by any registry): only the members the app calls.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/** Sets up and starts MultiImageSelectorActivity; the result comes to the activity's onActivityResult. */
public class MultiImageSelector {

    private int count = 9;
    private int type = MultiImageSelectorActivity.TYPE_IMAGE;
    private boolean showCamera = true;
    private int mode = MultiImageSelectorActivity.MODE_SINGLE;
    private ArrayList<String> origin;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /** Most items that may be chosen in multi mode. */
    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    /** 0 pictures, 1 videos. */
    public MultiImageSelector setType(int type) {
        this.type = type;
        return this;
    }

    /** Puts a camera entry first in the grid. */
    public MultiImageSelector showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /** Paths chosen already (shown as chosen). */
    public MultiImageSelector origin(ArrayList<String> origin) {
        this.origin = origin;
        return this;
    }

    /** Lets up to count items be chosen; without it one item is chosen. */
    public MultiImageSelector multi() {
        this.mode = MultiImageSelectorActivity.MODE_MULTI;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mode);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_TYPE, type);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        if (origin != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, origin);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
