/*
 * Shows one article: a collapsing cover bar and toolbar, an X5WebView with the article HTML, and a
 * footer under it with share buttons, related articles, an ad slot, a like button and the latest
 * comments. onViewCreated runs initViews, initListener, initData and initHandler in that order.
 * initData checks the network, checkVersion loads server settings when none are cached, and
 * getData fetches the detail bean, which then drives loadContent, getComment and the footer
 * widgets. Many click handlers check the shared detailBean field for null before using it. The
 * draw button mirrors the screen through MediaProjection into an ImageReader, and handler message
 * 0 saves a frame and opens the drawing screen.
 */
package com.android.jsbcmasterapp.newsdetail.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import com.tencent.smtt.export.external.interfaces.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.activity.common.TuYaActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.activity.common.WebJsAssist;
import com.android.jsbcmasterapp.adapter.CommentAdpater;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.newsdetail.NewsBiz;
import com.android.jsbcmasterapp.newsdetail.NewsUtil;
import com.android.jsbcmasterapp.newsdetail.adapter.RelatedRecommendAdapter;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.KeyboardWatcher;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.OnKeyboardStateChangeListener;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.TextSizeSetDialog;
import com.android.jsbcmasterapp.view.WebLongClickDialog;
import com.android.jsbcmasterapp.view.X5WebView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import demo.android.com.devlib.NoScrollListView;
import demo.android.com.devlib.ShapeTextview;
import demo.android.com.devlib.utils.TextFontUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * An assist attached to an AppCompatActivity. The activity is passed to super and used as context
 * for views, dialogs and every request. Reading-time fields, the JS bridge and the top-bar
 * listeners used below are inherited members.
 */
public class NewsTopBarAssist extends NewsDetailAssist {

    /**
     * Request code for the screen-capture consent screen started in startIntent. onActivityResult
     * matches it before storing the consent result.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;
    /**
     * Set only on Lollipop and later. On older versions it stays null and the draw button is
     * hidden, so tuya and startIntent are not reached from that button.
     */
    private MediaProjectionManager mMediaProjectionManager;
    /**
     * Built lazily in startIntent from the consent result cached in MyApplication. It is reused by
     * later draw taps and stopped in onDestroy.
     */
    private MediaProjection mMediaProjection = null;
    private VirtualDisplay mVirtualDisplay = null;
    /**
     * The capture target: RGBA_8888 with at most two queued images. It is filled by the virtual
     * display and read by handler message 0. It is closed in onDestroy.
     */
    private ImageReader mImageReader = null;
    public Handler handler;

    public TextView tv_title;
    public ImageView news_img;
    public RelativeLayout loading_bar;
    private AppBarLayout barlayout;
    public TextView replynum_tv;
    public RelativeLayout ll_empty_view;

    private CollapsingToolbarLayout collapsing_toolbar_layout;
    public AnimationDrawable animationDrawable;
    public ImageView loading_img;
    private View line;

    private ImageButton btn_collect;
    private EditText reply_edittext;
    private TextView reply_tv;
    private ImageButton btn_draw, allreply_btn;
    private LinearLayout content_layout;
    private X5WebView news_webview;
    private Toolbar mToolbar;
    private ImageView share_btn;
    private LinearLayout other_layout;
    private TextView tv_prise;
    private KeyboardWatcher keyboardWatcher;
    private ReplyDialog replyDialog;

    private LinearLayout ll_recomment_title, ll_comment_title;
    public LinearLayout ll_spread;
    private View recomment_topline, comment_topline;
    private NoScrollListView list_recommend, list_comment;

    private TextView morereply_tv;

    private RelatedRecommendAdapter recommendAdapter;
    private CommentAdpater commentAdpater;
    private ShapeTextview type_tv;
    private ItemGifColorFilterImageView spread_img;
    public TextView spread_title_tv;

    /**
     * Null until the getData callback assigns it. It can still be null afterwards when the server
     * returns no data, which is why handlers test it.
     */
    public NewsDetailBean detailBean;

    public WebLongClickDialog longClickDialog;

    private LinearLayout ll_share;
    public LinearLayout image_wechatmoments, image_wechat, image_qq, image_sinaweobo;

    /**
     * Article id sent with the detail, like, collect, comment and behaviour requests, and passed
     * to the comment list and drawing screens.
     */
    public String globalId;
    private NewsUtil newsUtil;
    public ShareDialog shareDialog;
    private int toplineColor;
    public ShareUtils shareUtils;
    /**
     * start_time is taken in initViews and end_time in onDestroy. Their difference in whole
     * seconds is the reported reading time.
     */
    public long start_time, end_time;

    /**
     * Only stores the activity and article id. Views and requests start later in onViewCreated.
     */
    public NewsTopBarAssist(AppCompatActivity context, String globalId) {
        super(context);
        this.globalId = globalId;
    }

    @Override
    public int getContentView() {
        return Res.getLayoutID("newdetail_layout_default");
    }

    @Override
    public void onViewCreated(View view) {
        // The order matters. initListener attaches to views found by initViews, and initData may
        // start requests whose callbacks touch those views.
        initViews(view);
        initListener();
        initData();
        initHandler();
    }

