/*
 * Shows one news article: a collapsing cover-image header, an article body rendered as HTML in an
 * embedded web view, and a bottom bar for commenting, liking, favouriting, sharing and
 * screen-capture annotation. onViewCreated wires the views, then the listeners, then starts
 * loading, and creates the Handler last. initData checks the network and goes to checkVersion,
 * then getData, which stores the fetched NewsDetailBean in detailBean; almost every click handler
 * and loadContent read that field afterwards. The annotation flow runs from btn_draw through tuya
 * and startIntent, and through onActivityResult when capture permission is first granted. It then
 * mirrors the screen into mImageReader, and Handler message 0 turns the frame into a PNG for
 * TuYaActivity. onDestroy reports reading time and scroll depth and releases the capture
 * resources.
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
 * 带有底部栏的文章详情
 */
public class NewsBottoomBarAssist extends NewsDetailAssist {

    /**
     * Request code passed to startActivityForResult for the screen-capture consent screen and
     * matched again in onActivityResult.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;
    private CollapsingToolbarLayout collapsing_toolbar_layout;
    private AppBarLayout barlayout;
    private View line;
    private Toolbar mToolbar;
    private ImageButton allreply_btn, btn_draw, btn_collect;
    private TextView morereply_tv;
    private View comment_topline, recomment_topline;
    private ImageView share_btn;
    public ImageView news_img;
    public TextView tv_title, spread_title_tv, replynum_tv;
    public long start_time, end_time;
    public LinearLayout image_wechat, image_wechatmoments, image_qq, image_sinaweobo, ll_spread;
    private LinearLayout content_layout, ll_recomment_title, ll_comment_title, other_layout, ll_share;
    /**
     * Created in code rather than inflated, and inserted as the first child of content_layout,
     * above the share, recommend and comment section.
     */
    private X5WebView news_webview;
    /**
     * webW and webH are measured 200 ms after the page finishes loading (Handler message 200);
     * onConfigurationChanged restores webH as the web view height.
     */
    private int toplineColor, webW, webH;
    public RelativeLayout loading_bar, ll_empty_view;
    public ImageView loading_img;
    public ShareDialog shareDialog;
    private EditText reply_edittext;
    /**
     * Dismisses the reply dialogs when the soft keyboard closes.
     */
    private KeyboardWatcher keyboardWatcher;
    public WebLongClickDialog longClickDialog;
    public ShareUtils shareUtils;
    private ShapeTextview type_tv;
    private ItemGifColorFilterImageView spread_img;
    private RelatedRecommendAdapter recommendAdapter;
    private CommentAdpater commentAdpater;
    private NoScrollListView list_recommend, list_comment;
    private NewsUtil newsUtil;
    private ReplyDialog replyDialog;
    public String globalId;
    public AnimationDrawable animationDrawable;
    private TextView tv_prise, reply_tv;
    private MediaProjectionManager mMediaProjectionManager;
    /**
     * The capture objects are created on demand in startIntent and released in onDestroy;
     * mImageReader is created once in initViews and receives the mirrored frames.
     */
    private MediaProjection mMediaProjection = null;
    private VirtualDisplay mVirtualDisplay = null;
    private ImageReader mImageReader = null;

    /**
     * Created in initHandler. It carries message 0 (read a captured frame), 1 (restart capture)
     * and 200 (record the web view size).
     */
    public Handler handler;

    /**
     * Null until getData's callback assigns it; click handlers check it before reading article
     * fields.
     */
    public NewsDetailBean detailBean;

