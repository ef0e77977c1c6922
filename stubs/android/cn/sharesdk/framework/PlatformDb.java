// Stand-in for ShareSDK (third-party sign-in and sharing service): only the members the app calls; answers with a fixed test identity.
package cn.sharesdk.framework;

/** The signed-in account of one platform. Empty until authorisation completes. */
public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getToken() {
        return token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
