/*
 * Shows the user page by choosing a layout helper from the module's configured style and handing
 * view creation and refreshes to it. onCreateView resolves the module name, looks up its style in
 * ModuleConfig, and keeps either a MeFloatAssist for "grid" or a MeDefaultAssist for any other
 * style in a field. Later callbacks use that field. Once the view exists, a local broadcast
 * receiver forwards circle-visibility and refresh requests to the assist. An activity result of
 * RESULT_OK with request code 0 or 1 also triggers a refresh.
 */
package com.android.jsbcmasterapp.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.utils.ModuleConfig;

@SuppressLint("ValidFragment")
public class UserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds 13 icon IDs looked up by resource name when the class loads, the same count as titles.
     */
    public static final Integer[] imgs = {
            Res.getMipMapID("icon_score_shop"),
            Res.getMipMapID("icon_watch_history"),
            Res.getMipMapID("icon_me_collect"),
            Res.getMipMapID("icon_message"),
            Res.getMipMapID("icon_score_shop"),
            Res.getMipMapID("icon_theme_skin"),
            Res.getMipMapID("icon_invite_code"),
            Res.getMipMapID("icon_order"),
            Res.getMipMapID("icon_feed_back"),
            Res.getMipMapID("icon_about"),
            Res.getMipMapID("icon_setting"),
            Res.getMipMapID("icon_open_live"),
            Res.getMipMapID("icon_my_post")};

    public static final String[] titles = {"积分", "历史", "收藏", "消息", "积分商城", "主题皮肤", "邀请码", "预约",
            "用户反馈", "关于我们", "设置", "发起直播", "我的发布"};

    /**
     * Set only in onCreateView and null until then, which is why the receiver null-checks it
     * before each call.
     */
    private MeAllAssist assist;

    /**
     * Controls whether the close button is shown; an isShowClose fragment argument overrides the
     * value given to the constructor.
     */
    public boolean isShowClose;

    public UserFragment() {
    }

    /**
     * When the system recreates a fragment it uses the empty constructor, so only the argument
     * bundle keeps this flag across recreation.
     */
    public UserFragment(boolean isShowClose) {
        this.isShowClose = isShowClose;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isNeedTopLine = false;
        if (getArguments() != null) {
            isShowClose = getArguments().getBoolean("isShowClose");
        }
        // An empty module name falls back to "user". That key must exist in
        // ModuleConfig.modulesMap, or the get() below returns null and the call to getStyle
        // throws.
        if (TextUtils.isEmpty(moduleName)) {
            moduleName = "user";
        }
        style = ModuleConfig.modulesMap.get(moduleName).getStyle();
        // Only the exact style "grid" selects the floating layout; every other value falls to the
        // default layout.
        switch (style) {
            case "grid":
                assist = new MeFloatAssist(this);
                break;
            default:
                assist = new MeDefaultAssist(this);
                break;
        }
        return assist.onCreateView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The chosen layout may have no iv_close view, so the lookup result is null-checked before
        // it is used.
        View iv_close = view.findViewById(Res.getWidgetID("iv_close"));
        if (iv_close != null && isShowClose) {
            iv_close.setVisibility(View.VISIBLE);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing finishes the host activity; overridePendingTransition is called
                    // after finish so the slide animation applies to this exit.
                    getActivity().finish();
                    getActivity().overridePendingTransition(Res.getAnimID("slide_in_from_right"), Res.getAnimID("slide_out_from_left"));
                }
            });
        }
        // Registered here and unregistered in onDestroyView, so each view has the receiver once.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
    }


    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(localReceiver);
        super.onDestroyView();
    }

    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent with no action extra reads as 0, reaches the default branch and does
            // nothing.
            int action = intent.getIntExtra("action", 0);
            switch (action) {
                case 101:
                    if (assist != null) {
                        // A missing isShow extra counts as false.
                        assist.showCircle(intent.getBooleanExtra("isShow", false));
                    }
                    break;
                case 112:
                    if (assist != null) {
                        //刷新数据
                        assist.refreshData();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK combined with request code 0 or 1 refreshes the data; every other result
        // is ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 0:
                    case 1:
                        assist.refreshData();
                        break;
                }
                break;
        }
    }
}
