// Stand-in for ShareSDK (third-party sign-in and sharing service): only the members the app calls; answers with a fixed test identity.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * One sign-in/share platform. There is no outside service: authorize() and showUser() sign in
 * the platform's fixed test identity, share() succeeds, and each answers the listener on the
 * main thread. Setting {@link #failNext} makes the next of these calls fail with onError.
 */
public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    /** For tests: the next authorize/showUser/share fails (onError) and the switch resets. */
    public static boolean failNext;

    private final String name;
    private final String testUserId;
    private final String testUserName;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name, String testUserId, String testUserName) {
        this.name = name;
        this.testUserId = testUserId;
        this.testUserName = testUserName;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return db.getToken() != null && db.getToken().length() > 0;
    }

    public void removeAccount(boolean removeCookie) {
        db.setUserId(null);
        db.setUserName(null);
        db.setUserIcon(null);
        db.setToken(null);
    }

    /** Signs in; answers onComplete(this, ACTION_USER_INFOR, user info) with the db filled. */
    public void authorize() {
        showUser(null);
    }

    /** Signs in if needed and reads the user; answers like authorize(). */
    public void showUser(String account) {
        if (takeFailure(ACTION_USER_INFOR)) {
            return;
        }
        db.setUserId(testUserId);
        db.setUserName(testUserName);
        db.setUserIcon("");
        db.setToken("token_" + testUserId);
        final HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", testUserId);
        res.put("nickname", testUserName);
        res.put("icon", "");
        answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }

    /** Shares; answers onComplete(this, ACTION_SHARE, null). */
    public void share(ShareParams params) {
        if (takeFailure(ACTION_SHARE)) {
            return;
        }
        answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, null);
                }
            }
        });
    }

    private boolean takeFailure(final int action) {
        if (!failNext) {
            return false;
        }
        failNext = false;
        answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, action, new Throwable(name + " action failed"));
                }
            }
        });
        return true;
    }

    private static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** What is shared. */
    public static class ShareParams {
        private String title;
        private String text;
        private String imageUrl;
        private String url;
        private String titleUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public String toString() {
            return "ShareParams{title=" + title + ", text=" + text + ", imageUrl=" + imageUrl + ", url=" + url
                    + ", titleUrl=" + titleUrl + ", shareType=" + shareType + "}";
        }
    }
}
