// Stand-in for ShareSDK (third-party sign-in and sharing service): only the members the app calls; answers with a fixed test identity.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME, "wb_test_0001", "微博测试用户甲乙丙丁");
    }
}
