/*
 * Shares one web page to a chosen platform and reports success, failure or cancellation in a short
 * toast. The page's title, text, image and link are fixed when the object is built. Each call
 * builds fresh share parameters, so one instance can share to several platforms in turn.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a page through ShareSDK and tells the user the outcome.
 */
public class ShareUtils {

    /**
     * The order matters: shareByPlatFrom uses its argument as an index into this array, so a value
     * outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, SinaWeibo.NAME};

    private final Context context;
    private final String title, text, imageUrl, href;

    public ShareUtils(Context context, String title, String text, String imageUrl, String href) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.href = href;
    }

    /** 0 WeChat, 1 WeChat moments, 2 QQ, 3 Weibo. */
    public void shareByPlatFrom(int which) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setText(text);
        params.setImageUrl(imageUrl);
        // The link goes into both the url and the title url, so it reaches a platform whichever of
        // the two fields that platform reads.
        params.setUrl(href);
        params.setTitleUrl(href);
        Platform platform = ShareSDK.getPlatform(PLATFORMS[which]);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                ToastUtils.showToast(context, "分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                ToastUtils.showToast(context, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtils.showToast(context, "取消分享");
            }
        });
        platform.share(params);
    }
}
