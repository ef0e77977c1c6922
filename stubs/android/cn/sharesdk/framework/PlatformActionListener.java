// Stand-in for ShareSDK (third-party sign-in and sharing service): only the members the app calls; answers with a fixed test identity.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Outcome of a platform action (Platform.ACTION_USER_INFOR, Platform.ACTION_SHARE), on the main thread. */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
