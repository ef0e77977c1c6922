/*
 * Drives the home screen's top bar and channel pager. onViewCreated registers five local broadcast
 * receivers, binds the views, applies the theme, then loads data and wires listeners. Loading runs
 * checkVersion, which fetches the server map first only when Urls.serverMap is null or empty.
 * getData then sets the logo, and initNav fills the ViewPager from locally stored channels,
 * falling back to a network request whose result is saved. The receivers share bg_color,
 * slide_flag and current_index. In the colorbg style, page changes broadcast back into
 * updateSlideColorReceiver, and onDestroyView unregisters all five receivers.
 */
package com.android.jsbcmasterapp.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.adapter.FragmentItemAdapter;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.sort.ChannelManage;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.view.SetChannelDialogDefault;
import com.android.jsbcmasterapp.view.SetChannelTextDialog;
import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.utils.DevConfig;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends BaseFragment {

    /**
     * Key used in initView to read this screen's style from ModuleConfig.modulesMap, so changing
     * it changes which module entry decides moduleName.
     */
    public String TAG = "home";
    private XTabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView image_menu, image_user;
    private FragmentItemAdapter adapter;
    private View tabs_layout;
    private LinearLayout ll_no_net;
    private RelativeLayout ll_empty_view;
    private TextView tv_reload;
    /**
     * Channels currently backing the pager. initNav sets it from ChannelManage, obtainNav sets it
     * from the network result, and it is assigned to the adapter.
     */
    private List<ChannelItem> list;
    /**
     * Sending this action makes updateReceiver rerun initData, which reloads the logo and the
     * channel list.
     */
    public static final String UPDATE_CHANNEL_ACTION = "com.android.jsbcmasterapp.fragment" +
            ".update_channel_action";
    /**
     * Carries an int extra "color_bg" (default white) that updateColorReceiver applies only while
     * slide_flag is false.
     */
    public static final String UPDATE_GET_COLOR_ACTION = "com.android.jsbcmasterapp.fragment" +
            ".update_color_action";
    /**
     * Same "color_bg" extra as the colour action, but updaterecyclingColorReceiver applies it
     * whatever slide_flag holds.
     */
    public static final String UPDATE_GET_RECYCLING_COLOR_ACTION = "com.android.jsbcmasterapp.fragment" +
            ".update_recycling_color_action";


    public ImageView image_logo;
    public LinearLayout rightview;//右上角区域控件
    /**
     * Compared against "logocenter" and "colorbg" throughout; a null or empty value matches
     * neither and takes the default branches.
     */
    public String moduleName;//当前模板风格
    public String root;
    private RelativeLayout top_bg;
    /**
     * Last header colour taken from a colour broadcast, white until one arrives; the slide
     * receiver restores it when flag is false on page 0.
     */
    private int bg_color = Color.WHITE;
    private TextView tv_circle;
    int layout_id;
    public SetChannelDialogDefault setChannelDialog;
    public SetChannelTextDialog setChannelTextDialog;
    /**
     * Written by onPageSelected; the slide receiver's flag-false branch recolours the header and
     * tabs only when this is 0.
     */
    public int current_index = 0;

    /**
     * Any broadcast on UPDATE_CHANNEL_ACTION triggers a full reload through initData; the intent's
     * extras are not read.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    };

    /**
     * While slide_flag is true, the colour is dropped entirely and bg_color is not updated either.
     * A colour sent then is therefore lost, and a later flag-false restore uses the colour
     * received before it.
     */
    BroadcastReceiver updateColorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (!slide_flag) {
                    int color_bg = intent.getIntExtra("color_bg", Color.WHITE);
                    bg_color = color_bg;
                    top_bg.setBackgroundColor(color_bg);
                    if (linear_bar != null) {
                        linear_bar.setBackgroundColor(color_bg);
                    }
                }
            }
        }
    };

    /**
     * Unlike updateColorReceiver, this always records the colour in bg_color and paints it. So
     * even while slide_flag is true the header changes, and the next flag-false restore on page 0
     * uses this colour.
     */
    BroadcastReceiver updaterecyclingColorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int color_bg = intent.getIntExtra("color_bg", Color.WHITE);
                bg_color = color_bg;
                top_bg.setBackgroundColor(color_bg);
                if (linear_bar != null) {
                    linear_bar.setBackgroundColor(color_bg);
                }
            }
        }
    };

    public static final String UPDATE_GET_SLIDE_COLOR_ACTION = "com.android.jsbcmasterapp.fragment.update_slide_color_action";
    /**
     * Last "flag" extra seen by updateSlideColorReceiver; true means the themed (non-immersive)
     * header is showing.
     */
    public boolean slide_flag = false;

    /**
     * Switches the top bar between two looks. With flag true it applies config tab, indicator and
     * header colours, the add icon and the regular logo. With flag false it restores bg_color with
     * white tabs and the menulist_white icon, but only on page 0, and it loads the light logo on
     * every page.
     */
    BroadcastReceiver updateSlideColorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                boolean flag = intent.getBooleanExtra("flag", false);
                slide_flag = flag;
                if (flag) {
                    mTabLayout.setTabTextColors(AppSettingConfig.getTextColor(), AppSettingConfig.getsTextColor());
                    mTabLayout.setSelectedTabIndicatorColor(AppSettingConfig.getsLineColor());
                    top_bg.setBackgroundColor(AppSettingConfig.getHeaderColor());
                    if (linear_bar != null) {
                        linear_bar.setBackgroundColor(AppSettingConfig.getHeaderColor());
                    }
                    // A positive mipmap id is treated as the drawable existing. The icon is
                    // touched only when that holds and image_icon_add is bound, which initView
                    // does only for the logocenter style.
                    if (Res.getMipMapID("navigation_more") > 0 && image_icon_add != null) {
                        if (!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")
                                && AppSettingConfig.theme != null && !TextUtils.isEmpty(AppSettingConfig.theme.add)) {
                            Glide.with(getActivity()).load(AppSettingConfig.theme.add).into(image_icon_add);
                        } else {
                            image_icon_add.setImageResource(Res.getMipMapID("navigation_more"));
                        }
                    }
                    String logoUrl = AppSettingConfig.getTopLogo();
                    // A true result from checkStringIsNull leads to loading logoUrl with Glide;
                    // otherwise the bundled applogo drawable is used, and only if it exists.
                    if (JsonUtils.checkStringIsNull(logoUrl)) {
                        Glide.with(getActivity()).load(logoUrl).into(image_logo);
                    } else {
                        int logoId = Res.getMipMapID("applogo");
                        if (logoId > 0) {
                            image_logo.setImageResource(logoId);
                        }
                    }
                } else {
                    // On any other page the header and tabs keep their current colours; only the
                    // logo below changes.
                    if (current_index == 0) {
                        top_bg.setBackgroundColor(bg_color);
                        if (linear_bar != null) {
                            linear_bar.setBackgroundColor(bg_color);
                        }
                        if (Res.getMipMapID("menulist_white") > 0) {
                            if (image_icon_add != null) {
                                image_icon_add.setImageResource(Res.getMipMapID("menulist_white"));
                            }
                        }
                        mTabLayout.setTabTextColors(Res.getColor("white"), Res.getColor("white"));
                        mTabLayout.setSelectedTabIndicatorColor(Res.getColor("white"));
                    }
                    // The light logo replaces the regular one even when current_index is not 0.
                    String logoUrl = AppSettingConfig.getTopLogoLight();
                    if (JsonUtils.checkStringIsNull(logoUrl)) {
                        Glide.with(getActivity()).load(logoUrl).into(image_logo);
                    } else {
                        int logoId = Res.getMipMapID("applogo_light");
                        if (logoId > 0) {
                            image_logo.setImageResource(logoId);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState) {
        // initView sets moduleName and the view fields that initData and initListener read, so
        // these three calls must keep their order after root is read.
        super.onViewCreated(view, savedInstanceState);

        //注册广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                updateReceiver, new IntentFilter(UPDATE_CHANNEL_ACTION));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                updateColorReceiver, new IntentFilter(UPDATE_GET_COLOR_ACTION));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                updateSlideColorReceiver, new IntentFilter(UPDATE_GET_SLIDE_COLOR_ACTION));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                updaterecyclingColorReceiver, new IntentFilter(UPDATE_GET_RECYCLING_COLOR_ACTION));
        // This receiver listens on its own action and dispatches on an int "action" extra rather
        // than on the intent action.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver,
                new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));

        root = AppSettingConfig.root;
        initView(view);
        initData();
        initListener();
    }


    /**
     * Unregisters every receiver registered in onViewCreated, pairing them up, when the view is
     * torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each registration made in onViewCreated has a matching unregister here; adding a
        // receiver there needs a line here too.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateColorReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateSlideColorReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updaterecyclingColorReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);

    }

    private void initView(View view) {
        // Expects ModuleConfig.modulesMap to hold an entry under TAG, since getStyle is called on
        // the lookup result directly.
        moduleName = ModuleConfig.modulesMap.get(TAG).getStyle();
        View topline = getView(
                view,
                Res.getWidgetID("topline"));
        if (topline != null) {
            topline.setBackgroundColor(AppSettingConfig.getHeaderColor());

        }
        // ll_no_net, ll_empty_view and tv_reload are later used without null checks, so the layout
        // must contain these ids.
        ll_no_net = (LinearLayout) getView(view, Res.getWidgetID("ll_no_net"));
        ll_empty_view = (RelativeLayout) getView(view, Res.getWidgetID("ll_empty_view"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
        // Setting a listener, even an empty one, makes the no-network panel clickable, so taps on
        // it are consumed instead of reaching the views beneath.
        ll_no_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        top_bg = (RelativeLayout) getView(view, Res.getWidgetID("top_bg"));
        tabs_layout = getView(view, Res.getWidgetID("tabs_layout"));
        mTabLayout = (XTabLayout) getView(view, Res.getWidgetID("tabs"));
        mViewPager = (ViewPager) getView(view, Res.getWidgetID("viewpager"));
        image_menu = (ImageView) getView(view, Res.getWidgetID("image_menu"));
        image_user = (ImageView) getView(view, Res.getWidgetID("image_user"));

        rightview = (LinearLayout) getView(view, Res.getWidgetID("rightview"));

        image_logo = (ImageView) getView(view, Res.getWidgetID("image_logo"));
        tv_circle = (TextView) getView(view, Res.getWidgetID("tv_circle"));

        // Only the logocenter style binds the add icon here; every later use of image_icon_add
        // checks it for null.
        if (!TextUtils.isEmpty(moduleName) && moduleName.equals("logocenter")) {
            image_icon_add = (ImageView) getView(view, Res.getWidgetID("image_icon_add"));
        }

        //主题切换
        getTheme();

        // The portrait is shown only when user info with a non-empty portrait URL exists;
        // otherwise the layout's own image stays.
        if (image_user != null) {
            if(MyApplication.userInfoBean!=null&&!TextUtils.isEmpty(MyApplication.userInfoBean.userPortrait)){
                ImageLoader.getInstance().displayImage(MyApplication.userInfoBean.userPortrait,image_user, BaseApplication.initDisplayImageOptions(getActivity()));
            }
        }

    }

    /**
     * Applies the theme to the add icon, the header background image, the header colour and the
     * tab colours. initView calls it, and localReceiver calls it again for action 121. For the
     * icon, colorbg always gets the white menulist drawable. Other styles load theme.add when it
     * is set, or fall back to navigation_more when that drawable exists.
     */
    private void getTheme() {
        //顶部栏背景图片URL
        String appKeyBg = AppSettingConfig.getHeaderBarBg();
        if ((image_icon_add != null) && (AppSettingConfig.theme != null) && (!TextUtils.isEmpty(AppSettingConfig.theme.add))) {
            if (!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")) {
                image_icon_add.setImageResource(Res.getMipMapID("menulist_white"));
            } else {
                Glide.with(getActivity()).load(AppSettingConfig.theme.add).into(image_icon_add);
            }
        } else {
            if (!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg") && image_icon_add != null) {
                image_icon_add.setImageResource(Res.getMipMapID("menulist_white"));
            } else if (Res.getMipMapID("navigation_more") > 0 && image_icon_add != null) {
                image_icon_add.setImageResource(Res.getMipMapID("navigation_more"));
            }

        }
        //如果配置了顶部栏背景图片,就用配置的,否则就用默认的
        if (JsonUtils.checkStringIsNull(appKeyBg) && topbar_bg_img != null) {
            topbar_bg_img.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(appKeyBg).into(topbar_bg_img);
        } else {
            // If neither a configured image nor a header drawable exists, topbar_bg_img keeps
            // whatever visibility the layout gave it.
            if (Res.getMipMapID("header") > 0) {
                if (topbar_bg_img != null) {
                    topbar_bg_img.setVisibility(View.VISIBLE);
                    topbar_bg_img.setImageResource(Res.getMipMapID("header"));
                }
            }
        }
        top_bg.setBackgroundColor(AppSettingConfig.getHeaderColor());
        if (linear_bar != null) {
            linear_bar.setBackgroundColor(AppSettingConfig.getHeaderColor());
        }
        // Tab colours follow a fixed priority: DevConfig.isFilter first, then the colorbg style's
        // all-white tabs, then the configured text, selected and line colours.
        if (DevConfig.isFilter) {
            mTabLayout.setSelectedTabIndicatorColor(Res.getColor("list_news_title_light"));
            mTabLayout.setTabTextColors(AppSettingConfig.getTextColor(), Res.getColor("list_news_title_light"));
        } else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")) {
            mTabLayout.setSelectedTabIndicatorColor(Res.getColor("white"));
            mTabLayout.setTabTextColors(Res.getColor("white"), Res.getColor("white"));
        } else {
            mTabLayout.setTabTextColors(AppSettingConfig.getTextColor(), AppSettingConfig.getsSelectTextColor());
            mTabLayout.setSelectedTabIndicatorColor(AppSettingConfig.getsLineColor());
        }
    }

    /**
     * image_user gets a click handler only in logocenter. image_menu, tv_reload, rightview and
     * image_logo are used unchecked, so every layout must provide them.
     */
    private void initListener() {
        if (!TextUtils.isEmpty(moduleName) && moduleName.equals("logocenter")) {
            image_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent().setClassName(getActivity().getPackageName(), "com.android.jsbcmasterapp.user.UserActivity"));

                }
            });
        }
        image_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQrScan();
            }
        });
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // navType 1 opens the text dialog and any other value the default one. Each click builds a
        // new dialog and overwrites the public field holding the last one.
        rightview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppSettingConfig.navType == 1) {
                    setChannelTextDialog = new SetChannelTextDialog(getActivity());
                    setChannelTextDialog.show();
                } else {
                    setChannelDialog = new SetChannelDialogDefault(getActivity());
                    setChannelDialog.show();
                }
            }
        });

        image_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the logo shows the current network type returned by NetTools as a toast.
                ToastUtils.showToast(getActivity(),NetTools.getInstance().getCurrentNetworkType(getActivity()));
            }
        });


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                PlayerUtils.getInstance().pausePlay(getActivity());
                current_index = position;
                if (!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")) {
                    if (position == 0) {
                        //切换到第一个栏目时，默认沉浸式
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(
                                IndexFragment.UPDATE_GET_SLIDE_COLOR_ACTION).putExtra("flag", false));
                    } else {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(
                                IndexFragment.UPDATE_GET_SLIDE_COLOR_ACTION).putExtra("flag", true));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Hiding uses GONE, so the dot also gives up its layout space; nothing happens if the layout
     * has no tv_circle.
     */
    private void showCircle(boolean show) {
        if (tv_circle != null) {
            if (show) {
                tv_circle.setVisibility(View.VISIBLE);
            } else {
                tv_circle.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Reached from onViewCreated, from updateReceiver and from the reload button, so each of these
     * repeats the version check and the channel load.
     */
    private void initData() {
        checkVersion();

    }

    public void checkVersion() {

        // The app-version request runs only when no server map is loaded yet. Its callback calls
        // getData whatever code it gets, so channels still load after a failed request.
        if (Urls.serverMap == null || Urls.serverMap.size() == 0) {
            HomBiz.getInstance().appServion(getActivity(), new OnHttpRequestListener<AppVersionBean>() {
                @Override
                public void onResult(int code, String message, final AppVersionBean bean) {
                    getData();
                }
            });
        } else {
            getData();
        }
    }

    /**
     * Sets the logo for the current style, then always continues to initNav. colorbg uses the
     * light logo, and other styles use the regular logo URL or the bundled applogo.
     */
    private void getData() {
        String logoUrl = AppSettingConfig.getTopLogo();
        if (!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")) {
            String lightLogoUrl = AppSettingConfig.getTopLogoLight();
            if (JsonUtils.checkStringIsNull(lightLogoUrl)) {
                Glide.with(getActivity()).load(lightLogoUrl).into(image_logo);
            } else {
                int logoId = Res.getMipMapID("applogo_light");
                if (logoId > 0) {
                    image_logo.setImageResource(logoId);
                }
            }

        } else {
            if (JsonUtils.checkStringIsNull(logoUrl)) {
                // The suffix test is case-sensitive. For example, "logo.gif" loads as an animated
                // GIF with its source cached on disk, while "logo.GIF" takes the plain load below.
                if (logoUrl.endsWith(".gif")) {
                    Glide.with(this).load(logoUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image_logo);
                } else {
                    Glide.with(getActivity()).load(logoUrl).into(image_logo);
                }
            } else {
                int logoId = Res.getMipMapID("applogo");
                if (logoId > 0) {
                    image_logo.setImageResource(logoId);
                }
            }
        }
        initNav();
    }

    /**
     * Prefers channels already stored by ChannelManage. When there are some, it hides the
     * no-network and empty panels and refreshes the pager in place. A null or empty store falls
     * through to obtainNav.
     */
    private void initNav() {

        list = ChannelManage.getManage(MyApplication.helper).getUserChannel();
        if (list != null && list.size() > 0) {
            ll_no_net.setVisibility(View.GONE);
            ll_empty_view.setVisibility(View.GONE);
            // The adapter and tab binding are created only once, so later calls, such as action
            // 120, just swap the list and notify.
            if (adapter == null) {
                adapter = new FragmentItemAdapter(getChildFragmentManager(), null);
                adapter.isHideSearch = false;
                mViewPager.setAdapter(adapter);
                mTabLayout.setupWithViewPager(mViewPager);
            }
            adapter.list = list;
            adapter.notifyDataSetChanged();
            // Scrolls the tab strip back to its start after the channel set changes.
            mTabLayout.scrollTo(0, 0);
        } else {
            obtainNav();
        }
    }


    /**
     * Requests channels from the network. A non-empty result replaces the adapter, rebinds the
     * tabs and saves the list, so the next initNav reads it locally. A null or empty result
     * changes nothing, and the panels keep their current visibility.
     */
    private void obtainNav() {
        HomBiz.getInstance().obtainNavs(getActivity(), new HomBiz.OnNavsListener<ChannelItem>() {
            @Override
            public void onResult(int code, String message, ArrayList<ChannelItem> channels, List<String> names) {

                if (channels != null && channels.size() > 0) {
                    ll_no_net.setVisibility(View.GONE);
                    ll_empty_view.setVisibility(View.GONE);
                    list = channels;
                    adapter = new FragmentItemAdapter(getChildFragmentManager(), channels);
                    adapter.isHideSearch = false;
                    mViewPager.setAdapter(adapter);
                    mTabLayout.setupWithViewPager(mViewPager);
                    mTabLayout.setTabsFromPagerAdapter(adapter);
                    ChannelManage.getManage(MyApplication.helper).saveUserChannel(list);
                }
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        // The scan opens only when the first permission is granted. The call to super still runs
        // for every code.
        switch (requestCode) {
            case REQUEST_QR_PERMISSION:
                //扫码权限申请结果
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openQrScan();
                }

                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    /**
     * Results other than RESULT_OK return before super.onActivityResult and handleResult, so those
     * never see them. Scan codes with the prefix tested below go to Configs.downloadUniMp, and any
     * other non-empty code opens in WebJSActivity. Request code 1 is parked in MyApplication, and
     * every other code goes to handleResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_QR_SCAN:
                // data is read here without a null check, so a successful scan result must carry
                // an intent.
                final String qrcode = data.getStringExtra("qrcode");
                if (JsonUtils.checkStringIsNull(qrcode)) {
                    // Only this exact, case-sensitive prefix takes the download path; every other
                    // scanned text is passed to WebJSActivity as its "url" extra.
                    if (qrcode.startsWith("http://jsbc-unimp?")) {
                        ToastUtils.showToast(getActivity(),"正在打开小程序");
                        Configs.downloadUniMp(getActivity(), qrcode, false);
                    } else {
                        startActivity(new Intent(getActivity(), WebJSActivity.class).putExtra("url", qrcode));
                    }
                }
                break;
            case 1:
                // Stored in static MyApplication fields for other code to read; resultCode here is
                // always RESULT_OK because of the early return.
                MyApplication.result = resultCode;
                MyApplication.intent = data;
                break;
            default:
                handleResult(0, this, requestCode, resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Dispatches on the int "action" extra, whose default 0 matches no case and does nothing. 101
     * toggles the dot, 121 reapplies the theme, 120 reloads channels, 100 switches pages and 1110
     * refreshes the portrait.
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("action", 0);
            switch (action) {
                case 101:
                    //小圆点显示
                    boolean isShow = intent.getBooleanExtra("isShow", false);
                    showCircle(isShow);
                    break;
                case 121:
                    //刷新顶部样式
                    getTheme();
                    break;
                case 120:
                    //刷新栏目
                    initNav();
                    break;
                case 100:
                    // ViewPager clamps an out-of-range index to the valid pages. For example,
                    // index 7 with three pages selects page 2, and the missing-extra default of 0
                    // selects the first.
                    int index = intent.getIntExtra("index", 0);
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                    break;
                case 1110:
                    // Unlike initView, this resets the image to person_default when user info or
                    // its portrait is absent, so a cleared portrait stops showing.
                    if (image_user != null) {
                        if (MyApplication.userInfoBean != null && !TextUtils.isEmpty(MyApplication.userInfoBean.userPortrait)) {
                            ImageLoader.getInstance().displayImage(MyApplication.userInfoBean.userPortrait, image_user, BaseApplication.initDisplayImageOptions(getActivity()));
                        } else {
                            if (Res.getMipMapID("person_default") > 0) {
                                image_user.setImageResource(Res.getMipMapID("person_default"));
                            }
                        }
                    }
                    break;
            }
        }
    };


}