    /**
     * globalId identifies the article for every request this class makes: detail, comments, like,
     * favourite and behaviour reporting.
     */
    public NewsBottoomBarAssist(AppCompatActivity activity, String globalId) {
        super(activity);
        this.globalId = globalId;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onViewCreated(View rootView) {
        // Order matters: initListener attaches listeners to views found in initViews, and initData
        // starts loading only after the web view clients are installed. handler is assigned last,
        // so code that posts to it relies on those later page and click events.
        initViews(rootView);
        initListener();
        initData();
        initHandler();
    }

    @Override
    public int getContentView() {
        // Resolves the layout by name through Res rather than through a generated R constant.
        return Res.getLayoutID("newdetail_layout_default");
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initHandler() {
        // Runs on the thread that calls initHandler, so all three messages are handled on the UI
        // thread.
        handler = new Handler() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // acquireLatestImage returns null until the virtual display has produced a
                        // frame, so the loop keeps polling until one arrives; message 0 is posted
                        // 300 ms after the display is created to give it that time.
                        Image image = mImageReader.acquireLatestImage();
                        while (image == null) {
                            image = mImageReader.acquireLatestImage();
                        }
                        int width = image.getWidth();
                        int height = image.getHeight();
                        Image.Plane[] planes = image.getPlanes();
                        ByteBuffer buffer = planes[0].getBuffer();
                        int pixelStride = planes[0].getPixelStride();
                        int rowStride = planes[0].getRowStride();
                        // Rows in the buffer may be wider than the image. For example, width 1080
                        // with pixelStride 4 and rowStride 4352 gives rowPadding 4352 - 4320 = 32
                        // bytes. The bitmap is therefore 1080 + 8 = 1088 pixels wide, so
                        // copyPixelsFromBuffer consumes whole rows, and it is then cropped back to
                        // 1080.
                        int rowPadding = rowStride - pixelStride * width;
                        Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(buffer);
                        //bitmap进行裁剪，有用
                        Bitmap clipBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                        // The Image must be closed so the reader, which holds at most two images,
                        // can deliver later frames.
                        image.close();
                        // Saves the cropped frame as a timestamped PNG under Const.APP_TEMP. A
                        // path that JsonUtils.checkStringIsNull rejects is treated as a failed
                        // write and reported as a media-permission problem.
                        String path = Utils.createFile(context, clipBitmap, Bitmap.CompressFormat.PNG, Const.APP_TEMP, "temp_" + System.currentTimeMillis() + ".png");
                        if (!JsonUtils.checkStringIsNull(path)) {
                            ToastUtils.showToast(context, "操作失败，请确认多媒体访问权限已开启");
                            return;
                        }
                        // Opens the annotation screen with the saved image path and the article
                        // id.
                        context.startActivity(new Intent(context, TuYaActivity.class).putExtra("image_path", path).putExtra("globalId", globalId));
                        Utils.redirectTransition(context);
                        break;
                    case 1:
                        startIntent();
                        break;
                    case 200:
                        // Records the rendered web view size once the page has settled; webH is
                        // reused after configuration changes.
                        webW = Utils.getSize(news_webview, 0);
                        webH = Utils.getSize(news_webview, 1);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void initViews(View rootView) {
        // Clears the stored capture consent, so the first annotation on each newly opened article
        // asks for screen-capture permission again.
        MyApplication.intent = null;
        MyApplication.result = 0;
        // Start of the reading-time measurement reported in onDestroy.
        start_time = System.currentTimeMillis();
        toplineColor = context.getResources().getColor(Res.getColorID("gray_header_bg"));
        tv_title = rootView.findViewById(Res.getWidgetID("tv_title"));
        loading_bar = rootView.findViewById(Res.getWidgetID("rl_loading"));
        loading_img = rootView.findViewById(Res.getWidgetID("loading_img"));
        loading_img.setVisibility(View.VISIBLE);
        loading_img.setImageResource(Res.getDrawableID("loging_anim"));
        // The loading image must hold an AnimationDrawable for this cast; getData starts it, and
        // onPageFinished stops it.
        animationDrawable = (AnimationDrawable) loading_img.getDrawable();
        news_img = rootView.findViewById(Res.getWidgetID("news_img"));
        // barlayout and line are looked up in the activity's window rather than in rootView.
        barlayout = context.findViewById(Res.getWidgetID("barlayout"));
        replynum_tv = rootView.findViewById(Res.getWidgetID("replynum_tv"));
        ll_empty_view = rootView.findViewById(Res.getWidgetID("ll_empty_view"));

        collapsing_toolbar_layout = rootView.findViewById(Res.getWidgetID("collapsing_toolbar_layout"));
        line = context.findViewById(Res.getWidgetID("line"));
        mToolbar = rootView.findViewById(Res.getWidgetID("toolbar"));
        share_btn = rootView.findViewById(Res.getWidgetID("share_btn"));

        content_layout = rootView.findViewById(Res.getWidgetID("content_layout"));
        reply_edittext = rootView.findViewById(Res.getWidgetID("reply_edittext"));
        reply_tv = rootView.findViewById(Res.getWidgetID("reply_tv"));
        btn_draw = rootView.findViewById(Res.getWidgetID("btn_draw"));
        allreply_btn = rootView.findViewById(Res.getWidgetID("allreply_btn"));
        btn_collect = rootView.findViewById(Res.getWidgetID("btn_collect"));


        // The toolbar becomes the activity's action bar with an up arrow and no title; the up
        // arrow simply triggers back navigation.
        context.setSupportActionBar(mToolbar);
        context.getSupportActionBar().setHomeButtonEnabled(true);
        context.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context.getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.onBackPressed();
            }
        });
        news_webview = new X5WebView(context);
        content_layout.addView(news_webview);
        ViewGroup.LayoutParams layoutParams = news_webview.getLayoutParams();
        // Initial fixed height of 200 dp until loading progress reaches 10 and resetWebViewSize
        // switches it to WRAP_CONTENT.
        layoutParams.height = Utils.dip2px(context, 200);
        news_webview.setLayoutParams(layoutParams);


        // Inflated without a parent and appended below the web view; it holds the share row, ad
        // banner, like button, recommendations and comment preview, and stays hidden until the
        // page finishes loading.
        View otherView = LayoutInflater.from(context).inflate(Res.getLayoutID("other_layout_default"), null);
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

        spread_img.setImageResource(Res.getMipMapID("img_default"));
        tv_prise.setTextColor(context.getResources().getColor(Res.getColorID("grey_title")));
        tv_prise.setBackgroundResource(Res.getDrawableID("no_prise_bg"));
        type_tv.setBgStyle(0, 3, Utils.dip2px(context, 1), Res.getColor("red"));
        Utils.setDrawable(context, 2, tv_prise, Res.getMipMapID("icon_like_off"));

        content_layout.addView(otherView);
        // Screen capture needs MediaProjection (API 21+), so on older devices the annotation
        // button is hidden and the manager stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaProjectionManager = (MediaProjectionManager) context.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        } else {
            btn_draw.setVisibility(View.GONE);
        }
        // Sized to the screen from MyApplication, falling back to 300 x 400 dp when the size is
        // not yet known (below 1), with room for two RGBA_8888 images.
        mImageReader = ImageReader.newInstance(MyApplication.width < 1 ? Utils.dip2px(context, 300) : MyApplication.width, MyApplication.height < 1 ? Utils.dip2px(context, 400) : MyApplication.height, PixelFormat.RGBA_8888, 2);


