// Stand-in for the weex / uni-app module API (the mini-program runtime is a host program): only the members the app calls.
package com.taobao.weex.common;

import android.content.Intent;

/**
 * Base class of a module the mini-program runtime loads. The runtime forwards the activity's
 * results and permission answers to its modules through these two methods.
 */
public abstract class WXModule {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