    /**
     * Builds this screen's handler. Message 0 grabs a screen frame and opens the drawing screen.
     * Message 1 restarts capture. Message 200 records the web view size after the page loads.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // acquireLatestImage returns null while no frame is queued, so this loop
                        // keeps polling the reader on the handler's thread until the mirror has
                        // produced one.
                        Image image = mImageReader.acquireLatestImage();
                        while (image == null) {
                            image = mImageReader.acquireLatestImage();
                        }
                        int width = image.getWidth();
                        int height = image.getHeight();
                        final Image.Plane[] planes = image.getPlanes();
                        final ByteBuffer buffer = planes[0].getBuffer();
                        int pixelStride = planes[0].getPixelStride();//buffer中的像素间距
                        int rowStride = planes[0].getRowStride();//行间距
                        // Extra bytes at the end of each row beyond the real pixels. For example,
                        // width 1080, pixelStride 4 and rowStride 4352 give 4352 - 4320 = 32
                        // bytes, or 8 padding pixels per row.
                        int rowPadding = rowStride - pixelStride * width;

                        // 创建位图
                        Bitmap bmp = Bitmap.createBitmap(width + rowPadding
                                / pixelStride, height, Bitmap.Config.ARGB_8888);
                        bmp.copyPixelsFromBuffer(buffer);
                        // Crops back to the real width, which drops the padding column on the
                        // right.
                        bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);
                        // Returns the image to the reader. The reader holds only two, so unclosed
                        // images would stop later captures.
                        image.close();
                        // Writes the frame as a PNG with a timestamped name under Const.APP_TEMP
                        // and receives its path.
                        String path = Utils.createFile(context, bmp, Bitmap.CompressFormat.PNG, Const.APP_TEMP, "temp_" + System.currentTimeMillis() + ".png");
                        // A false result from checkStringIsNull is treated as no file written. A
                        // toast is shown, the drawing screen is not opened, and the return skips
                        // super.handleMessage.
                        if (!JsonUtils.checkStringIsNull(path)) {
                            ToastUtils.showToast(context, "操作失败，请确认多媒体访问权限已开启");
                            return;
                        }
                        // Opens the drawing screen with the saved image path and the article id.
                        context.startActivity(new Intent(context, TuYaActivity.class).putExtra("image_path", path).putExtra("globalId", globalId));
                        Utils.redirectTransition(context);
                        break;
                    case 1:
                        startIntent();
                        break;
                    case 200:
                        // Records the web view's size through Utils.getSize with selectors 0 and
                        // 1. webH is applied again in onConfigurationChanged.
                        webW = Utils.getSize(news_webview, 0);
                        webH = Utils.getSize(news_webview, 1);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void initViews(View view) {
        // Clears the consent result cached in MyApplication. Because of this, the first draw tap
        // on each new detail screen asks for capture consent again.
        MyApplication.intent = null;
        MyApplication.result = 0;
        start_time = System.currentTimeMillis();
        toplineColor = context.getResources().getColor(Res.getColorID("gray_header_bg"));

        tv_title = view.findViewById(Res.getWidgetID("tv_title"));
        loading_bar = view.findViewById(Res.getWidgetID("rl_loading"));
        loading_img = view.findViewById(Res.getWidgetID("loading_img"));
        loading_img.setVisibility(View.VISIBLE);
        // The loading drawable is cast to AnimationDrawable. getData starts it and onPageFinished
        // stops it.
        loading_img.setImageResource(Res.getDrawableID("loging_anim"));
        animationDrawable = (AnimationDrawable) loading_img.getDrawable();
        news_img = view.findViewById(Res.getWidgetID("news_img"));
        // The app bar and the divider line are looked up on the activity, not on the inflated
        // view.
        barlayout = context.findViewById(Res.getWidgetID("barlayout"));
        replynum_tv = view.findViewById(Res.getWidgetID("replynum_tv"));
        ll_empty_view = view.findViewById(Res.getWidgetID("ll_empty_view"));
        collapsing_toolbar_layout = view.findViewById(Res.getWidgetID("collapsing_toolbar_layout"));
        line = context.findViewById(Res.getWidgetID("line"));

        mToolbar = view.findViewById(Res.getWidgetID("toolbar"));
        share_btn = view.findViewById(Res.getWidgetID("share_btn"));

        content_layout = view.findViewById(Res.getWidgetID("content_layout"));
        reply_edittext = view.findViewById(Res.getWidgetID("reply_edittext"));
        reply_tv = view.findViewById(Res.getWidgetID("reply_tv"));
        btn_draw = view.findViewById(Res.getWidgetID("btn_draw"));
        allreply_btn = view.findViewById(Res.getWidgetID("allreply_btn"));
        btn_collect = view.findViewById(Res.getWidgetID("btn_collect"));

        // The toolbar becomes the action bar with an up button but no title, because tv_title
        // shows the headline.
        context.setSupportActionBar(mToolbar);
        context.getSupportActionBar().setHomeButtonEnabled(true);
        context.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context.getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.onBackPressed();
            }
        });
        // The web view is created in code and added to content_layout before the footer view at
        // the later addView. It therefore sits above the share, recommend and comment sections.
        news_webview = new X5WebView(context);
        content_layout.addView(news_webview);
        ViewGroup.LayoutParams layoutParams = news_webview.getLayoutParams();
        // Starts at 200dp. onProgressChanged switches it to wrap_content once loading passes 10
        // percent.
        layoutParams.height = Utils.dip2px(context, 200);
        news_webview.setLayoutParams(layoutParams);

        // The detail style comes from the module config, and an empty value counts as "default".
        // The "default" style inflates other_layout_style and hides the share row; any other style
        // inflates other_layout_default and shows it.
        String styleString = ModuleConfig.modulesMap.get("newsdetail").style;
        if (TextUtils.isEmpty(styleString)) styleString = "default";
        View otherView;
        if (styleString.equals("default")) {
            otherView = LayoutInflater.from(context).inflate(Res.getLayoutID("other_layout_style"), null);
        } else {
            otherView = LayoutInflater.from(context).inflate(Res.getLayoutID("other_layout_default"), null);
        }
        ll_share = otherView.findViewById(Res.getWidgetID("ll_share"));
        image_wechatmoments = otherView.findViewById(Res.getWidgetID("image_wechatmoments"));
        image_wechat = otherView.findViewById(Res.getWidgetID("image_wechat"));
        image_qq = otherView.findViewById(Res.getWidgetID("image_qq"));
        image_sinaweobo = otherView.findViewById(Res.getWidgetID("image_sinaweobo"));

        ll_recomment_title = otherView.findViewById(Res.getWidgetID("ll_recomment_title"));
        recomment_topline = otherView.findViewById(Res.getWidgetID("recomment_topline"));
        list_recommend = otherView.findViewById(Res.getWidgetID("list_recommend"));
        list_comment = otherView.findViewById(Res.getWidgetID("list_comment"));
        morereply_tv = otherView.findViewById(Res.getWidgetID("morereply_tv"));

        ll_comment_title = otherView.findViewById(Res.getWidgetID("ll_comment_title"));

        comment_topline = otherView.findViewById(Res.getWidgetID("comment_topline"));
        other_layout = otherView.findViewById(Res.getWidgetID("other_layout"));
        spread_title_tv = otherView.findViewById(Res.getWidgetID("spread_title_tv"));
        type_tv = otherView.findViewById(Res.getWidgetID("type_tv"));
        tv_prise = otherView.findViewById(Res.getWidgetID("tv_prise"));
        ll_spread = otherView.findViewById(Res.getWidgetID("ll_spread"));
        spread_img = otherView.findViewById(Res.getWidgetID("spread_img"));
        // Placeholder image shown in the ad slot until getData sets the real ad image.
        spread_img.setImageResource(Res.getMipMapID("img_default"));
        tv_prise.setTextColor(context.getResources().getColor(Res.getColorID("grey_title")));
        tv_prise.setBackgroundResource(Res.getDrawableID("no_prise_bg"));
        type_tv.setBgStyle(0, 3f, Utils.dip2px(context, 1), Res.getColor("red"));
        Utils.setDrawable(context, 2, tv_prise, Res.getMipMapID("icon_like_off"));

        content_layout.addView(otherView);

        // Media projection needs Lollipop. Below that the draw button is removed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mMediaProjectionManager = (MediaProjectionManager) context.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        } else {
            btn_draw.setVisibility(View.GONE);
        }
        // Sized to the screen from MyApplication. A width or height below 1 falls back to 300dp or
        // 400dp. startIntent still creates the virtual display with MyApplication's raw width and
        // height.
        mImageReader = ImageReader.newInstance(MyApplication.width < 1 ? Utils.dip2px(context, 300) : MyApplication.width, MyApplication.height < 1 ? Utils.dip2px(context, 400) : MyApplication.height, PixelFormat.RGBA_8888, 2);
        if (styleString.equals("default")) {
            ll_share.setVisibility(View.GONE);
        } else {
            ll_share.setVisibility(View.VISIBLE);
            // The share buttons follow HomBiz.sharePlatform. Code 1 enables both of the first two
            // buttons, while codes 2 and 3 enable one button each.
            image_wechatmoments.setVisibility(HomBiz.sharePlatform.contains(1) ? View.VISIBLE : View.GONE);
            image_wechat.setVisibility(HomBiz.sharePlatform.contains(1) ? View.VISIBLE : View.GONE);
            image_qq.setVisibility(HomBiz.sharePlatform.contains(2) ? View.VISIBLE : View.GONE);
            image_sinaweobo.setVisibility(HomBiz.sharePlatform.contains(3) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void baseShare() {
        //分享
        if (detailBean != null) {
            String shareThumbnail = detailBean.articleCover;
            if (JsonUtils.checkStringIsNull(detailBean.shareThumbnail)) {
                shareThumbnail = detailBean.shareThumbnail;
            }
            shareDialog = new ShareDialog(context, false, detailBean.title, detailBean.summary, shareThumbnail, detailBean.href);
            shareDialog.onItemClickListener = onItemClickListener;
            shareDialog.onTextSizeChangeListener = onTextSizeChangeListener;
            shareDialog.IsFavourited = detailBean.isFavourite;
            shareDialog.docFrom = detailBean.articleFrom;
            shareDialog.globalId = detailBean.getGlobalId();
            shareDialog.show();

        } else {
            ToastUtils.showToast(context, "数据为空");
        }
    }

    private void initListener() {
        // Fades the toolbar scrim with the scroll and swaps the back and more icons when the bar
        // reaches fully expanded or fully collapsed.
        barlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private static final int SHOWN = 0;
            private static final int HIDDEN = 1;
            private static final int OTHER_STATE = 2;
            private static final int INITIAL = 3;

            // The state starts as INITIAL, which matches neither SHOWN nor HIDDEN, so the first
            // offset event always sets the icons.
            private int mCurrentState = INITIAL;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 (fully expanded) to minus the total scroll range
                // (collapsed). The scale is its fraction. For example, range 300 and an offset of
                // -150 give 0.5, a half-opaque white scrim.
                float scale = (float) Math.abs(verticalOffset * 1.0) / appBarLayout.getTotalScrollRange();
                collapsing_toolbar_layout.setContentScrimColor(Utils.changeAlpha(Color.WHITE, scale));
                // Fully expanded: white icons over the cover image. They are only set when the
                // state changes, so repeated zero offsets do not reset the icons.
                if (verticalOffset == 0) {
                    if (mCurrentState != SHOWN) {
                        mToolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
                        share_btn.setImageResource(Res.getMipMapID("btn_back_more"));
                    }
                    mCurrentState = SHOWN;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != HIDDEN) {
                        mToolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
                        share_btn.setImageResource(Res.getMipMapID("icon_more"));
                    }
                    mCurrentState = HIDDEN;
                } else if (mCurrentState != OTHER_STATE) {
                    mCurrentState = OTHER_STATE;
                }
            }
        });

        // JavaScript is needed for the loadFinish call in onPageFinished and for the WebJsAssist
        // bridge added below.
        news_webview.getSettings().setJavaScriptEnabled(true);
        news_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        news_webview.setWebViewClient(new WebViewClient() {

            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels loading that resource.
                sslErrorHandler.cancel();
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every link is handled here, since the method returns true. URLs with the
                // mini-program prefix go to Configs.downloadUniMp. Every other URL, including
                // empty ones, opens WebJSActivity with the url extra.
                if (!TextUtils.isEmpty(url) && url.startsWith("http://jsbc-unimp/?")) {
                    ToastUtils.showToast(context, "正在打开小程序");
                    Configs.downloadUniMp(context, url, true);
                } else {
                    context.startActivity(new Intent(context, WebJSActivity.class).putExtra("url", url));
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // When the page finishes, the spinner is hidden and stopped, the footer is shown
                // and the page's loadFinish function is called. Message 200 is posted 200 ms later
                // so the size is read after layout.
                loading_bar.setVisibility(View.GONE);
                animationDrawable.stop();
                other_layout.setVisibility(View.VISIBLE);
                webView.loadUrl("javascript:loadFinish()");
                handler.sendEmptyMessageDelayed(200, 200);
                super.onPageFinished(webView, url);
            }
        });

        //加载进度
        news_webview.setWebChromeClient(new WebChromeClient() {

            /**
             * 加载进度回调
             */
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                System.out.println("onProgressChanged:" + newProgress);
                // From 10 percent onward, each progress event sets the web view to wrap_content
                // and hides the spinner. This also undoes the half-screen height set by a
                // text-size change.
                if (newProgress >= 10) {
                    resetWebViewSize(false);
                    loading_bar.setVisibility(View.GONE);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });

        // The bridge is exposed under ConstData.WEB_JS. getData later fills in its readNewsBgImg
        // and publisher fields.
        webJsAssist = new WebJsAssist(context, news_webview);
        news_webview.addJavascriptInterface(webJsAssist, ConstData.WEB_JS);

        //WebView长按事件
        news_webview.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                final WebView.HitTestResult hitTestResult = news_webview.getHitTestResult();
                //图片类型
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    if (longClickDialog != null) {
                        longClickDialog.dismiss();
                    }
                    longClickDialog = new WebLongClickDialog(context, hitTestResult.getExtra());
                    longClickDialog.show();
                }
                return false;
            }
        });

        tv_prise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An already-liked article only shows a toast. Otherwise prise sends the like,
                // including when detailBean has not loaded yet.
                if (detailBean != null && detailBean.isLiked == 1) {
                    ToastUtils.showToast(context, Res.getString("hase_prised"));
                } else {
                    prise();
                }
            }
        });

        reply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing a comment needs a loaded bean, allowComment not equal to 0, and a
                // logged-in user. Otherwise the login screen is opened by class name.
                if (detailBean == null){
                    ToastUtils.showToast(context,"获取数据为空");
                    return;
                }
                    if (detailBean.allowComment == 0) {
                        ToastUtils.showToast(context,"当前内容不支持评论");
                        return;
                    }
                if (Configs.isLogin(context)) {
                    showReplyDialog();
                } else {
                    context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                    Utils.redirectTransition(context);
                }
            }
        });

        // When the keyboard hides, the reply dialog and any dialog opened by the comment adapter
        // are dismissed too.
        keyboardWatcher = KeyboardWatcher.get().init(context, context.getWindow().getDecorView(), new OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardStateChange(boolean visible, int keyboardHeight) {
                if (visible == false) {
                    if (replyDialog != null) {
                        replyDialog.dismiss();
                    }
                    if (commentAdpater != null) {
                        commentAdpater.disMissDialog();
                    }

                }
            }
        });

        btn_draw.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View view) {
                // Hides the soft keyboard before tuya starts the capture flow.
                Utils.hideSoftKeyboard(context);
                tuya();
            }
        });

        allreply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailBean == null){
                    ToastUtils.showToast(context,"数据为空");
                    return;
                }
                if (detailBean.allowComment == 0) {
                    ToastUtils.showToast(context,"当前内容不支持评论");
                    return;
                }
                context.startActivity(new Intent(context, CommentListActivity.class).putExtra("globalId",globalId));
                Utils.redirectTransition(context);
            }
        });

        btn_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login comes first. Then isFavourite 0 calls collect and any other value calls
                // cancalCollect.
                if (Configs.isLogin(context)) {
                    if (detailBean == null){
                        ToastUtils.showToast(context,"数据为空");
                        return;
                    }
                        if (detailBean.isFavourite == 0) {
                            collect();
                        } else {
                            cancalCollect();
                        }
                }else{
                    context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                    Utils.redirectTransition(context);
                }
            }
        });

        morereply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full comment list without checking the bean. getComment shows this
                // link only when more than 3 comments came back.
                context.startActivity(new Intent(context, CommentListActivity.class).putExtra("globalId",globalId));
                Utils.redirectTransition(context);
            }
        });

        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailBean == null){
                    ToastUtils.showToast(context,"数据为空");
                    return;
                }
                // Thumbnail choice: shareThumbnail when checkStringIsNull accepts it, otherwise
                // articleCover.
                shareDialog = new ShareDialog(context, false, detailBean.title, detailBean.summary,
                        JsonUtils.checkStringIsNull(detailBean.shareThumbnail) ? detailBean.shareThumbnail : detailBean.articleCover
                        , detailBean.href);
                shareDialog.onItemClickListener = onItemClickListener;
                shareDialog.onTextSizeChangeListener = onTextSizeChangeListener;
                shareDialog.IsFavourited = detailBean.isFavourite;
                shareDialog.docFrom = detailBean.articleFrom;
                shareDialog.globalId = detailBean.getGlobalId();
                shareDialog.show();
            }
        });

        image_wechatmoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailBean == null){
                    ToastUtils.showToast(context,"数据为空");
                    return;
                }
                // Each platform button builds a new ShareUtils, passing shareThumbnail for both
                // image arguments. The four buttons use platform codes 1, 0, 2 and 3 in the order
                // they are declared.
                shareUtils = new ShareUtils(context, detailBean.title, detailBean.shareThumbnail, detailBean.shareThumbnail, detailBean.href);
                shareUtils.shareByPlatFrom(1);
            }
        });

        image_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailBean == null){
                    ToastUtils.showToast(context,"数据为空");
                    return;
                }
                shareUtils = new ShareUtils(context, detailBean.title, detailBean.shareThumbnail, detailBean.shareThumbnail, detailBean.href);
                shareUtils.shareByPlatFrom(0);
            }
        });

        image_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailBean == null){
                    ToastUtils.showToast(context,"数据为空");
                    return;
                }
                shareUtils = new ShareUtils(context, detailBean.title, detailBean.shareThumbnail, detailBean.shareThumbnail, detailBean.href);
                shareUtils.shareByPlatFrom(2);
            }
        });

        image_sinaweobo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailBean == null){
                    ToastUtils.showToast(context,"数据为空");
                    return;
                }
                shareUtils = new ShareUtils(context, detailBean.title, detailBean.shareThumbnail, detailBean.shareThumbnail, detailBean.href);
                shareUtils.shareByPlatFrom(3);
            }
        });
    }

    /**
     * detailBean is not null-checked here because both places that build the share dialog return
     * early when it is null.
     */
    private ShareDialog.OnItemSelectListener onItemClickListener = new ShareDialog.OnItemSelectListener() {
        @Override
        public void onItemSelect(int position) {
            if (Configs.isLogin(context)) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                // Position 5 toggles the favourite. Every other position only dismisses the
                // dialog, for a logged-in user.
                if (position == 5) {
                    if (detailBean.isFavourite == 0) {
                        collect();
                    } else {
                        cancalCollect();
                    }
                }
            } else {
                context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                Utils.redirectTransition(context);
            }
        }
    };

    private TextSizeSetDialog.OnTextSizeChangeListener onTextSizeChangeListener = new TextSizeSetDialog.OnTextSizeChangeListener() {
        @Override
        public void onTextSizeChange(String size) {
            // Scrolls to the top and sets a half-screen height before reloading. The next progress
            // event past 10 restores wrap_content. The four size labels map to levels 0 to 3, and
            // an unknown label loads nothing.
            news_webview.scrollTo(0, 0);
            resetWebViewSize(true);
            switch (size) {
                case "小":
                    loadContent(0);
                    break;
                case "标准":
                    loadContent(1);
                    break;
                case "大":
                    loadContent(2);
                    break;
                case "超大":
                    loadContent(3);
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Re-enables the draw button that tuya disabled, so it works again after the consent or
        // drawing screen has covered this one.
        btn_draw.setEnabled(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void tuya() {
        // Disabled so repeated taps cannot start several captures. It stays disabled after a
        // failed permission check until the next onPause.
        btn_draw.setEnabled(false);
        //检测权限
        if (MyApplication.checkPermession(context)) {
            startIntent();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startIntent() {
        // Reuses the consent cached in MyApplication. RESULT_OK is -1, so a granted consent passes
        // the non-zero check, and the reset to 0 in initViews forces a new request.
        if (MyApplication.intent != null && MyApplication.result != 0) {
            if (mMediaProjection == null) {
                mMediaProjection = mMediaProjectionManager.getMediaProjection(MyApplication.result, MyApplication.intent);
            }
            // The mirror uses the full screen size and density and draws into the reader's
            // surface. The frame is read 300 ms later by handler message 0. The mirror of an
            // earlier tap is released first.
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
            }
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror",
                    MyApplication.width, MyApplication.height, MyApplication.screenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);
            handler.sendEmptyMessageDelayed(0, 300);
        } else {
            // With no usable consent, the system consent screen is opened. onActivityResult stores
            // the answer and calls back into this method.
            context.startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
            Utils.redirectTransition(context);
        }
    }

    /**
     * Reused argument list for deleteRecord. cancalCollect clears and refills it so it holds only
     * this article's id.
     */
    ArrayList<String> globalIds = new ArrayList<>();

    //收藏
    private void collect() {
        // Adds this article to favourites. The server message is always shown, and the bean and
        // icon change only on code 200.
        HomBiz.getInstance().collection(context, globalId, 0, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean data) {
                ToastUtils.toast(context, msg);
                if (code == 200) {
                        detailBean.isFavourite = 1;
                        btn_collect.setImageResource(Res.getMipMapID("icon_collect_on"));
                }
            }
        });
    }

    //取消收藏
    private void cancalCollect() {
        globalIds.clear();
        globalIds.add(globalId);
        // Removes the favourite through the records API with type 3. On code 200 the bean and icon
        // are reset.
        MeBiz.getInstance().deleteRecord(context, 3, globalIds, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean data) {
                ToastUtils.toast(context, msg);
                if (code == 200) {
                    detailBean.isFavourite = 0;
                    btn_collect.setImageResource(Res.getMipMapID("icon_collect_off"));
                }
            }
        });
    }

    //弹出回复伪Dialog
    private void showReplyDialog() {
        // After a reply is sent, the full comment list is opened and the inline comments are
        // reloaded.
        replyDialog = new ReplyDialog(context, new ReplyDialog.OnFinshListener() {
            @Override
            public void finish() {
                context.startActivity(new Intent(context,CommentListActivity.class).putExtra("globalId",globalId));
                getComment();
            }
        });
        replyDialog.globalId = globalId;
        replyDialog.show();
    }

    //点赞
    private void prise() {
        // Sends a like for this article with an empty second id.
        HomBiz.getInstance().prise(context, globalId, "", 0, false, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean data) {
                ToastUtils.showToast(context, msg);
                if (code == 200) {
                    // The count shown is the loaded likeCount plus one. isLiked is set, so a
                    // second tap shows "already liked" instead of liking again.
                    detailBean.isLiked = 1;
                    tv_prise.setText(detailBean.likeCount + 1 + " 赞");
                    tv_prise.setTextColor(context.getResources().getColor(Res.getColorID("white")));
                    tv_prise.setBackgroundResource(Res.getDrawableID("prise_bg"));
                    Utils.setDrawable(context, 2, tv_prise, Res.getMipMapID("icon_like_white"));
                }
            }
        });
    }

    private void resetWebViewSize(boolean isHalf) {
        ViewGroup.LayoutParams layoutParams = news_webview.getLayoutParams();
        if (isHalf) {
            // Half the screen height. For example, a height of 1920 gives 960.
            layoutParams.height = MyApplication.height / 2;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        news_webview.setLayoutParams(layoutParams);
    }

    private void initData() {
        // Network state 0 is treated as offline. The empty view is shown, and its reload button
        // checks the network again before calling checkVersion.
        if (NetTools.getInstance().getNetworkState(context) == 0) {
            View noNetView = LayoutInflater.from(context).inflate(Res.getLayoutID("view_no_net"), null);
            View backView = LayoutInflater.from(context).inflate(Res.getLayoutID("image_back"), null);
            ImageView imageBack = backView.findViewById(Res.getWidgetID("imageback"));
            LinearLayout ll_no_net = noNetView.findViewById(Res.getWidgetID("ll_no_net"));
            TextView tv_reload = ll_empty_view.findViewById(Res.getWidgetID("tv_reload"));
            tv_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetTools.getInstance().getNetworkState(context) == 0) {
                        ToastUtils.showToast(context, "无网络");
                        return;
                    }
                    checkVersion();
                }
            });

            imageBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.onBackPressed();
                }
            });

            ll_empty_view.setVisibility(View.VISIBLE);
        } else {
            checkVersion();
        }
    }

    public void checkVersion() {
        // When no server map is cached, the app settings are fetched first. getData runs in the
        // callback whatever the result code.
        if (Urls.serverMap == null || Urls.serverMap.size() == 0) {
            HomBiz.getInstance().appServion(context, new OnHttpRequestListener<AppVersionBean>() {
                @Override
                public void onResult(int code, String msg, AppVersionBean data) {
                    getData();
                }
            });
        } else {
            getData();
        }
    }

    private void getData() {
        // Shows the spinner, starts its animation and hides the empty view before the detail
        // request.
        loading_bar.setVisibility(View.VISIBLE);
        animationDrawable.start();
        ll_empty_view.setVisibility(View.GONE);
        NewsBiz.getInstance().obtainNewsDetail(context, globalId, new OnHttpRequestListener<NewsDetailBean>() {
            @Override
            public void onResult(int code, String msg, NewsDetailBean data) {
                // The app bar starts hidden and is shown only after a cover image has loaded.
                barlayout.setVisibility(View.GONE);
                // Null data only shows a toast and hides the spinner. The code continues, and
                // later steps check data for null themselves.
                if (data == null) {
                    ToastUtils.showToast(context, "数据为空");
                    loading_bar.setVisibility(View.GONE);
                }
                // Code 400 shows the server message and closes the screen 2 seconds later. The
                // rest of the setup is skipped.
                if (code == 400) {
                    ToastUtils.showToast(context, msg);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            context.onBackPressed();
                        }
                    }, 2000);
                    return;
                }

                if (newsUtil == null) newsUtil = new NewsUtil();

                // With a cover URL, the bar height becomes width * 420 / 750 once the image loads;
                // a width of 1080 gives 604. The bar stays hidden when the context is the main
                // screen. When it is shown, onHideTorbar is called.
                if (data != null && JsonUtils.checkStringIsNull(data.articleCover)) {
                    ImageLoader.getInstance().displayImage(data.articleCover, news_img, MyApplication.initDisplayImageOptions(context), new ImageLoadingListenerAdapter() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                ViewGroup.LayoutParams layoutParams = barlayout.getLayoutParams();
                                layoutParams.height = MyApplication.width * 420 / 750;
                                barlayout.setLayoutParams(layoutParams);
                            }
                            barlayout.setVisibility(InstanceOfUtils.isInstanceOfMain(context) ? View.GONE : View.VISIBLE);
                            if (barlayout.getVisibility() == View.VISIBLE && onHiddenTopBarListener != null) {
                                onHiddenTopBarListener.onHideTorbar();
                            }
                        }
                    });
                } else {
                    // Without a cover the dark icons are used right away, the bar stays hidden,
                    // and the divider line listener is told to show the line.
                    mToolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
                    share_btn.setImageResource(Res.getMipMapID("icon_more"));
                    barlayout.setVisibility(View.GONE);
                    if (showLineListener != null) {
                        showLineListener.showLine();
                    }
                }

                // Assigned after the cover handling but before loadContent, which reads it.
                detailBean = data;

                // The stored text-size progress, 33 by default, maps to four levels: below 16
                // gives 0, 16 to 49 gives 1, 50 to 87 gives 2, and 88 or more gives 3. The default
                // 33 therefore loads level 1.
                int textProgress = Utils.obtainIntData(context, "textprogress", 33);
                if (textProgress < 16) {
                    loadContent(0);
                } else if (textProgress >= 16 && textProgress < 50) {
                    loadContent(1);
                } else if (textProgress >= 50 && textProgress < 88) {
                    loadContent(2);
                } else {
                    loadContent(3);
                }
                // Comments are requested only when allowComment is 1.
                if (data != null && data.allowComment == 1)
                getComment();

                if (data != null) {
                    tv_title.setText(data.title);
                    TextFontUtils.setFonts(context,tv_title);
                    webJsAssist.readNewsBgImg = data.shareThumbnail;
                    webJsAssist.publisher = data.publisher;
                    tv_prise.setText(detailBean.likeCount + " 赞");
                    // The comment count badge is shown only for a count above 0. Otherwise it
                    // keeps its visibility from the layout.
                    if (data.commentCount > 0) {
                        replynum_tv.setText("" + data.commentCount);
                        replynum_tv.setVisibility(View.VISIBLE);
                    }
                    if (data.isFavourite == 0) {
                        btn_collect.setImageResource(Res.getMipMapID("icon_collect_off"));
                    } else {
                        btn_collect.setImageResource(Res.getMipMapID("icon_collect_on"));
                    }
                    if (data.allowLike == 0) {
                        tv_prise.setVisibility(View.GONE);
                    } else {
                        tv_prise.setVisibility(View.VISIBLE);
                    }
                    if (data.isLiked == 0) {
                        tv_prise.setTextColor(context.getResources().getColor(Res.getColorID("prise_gray")));
                        tv_prise.setBackgroundResource(Res.getDrawableID("no_prise_bg"));
                        Utils.setDrawable(context, 2, tv_prise, Res.getMipMapID("icon_like_off"));
                    } else {
                        tv_prise.setTextColor(context.getResources().getColor(Res.getColorID("white")));
                        tv_prise.setBackgroundResource(Res.getDrawableID("prise_bg"));
                        Utils.setDrawable(context, 2, tv_prise, Res.getMipMapID("icon_like_white"));
                    }

                    // The related-articles header, divider and list appear only for a non-empty
                    // list.
                    if (data.recommendArticles != null && data.recommendArticles.size() > 0) {
                        recomment_topline.setVisibility(View.VISIBLE);
                        ll_recomment_title.setVisibility(View.VISIBLE);
                        list_recommend.setVisibility(View.VISIBLE);
                        recommendAdapter = new RelatedRecommendAdapter(context);
                        recommendAdapter.recommendArticles = data.recommendArticles;
                        list_recommend.setAdapter(recommendAdapter);
                    }
                    if (data.ads != null && data.ads.size() > 0) {
                        spread_img.setVisibility(View.VISIBLE);
                        ll_spread.setVisibility(View.VISIBLE);
                        // Only the first ad is used.
                        final NewsListBean adBean = data.ads.get(0);
                        spread_title_tv.setText(adBean.title);
                        if (adBean.thumbnailsJson != null && adBean.thumbnailsJson.size() > 0) {
                            ViewGroup.LayoutParams lp = spread_img.getLayoutParams();
                            // The ad is as wide as the screen minus 20dp, with height width /
                            // 3.75. For example, 1080 - 60 = 1020 gives 272.
                            lp.width = MyApplication.width - Utils.dip2px(context, 20);
                            lp.height = (int) (lp.width / 3.75);
                            spread_img.setLayoutParams(lp);
                            String url = adBean.thumbnailsJson.get(0);
                            // A corner setting of 0 replaces the hierarchy with square corners and
                            // a 2000 ms fade.
                            if (AppSettingConfig.corner == 0) {
                                GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                                        .setRoundingParams(RoundingParams.fromCornersRadius(0f))
                                        .setFadeDuration(2000)
                                        .build();
                                spread_img.setHierarchy(hierarchy);
                            }
                            // GIF URLs get a controller that plays the animation automatically.
                            // Other URLs are set directly.
                            if (url.endsWith(".gif")) {
                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url)).setAutoPlayAnimations(true).build();
                                spread_img.setController(controller);
                            } else {
                                spread_img.setImageURI(Uri.parse(url));
                            }
                        }
                        if (!TextUtils.isEmpty(adBean.footer)) {
                            type_tv.setText(adBean.footer);
                        }

                        spread_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                adBean.Route(context, adBean);
                            }
                        });
                    }
                }
            }
        });
    }

    private void getComment() {
        // Requests the first page of comments. The adapter and section header are set only when
        // the list is not empty, and the more link appears when there are over 3.
        HomBiz.getInstance().commentList(context, globalId, 1, 0, new OnHttpRequestListListener<CommentBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<CommentBean> data) {
                if (data != null && data.size() > 0) {
                    commentAdpater = new CommentAdpater(context);
                    commentAdpater.globalId = globalId;
                    commentAdpater.list = data;
                    list_comment.setAdapter(commentAdpater);
                    if (data.size() > 3) {
                        morereply_tv.setVisibility(View.VISIBLE);
                    } else {
                        morereply_tv.setVisibility(View.GONE);
                    }
                    comment_topline.setVisibility(View.VISIBLE);
                    ll_comment_title.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadContent(int textsize) {
        if (detailBean != null) {
            // Builds the page HTML from the bean at the chosen text-size level, with the publish
            // time formatted as yyyy/MM/dd HH:mm. It is loaded as UTF-8 with an empty base URL.
            String content = detailBean.getContent(context, "", detailBean.title, textsize, detailBean.htmlContent, detailBean.publisher, Utils.changeTimestamp2Date(String.valueOf(detailBean.publishTime), "yyyy/MM/dd HH:mm"), detailBean.articleFrom);
            news_webview.loadDataWithBaseURL("", content, "text/html", "utf-8", null);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return early, so super is not called for them. A granted consent is
        // cached in MyApplication for later draw taps.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            MyApplication.result = resultCode;
            MyApplication.intent = data;
            startIntent();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (news_webview != null) {
            // The page height and scroll offset are reported as the article length and the length
            // read.
            articleLength = news_webview.getContentHeight();
            readLength = news_webview.getScrollY();
            end_time = System.currentTimeMillis();
        }
        // Milliseconds to whole seconds. For example, 95,400 ms gives 95.
        long time = (end_time - start_time) / 1000;
        BehaviourUtil.collectBehaviour(context, globalId, 10, time, "", 2, articleLength, readLength, 0);
        // Pending frame grabs are dropped and the screen capture is released with the screen.
        handler.removeCallbacksAndMessages(null);
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
        }
        mImageReader.close();
        super.onDestroy();
    }

    /**
     * Web view size recorded by message 200. Both stay 0 until that message runs.
     */
    private int webW, webH;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ViewGroup.LayoutParams layoutParams = news_webview.getLayoutParams();
        // Applies the height recorded after the page loaded. Before message 200 has run, this sets
        // a height of 0.
        layoutParams.height = webH;
        news_webview.setLayoutParams(layoutParams);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public android.webkit.WebView getWebView() {
        // Always returns null. The page here is an X5WebView, not an android.webkit.WebView.
        return null;
    }
}