        ll_share.setVisibility(View.VISIBLE);
        // Share buttons are shown only for platform codes present in HomBiz.sharePlatform. Code 1
        // controls both of the first two buttons, and codes 2 and 3 control one button each.
        image_wechatmoments.setVisibility(HomBiz.sharePlatform.contains(1) ? View.VISIBLE : View.GONE);
        image_wechat.setVisibility(HomBiz.sharePlatform.contains(1) ? View.VISIBLE : View.GONE);
        image_qq.setVisibility(HomBiz.sharePlatform.contains(2) ? View.VISIBLE : View.GONE);
        image_sinaweobo.setVisibility(HomBiz.sharePlatform.contains(3) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void baseShare() {
        // Stops with a toast only when no dialog has been built yet and no data has loaded.
        // Otherwise a fresh ShareDialog is built from detailBean and replaces the previous one.
        if (shareDialog == null) {
            if (detailBean == null) {
                ToastUtils.showToast(context, "数据为空");
                return;
            }
        }
        // Uses shareThumbnail as the image when JsonUtils.checkStringIsNull accepts it, and
        // otherwise falls back to the article cover.
        shareDialog = new ShareDialog(context, false, detailBean.title, detailBean.summary, JsonUtils.checkStringIsNull(detailBean.shareThumbnail) ? detailBean.shareThumbnail : detailBean.articleCover, detailBean.href);
        shareDialog.onItemClickListener = onItemClickListener;
        shareDialog.onTextSizeChangeListener = onTextSizeChangeListener;
        shareDialog.IsFavourited = detailBean.isFavourite;
        shareDialog.docFrom = detailBean.articleFrom;
        shareDialog.globalId = detailBean.getGlobalId();
        shareDialog.show();
    }

    private void initListener() {
        barlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Header states: 3 means none yet, 0 fully expanded, 1 fully collapsed, 2 in between.
            // Icons are swapped only on entering 0 or 1, not on every offset change.
            private int mCurrentState = 3;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Scrim opacity follows collapse progress. For example, an offset of -150 with a
                // total scroll range of 300 gives rate 0.5, a half-opaque white toolbar
                // background.
                float rate = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
                collapsing_toolbar_layout.setContentScrimColor(Utils.changeAlpha(Color.WHITE, rate));
                if (verticalOffset == 0) {
                    if (mCurrentState != 0) {
                        // White icons for the expanded state, shown over the cover image.
                        mToolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
                        share_btn.setImageResource(Res.getMipMapID("btn_back_more"));
                    }
                    mCurrentState = 0;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != 1) {
                        // Dark icons for the collapsed state, shown over the now-opaque white
                        // toolbar.
                        mToolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
                        share_btn.setImageResource(Res.getMipMapID("icon_more"));
                    }
                    mCurrentState = 1;
                } else {
                    mCurrentState = 2;
                }
            }
        });
        news_webview.getSettings().setJavaScriptEnabled(true);
        news_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        news_webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancels the load on any certificate error instead of proceeding.
                sslErrorHandler.cancel();
            }

            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url) && url.startsWith("http://jsbc-unimp/?")) {
                    //小程序请求链接
                    ToastUtils.showToast(context, "正在打开小程序");
                    Configs.downloadUniMp(context, url, true);
                } else {
                    context.startActivity(new Intent(context, WebJSActivity.class).putExtra("url", url));
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Page done: hide the loader, reveal the section below the article, and call the
                // page's loadFinish() script. After 200 ms, message 200 records the web view size.
                loading_bar.setVisibility(View.GONE);
                animationDrawable.stop();
                other_layout.setVisibility(View.VISIBLE);
                webView.loadUrl("javascript:loadFinish()");
                handler.sendEmptyMessageDelayed(200, 200);
                super.onPageFinished(webView, url);
            }
        });
        news_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                System.out.println("onProgressChanged:" + newProgress);
                // From 10% progress on, the web view switches from its fixed placeholder height to
                // WRAP_CONTENT so it grows with the article.
                if (newProgress >= 10) {
                    resetWebViewSize(false);
                    loading_bar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Exposes WebJsAssist to page scripts under the name ConstData.WEB_JS; getData later fills
        // in its background image and publisher.
        webJsAssist = new WebJsAssist(context, news_webview);
        news_webview.addJavascriptInterface(webJsAssist, ConstData.WEB_JS);
        news_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WebView.HitTestResult hitTestResult = news_webview.getHitTestResult();
                // Only long presses on images open the dialog, with the image URL from getExtra.
                // Any open dialog is dismissed first so only one exists. Returning false lets the
                // default long-click handling continue.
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
            public void onClick(View view) {
                // Blocks a second like once isLiked is 1. When no data has loaded, prise is still
                // called.
                if (detailBean != null) {
                    if (detailBean.isLiked == 1) {
                        ToastUtils.showToast(context, Res.getString("hase_prised"));
                        return;
                    }
                }
                prise();
            }
        });
        reply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commenting requires loaded data, allowComment not 0, and a logged-in user;
                // otherwise the login screen is started by class name.
                if (detailBean == null) {
                    ToastUtils.showToast(context, "获取数据为空");
                    return;
                }
                if (detailBean.allowComment == 0) {
                    ToastUtils.showToast(context, "当前内容不支持评论");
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
        keyboardWatcher = KeyboardWatcher.get().init(context, context.getWindow().getDecorView(), new OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardStateChange(boolean open, int keyboardHeight) {
                // Closing the keyboard also closes the reply dialog and any reply dialog the
                // comment adapter holds.
                if (!open) {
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
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it is not part of the captured screen.
                Utils.hideSoftKeyboard(context);
                tuya();
            }
        });
        allreply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailBean == null) {
                    ToastUtils.showToast(context, "数据为空");
                    return;
                }
                if (detailBean.allowComment == 0) {
                    ToastUtils.showToast(context, "当前内容不支持评论");
                    return;
                }
                context.startActivity(new Intent(context, CommentListActivity.class).putExtra("globalId", globalId));
                Utils.redirectTransition(context);
            }
        });

        // Login is checked before data. isFavourite 0 adds a favourite, and any other value
        // removes it.
        btn_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Configs.isLogin(context)) {
                    if (detailBean == null) {
                        ToastUtils.showToast(context, "数据为空");
                        return;
                    }
                    if (detailBean.isFavourite == 0) {
                        collect();
                    } else {
                        cancalCollect();
                    }
                } else {
                    context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                    Utils.redirectTransition(context);
                }
            }
        });

        // Unlike allreply_btn, this link does not check allowComment; it is only made visible when
        // comments were loaded.
        morereply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, CommentListActivity.class).putExtra("globalId", globalId));
                Utils.redirectTransition(context);
            }
        });
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailBean == null) {
                    ToastUtils.showToast(context, "数据为空");
                    return;
                }
                // Same dialog construction as baseShare, but it always rebuilds the dialog on each
                // tap.
                shareDialog = new ShareDialog(context, false, detailBean.title, detailBean.summary, JsonUtils.checkStringIsNull(detailBean.shareThumbnail) ? detailBean.shareThumbnail : detailBean.articleCover, detailBean.href);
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
                if (detailBean == null) {
                    ToastUtils.showToast(context, "数据为空");
                    return;
                }
                // Each icon builds a fresh ShareUtils from the article. The shareThumbnail is
                // passed in both image positions, and the platform code is 1, 0, 2 or 3 depending
                // on the icon.
                shareUtils = new ShareUtils(context, detailBean.title, detailBean.shareThumbnail, detailBean.shareThumbnail, detailBean.href);
                shareUtils.shareByPlatFrom(1);
            }
        });
        image_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailBean == null) {
                    ToastUtils.showToast(context, "数据为空");
                    return;
                }
                shareUtils = new ShareUtils(context, detailBean.title, detailBean.shareThumbnail, detailBean.shareThumbnail, detailBean.href);
                shareUtils.shareByPlatFrom(0);
            }
        });
        image_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailBean == null) {
                    ToastUtils.showToast(context, "数据为空");
                    return;
                }
                shareUtils = new ShareUtils(context, detailBean.title, detailBean.shareThumbnail, detailBean.shareThumbnail, detailBean.href);
                shareUtils.shareByPlatFrom(2);
            }
        });
        image_sinaweobo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailBean == null) {
                    ToastUtils.showToast(context, "数据为空");
                    return;
                }
                shareUtils = new ShareUtils(context, detailBean.title, detailBean.shareThumbnail, detailBean.shareThumbnail, detailBean.href);
                shareUtils.shareByPlatFrom(3);
            }
        });
    }

    private TextSizeSetDialog.OnTextSizeChangeListener onTextSizeChangeListener = new TextSizeSetDialog.OnTextSizeChangeListener() {
        @Override
        public void onTextSizeChange(String textSize) {
            // Scrolls to the top and sets a temporary half-screen height before reloading;
            // onProgressChanged later restores WRAP_CONTENT.
            news_webview.scrollTo(0, 0);
            resetWebViewSize(true);
            // The labels small, standard, large and extra-large map to levels 0 to 3 for
            // loadContent; any other label leaves the content as it is.
            switch (textSize) {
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

    private ShareDialog.OnItemSelectListener onItemClickListener = new ShareDialog.OnItemSelectListener() {

        @Override
        public void onItemSelect(int sharePlatform) {
            //5 收藏
            if (!Configs.isLogin(context)) {
                context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                Utils.redirectTransition(context);
                return;
            }
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            if (sharePlatform == 5) {
                if (detailBean.isFavourite == 0) {
                    collect();
                } else {
                    cancalCollect();
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Re-enables the annotation button disabled by tuya, once the permission prompt or the
        // annotation screen has put this screen in the background.
        btn_draw.setEnabled(true);
    }

    //标注功能
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void tuya() {
        // Disabled to stop repeated taps from starting several captures while one is in progress.
        btn_draw.setEnabled(false);
        if (MyApplication.checkPermession(context)) {
            startIntent();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startIntent() {
        // Without stored consent, the system capture prompt is shown and onActivityResult resumes
        // here. With consent, the projection is created once, any previous virtual display is
        // released, and a new one mirrors the screen into mImageReader.
        if (MyApplication.intent == null || MyApplication.result == 0) {
            context.startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
            Utils.redirectTransition(context);
        } else {
            if (null == mMediaProjection) {
                mMediaProjection = mMediaProjectionManager.getMediaProjection(MyApplication.result, MyApplication.intent);
            }
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
            }
            // The mirror uses MyApplication's screen width, height and density, which should match
            // the ImageReader size chosen in initViews.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror", MyApplication.width, MyApplication.height, MyApplication.screenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);

            // Gives the virtual display 300 ms to render before message 0 reads the frame.
            handler.sendEmptyMessageDelayed(0, 300);
        }
    }

    /**
     * Reused argument list for deleteRecord; cancalCollect clears it so it only ever holds the
     * current article id.
     */
    ArrayList<String> globalIds = new ArrayList<>();

    private void collect() {
        // The server message is always shown. Only a 200 response updates isFavourite and the
        // icon, so the shown state follows the server.
        HomBiz.getInstance().collection(context, globalId, 0, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int responseCode, String responseMessage, BaseBean baseBean) {
                ToastUtils.toast(context, responseMessage);
                if (responseCode == 200) {
                    detailBean.isFavourite = 1;
                    btn_collect.setImageResource(Res.getMipMapID("icon_collect_on"));
                }
            }
        });
    }

    private void cancalCollect() {
        globalIds.clear();
        globalIds.add(globalId);
        // Removes the favourite through the generic record-deletion call with category 3 and a
        // one-element id list.
        MeBiz.getInstance().deleteRecord(context, 3, globalIds, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int responseCode, String responseMessage, BaseBean baseBean) {
                ToastUtils.toast(context, responseMessage);
                if (responseCode == 200) {
                    detailBean.isFavourite = 0;
                    btn_collect.setImageResource(Res.getMipMapID("icon_collect_off"));
                }
            }
        });
    }

    private void showReplyDialog() {
        replyDialog = new ReplyDialog(context, new ReplyDialog.OnFinshListener() {
            @Override
            public void finish() {
                // After a reply is sent, opens the full comment list and refreshes the preview
                // below the article.
                context.startActivity(new Intent(context, CommentListActivity.class).putExtra("globalId", globalId));
                getComment();
            }
        });
        replyDialog.globalId = globalId;
        replyDialog.show();
    }

    private void prise() {
        HomBiz.getInstance().prise(context, globalId, "", 0, false, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int responseCode, String responseMessage, BaseBean baseBean) {
                ToastUtils.showToast(context, responseMessage);
                if (responseCode == 200) {
                    detailBean.isLiked = 1;
                    // Shows likeCount + 1 without changing likeCount itself. For example, 12 likes
                    // becomes "13 赞". isLiked = 1 prevents a second increment.
                    tv_prise.setText((detailBean.likeCount + 1) + " 赞");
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
            // Half the screen height, e.g. 1920 gives 960, used while content is reloaded at a new
            // text size.
            layoutParams.height = MyApplication.height / 2;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        news_webview.setLayoutParams(layoutParams);
    }

    private void initData() {
        // State 0 means no network: the empty view is shown, and its reload button retries
        // checkVersion only once a network is available.
        if (NetTools.getInstance().getNetworkState(context) == 0) {
            View noNetView = LayoutInflater.from(context).inflate(Res.getLayoutID("view_no_net"), null);
            View backView = LayoutInflater.from(context).inflate(Res.getLayoutID("image_back"), null);
            ImageView imageBack = backView.findViewById(Res.getWidgetID("imageback"));
            LinearLayout ll_no_net = noNetView.findViewById(Res.getWidgetID("ll_no_net"));
            TextView tv_reload = ll_empty_view.findViewById(Res.getWidgetID("tv_reload"));
            tv_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetTools.getInstance().getNetworkState(context) == 0) {
                        ToastUtils.showToast(context, "无网络");
                        return;
                    }
                    checkVersion();
                }
            });
            imageBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.onBackPressed();
                }
            });
            ll_empty_view.setVisibility(View.VISIBLE);
        } else {
            checkVersion();
        }
    }

    public void checkVersion() {
        // Server addresses are fetched first when Urls.serverMap is empty. getData runs after that
        // request whatever its result, so the detail is still attempted.
        if (Urls.serverMap == null || Urls.serverMap.size() == 0) {
            HomBiz.getInstance().appServion(context, new OnHttpRequestListener<AppVersionBean>() {
                @Override
                public void onResult(int responseCode, String responseMessage, AppVersionBean appVersionBean) {
                    getData();
                }
            });
        } else {
            getData();
        }
    }

    private void getData() {
        // Shows the loader and hides the empty view before the request, so a retry from the empty
        // view looks the same as a first load.
        loading_bar.setVisibility(View.VISIBLE);
        animationDrawable.start();
        ll_empty_view.setVisibility(View.GONE);
        NewsBiz.getInstance().obtainNewsDetail(context, globalId, new OnHttpRequestListener<NewsDetailBean>() {
            @Override
            public void onResult(int responseCode, String responseMessage, final NewsDetailBean newsDetailBean) {
                barlayout.setVisibility(View.GONE);//恢复状态
                // A null bean is reported but does not return; loadContent and the field updates
                // below then skip it because of their own null checks.
                if (newsDetailBean == null) {
                    ToastUtils.showToast(context, "数据为空");
                    loading_bar.setVisibility(View.GONE);
                }
                // A 400 response shows the server message and leaves the screen after 2 seconds.
                if (responseCode == 400) {
                    ToastUtils.showToast(context, responseMessage);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            context.onBackPressed();
                        }
                    }, 2000);
                    return;
                }
                if (newsUtil == null) {
                    newsUtil = new NewsUtil();
                }
                if (newsDetailBean != null && JsonUtils.checkStringIsNull(newsDetailBean.articleCover)) {
                    //头图
                    ImageLoader.getInstance().displayImage(newsDetailBean.articleCover, news_img, MyApplication.initDisplayImageOptions(context), new ImageLoadingListenerAdapter() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (null != loadedImage) {
                                ViewGroup.LayoutParams layoutParams = barlayout.getLayoutParams();
                                // Header height keeps a 750:420 ratio. For example, width 1080
                                // gives 1080 * 420 / 750 = 604 pixels.
                                layoutParams.height = MyApplication.width * 420 / 750;
                                barlayout.setLayoutParams(layoutParams);
                            }
                            // The header stays hidden when hosted in the main activity. When it is
                            // shown, onHiddenTopBarListener is told so the host can hide its own
                            // top bar.
                            barlayout.setVisibility(InstanceOfUtils.isInstanceOfMain(context) ? View.GONE : View.VISIBLE);
                            if (barlayout.getVisibility() == View.VISIBLE) {
                                if (onHiddenTopBarListener != null) {
                                    onHiddenTopBarListener.onHideTorbar();
                                }
                            }
                        }
                    });
                } else {
                    // Without a cover image the header is hidden, dark toolbar icons are used from
                    // the start, and showLineListener can draw a separator.
                    mToolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
                    share_btn.setImageResource(Res.getMipMapID("icon_more"));
                    barlayout.setVisibility(View.GONE);
                    if (showLineListener != null) {
                        showLineListener.showLine();
                    }
                }
                detailBean = newsDetailBean;
                // The saved text-size slider value, default 33, maps to a level. Values below 16
                // give 0, 16 to 49 give 1, 50 to 87 give 2, and 88 or more give 3. For example,
                // the default 33 gives level 1 (standard).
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
                // The comment preview is requested only when the article allows comments.
                if (newsDetailBean != null && newsDetailBean.allowComment == 1) {
                    getComment();
                }
                if (newsDetailBean != null) {
                    tv_title.setText(newsDetailBean.title);
                    TextFontUtils.setFonts(context, tv_title);
                    webJsAssist.readNewsBgImg = newsDetailBean.shareThumbnail;
                    webJsAssist.publisher = newsDetailBean.publisher;
                    tv_prise.setText(detailBean.likeCount + " 赞");
                    // The reply count badge appears only for a positive count; it is never hidden
                    // here.
                    if (newsDetailBean.commentCount > 0) {
                        replynum_tv.setText(newsDetailBean.commentCount + "");
                        replynum_tv.setVisibility(View.VISIBLE);
                    }
                    if (newsDetailBean.isFavourite == 0) {
                        btn_collect.setImageResource(Res.getMipMapID("icon_collect_off"));
                    } else {
                        btn_collect.setImageResource(Res.getMipMapID("icon_collect_on"));
                    }
                    if (newsDetailBean.allowLike == 0) {
                        tv_prise.setVisibility(View.GONE);
                    } else {
                        tv_prise.setVisibility(View.VISIBLE);
                    }
                    if (newsDetailBean.isLiked == 0) {
                        tv_prise.setTextColor(context.getResources().getColor(Res.getColorID("prise_gray")));
                        tv_prise.setBackgroundResource(Res.getDrawableID("no_prise_bg"));
                        Utils.setDrawable(context, 2, tv_prise, Res.getMipMapID("icon_like_off"));
                    } else {
                        tv_prise.setTextColor(context.getResources().getColor(Res.getColorID("white")));
                        tv_prise.setBackgroundResource(Res.getDrawableID("prise_bg"));
                        Utils.setDrawable(context, 2, tv_prise, Res.getMipMapID("icon_like_white"));
                    }

                    if (newsDetailBean.recommendArticles != null && newsDetailBean.recommendArticles.size() > 0) {
                        recomment_topline.setVisibility(View.VISIBLE);
                        ll_recomment_title.setVisibility(View.VISIBLE);
                        list_recommend.setVisibility(View.VISIBLE);
                        recommendAdapter = new RelatedRecommendAdapter(context);
                        recommendAdapter.recommendArticles = newsDetailBean.recommendArticles;
                        list_recommend.setAdapter(recommendAdapter);
                    }
                    if (newsDetailBean.ads != null && newsDetailBean.ads.size() > 0) {
                        spread_img.setVisibility(View.VISIBLE);
                        ll_spread.setVisibility(View.VISIBLE);
                        final NewsListBean adBean = newsDetailBean.ads.get(0);
                        spread_title_tv.setText(adBean.title);
                        if (adBean.thumbnailsJson != null && adBean.thumbnailsJson.size() > 0) {
                            // Banner width is the screen width minus 20 dp, at a 3.75:1 ratio. For
                            // example, 1080 - 60 = 1020 wide (at density 3) gives 1020 / 3.75 =
                            // 272 high.
                            ViewGroup.LayoutParams layoutParams = spread_img.getLayoutParams();
                            layoutParams.width = MyApplication.width - Utils.dip2px(context, 20);
                            layoutParams.height = (int) (layoutParams.width / 3.75);
                            spread_img.setLayoutParams(layoutParams);
                            String thumb = adBean.thumbnailsJson.get(0);
                            // When AppSettingConfig.corner is 0 the banner gets square corners and
                            // a 2000 ms fade.
                            if (AppSettingConfig.corner == 0) {
                                GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                                        .setRoundingParams(RoundingParams.fromCornersRadius(0))
                                        .setFadeDuration(2000)
                                        .build();
                                spread_img.setHierarchy(hierarchy);
                            }
                            // GIF URLs need a controller with autoplay to animate; other images
                            // load directly through setImageURI.
                            if (thumb.endsWith(".gif")) {
                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setUri(Uri.parse(thumb))
                                        .setAutoPlayAnimations(true)   //自动播放gif动画
                                        .build();
                                spread_img.setController(controller);
                            } else {
                                spread_img.setImageURI(Uri.parse(thumb));
                            }
                        }
                        if (!TextUtils.isEmpty(adBean.footer)) {
                            type_tv.setText(adBean.footer);
                        }

                        // Only the first ad in the list is shown; tapping it hands the ad to its
                        // own Route method.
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
        // Builds a new adapter on every call. An empty or null result leaves any existing preview
        // unchanged.
        HomBiz.getInstance().commentList(context, globalId, 1, 0, new OnHttpRequestListListener<CommentBean>() {
            @Override
            public void onResult(int responseCode, String responseMessage, ArrayList<CommentBean> commentBeans) {
                if (commentBeans != null && commentBeans.size() > 0) {
                    commentAdpater = new CommentAdpater(context);
                    commentAdpater.globalId = globalId;
                    commentAdpater.list = commentBeans;
                    list_comment.setAdapter(commentAdpater);
                    // The "more" link appears only when more than three comments came back, e.g.
                    // 4.
                    if (commentBeans.size() > 3) {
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

    private void loadContent(int textSize) {
        if (detailBean != null) {
            // Wraps the article body into a full HTML page with the title, size level, publisher,
            // source and publish time formatted as yyyy/MM/dd HH:mm. Before data arrives, nothing
            // is loaded.
            String htmlDataString = detailBean.getContent(context, "https://news.example/", detailBean.title, textSize, detailBean.htmlContent, detailBean.publisher,
                    Utils.changeTimestamp2Date(String.valueOf((detailBean.publishTime)), "yyyy/MM/dd HH:mm"), detailBean.articleFrom);
            news_webview.loadDataWithBaseURL("", htmlDataString, "text/html", "utf-8", null);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or denied results are ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == REQUEST_MEDIA_PROJECTION) {

            // Consent is kept in MyApplication so later captures on this screen skip the prompt;
            // initViews clears it for the next article.
            MyApplication.result = resultCode;
            MyApplication.intent = data;
            startIntent();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (news_webview != null) {
            // Content height and scroll offset at close are reported as article length and read
            // length, with the elapsed time in whole seconds (e.g. 95400 ms gives 95).
            articleLength = news_webview.getContentHeight();
            readLength = news_webview.getScrollY();
            end_time = System.currentTimeMillis();
        }
        long time = (end_time - start_time) / 1000;
        BehaviourUtil.collectBehaviour(context, globalId, 10, time, "", 2,
                articleLength, readLength, 0);
        // Drops pending capture and resize messages so they cannot run after the views and reader
        // are released.
        handler.removeCallbacksAndMessages(null);
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
        }
        // Closed last, after the virtual display that writes into its surface has been released.
        mImageReader.close();

        super.onDestroy();

    }

    @Override
    public android.webkit.WebView getWebView() {
        // Returns null; the article is rendered by news_webview, which this class drives through
        // the com.tencent.smtt WebView API.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Restores the height measured after page load, so a rotation does not leave the view at a
        // placeholder or half-screen height.
        ViewGroup.LayoutParams layoutParams = news_webview.getLayoutParams();
        layoutParams.height = webH;
        news_webview.setLayoutParams(layoutParams);
        super.onConfigurationChanged(newConfig);
    }

}
