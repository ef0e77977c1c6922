/*
 * Runs the login screen: a phone-and-password form, optional third-party login buttons, and a
 * consent line with two tappable policy links. Both login paths end in login(), which sends an
 * account type to MeBiz: 1 for phone, 2 for QQ, 3 for WeChat and 4 for Weibo. On success it sends
 * three local broadcasts, one of which (action 112) makes UserFragment refresh its data, and a 305
 * result opens phone binding instead. When the getuserdata broadcast arrives, the activity
 * finishes with the shared user info as its result.
 */
package com.android.jsbcmasterapp.user.fragment;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.user.activity.BindPhoneActivity;
import com.android.jsbcmasterapp.user.activity.ForgetPasswordActivity;
import com.android.jsbcmasterapp.user.activity.RegisterActivity;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.LoginUtil;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.GeneralNoticeSingleDialog;
import com.android.jsbcmasterapp.view.SpanTextView;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseFragment {
    private ImageView iv_back;
    private EditText et_phone, et_pwd;
    /**
     * The three platform buttons keep the layout's visibility unless initData makes them visible;
     * no code here hides them again.
     */
    private TextView tv_login, tv_register, tv_forget_pwd, tv_wechat, tv_qq, tv_sina;
    private LinearLayout ll_bottom;
    private SpanTextView tv_content;


    @Override
    protected int getLayoutId() {
        // Adds the title bar's center and right pieces to the base fragment before returning the
        // body layout ID.
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
        return Res.getLayoutID("activity_login");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because initListener and initData both use the fields it
        // fills.
        initViews(view);
        initListener();
        initData();

    }

    /**
     * 控制第三方登录的显示隐藏
     */
    private void initData() {
        // Platform codes use the same numbers as the account types passed to login: 3 shows
        // WeChat, 2 shows QQ, 4 shows Weibo, and other values are skipped. For example, the list
        // [2, 3] shows QQ and WeChat and leaves Weibo as the layout set it. A null or empty list
        // hides the whole bottom bar.
        if (HomBiz.loginPlatform != null && HomBiz.loginPlatform.size() > 0) {
            for (int i = 0; i < HomBiz.loginPlatform.size(); i++) {
                if (HomBiz.loginPlatform.get(i) == 3) {
                    tv_wechat.setVisibility(View.VISIBLE);
                } else if (HomBiz.loginPlatform.get(i) == 2) {
                    tv_qq.setVisibility(View.VISIBLE);
                } else if (HomBiz.loginPlatform.get(i) == 4) {
                    tv_sina.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {
        iv_back = view.findViewById(Res.getWidgetID("iv_back"));
        et_phone = view.findViewById(Res.getWidgetID("et_phone"));
        et_pwd = view.findViewById(Res.getWidgetID("et_pwd"));
        tv_login = view.findViewById(Res.getWidgetID("tv_login"));
        tv_register = view.findViewById(Res.getWidgetID("tv_register"));
        tv_forget_pwd = view.findViewById(Res.getWidgetID("tv_forget_pwd"));
        tv_wechat = view.findViewById(Res.getWidgetID("tv_wechat"));
        tv_qq = view.findViewById(Res.getWidgetID("tv_qq"));
        tv_sina = view.findViewById(Res.getWidgetID("tv_sina"));
        ll_bottom = view.findViewById(Res.getWidgetID("ll_bottom"));
        tv_content = view.findViewById(Res.getWidgetID("tv_content"));
        // tv_title and view_line are not declared in this class; they come from the base fragment.
        tv_title.setText("登录");
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));
        view_line.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_line.getLayoutParams();
        params.height = Utils.dip2px(getActivity(), 10);
        view_line.setLayoutParams(params);
        // Positions index the list built by createSpanTexts: 1 is the privacy link and 3 is the
        // user agreement, while 0 and 2 are plain text and ignore taps.
        tv_content.setText(createSpanTexts(), new SpanTextView.SpanClickListener() {
            @Override
            public void OnClickListener(int position) {
                //绑定点击事件，通过position识别是哪个作出的响应
                switch (position) {
                    case 1:
                        // Each page URL is the "javascript" server base from Urls.serverMap plus a
                        // fixed path.
                        getActivity().startActivity(new Intent(getActivity(), WebJSActivity.class).putExtra("url", Urls.serverMap.get("javascript") + "info/privacy/index.html"));
                        break;
                    case 3:
                        getActivity().startActivity(new Intent(getActivity(), WebJSActivity.class).putExtra("url", Urls.serverMap.get("javascript") + "info/agreement/index.html"));
                        break;
                }
            }
        });
    }

    /**
     * 拼接协议提示文字，隐私政策和用户协议两段可点击
     */
    private List<SpanTextView.BaseSpanModel> createSpanTexts() {
        // Order matters, because the click handler in initViews maps list positions 1 and 3 to the
        // two documents; inserting a span shifts those links.
        List<SpanTextView.BaseSpanModel> list = new ArrayList<>();
        SpanTextView.TextSpanModel textSpanModel = new SpanTextView.TextSpanModel();
        textSpanModel.setContent("登录即代表同意本应用");
        list.add(textSpanModel);
        SpanTextView.ClickSpanModel clickSpanModel = new SpanTextView.ClickSpanModel();
        clickSpanModel.setContent("《隐私政策》");
        list.add(clickSpanModel);
        SpanTextView.TextSpanModel textSpanModel2 = new SpanTextView.TextSpanModel();
        textSpanModel2.setContent("和");
        list.add(textSpanModel2);
        SpanTextView.ClickSpanModel clickSpanModel2 = new SpanTextView.ClickSpanModel();
        clickSpanModel2.setContent("《软件许可及用户服务协议》");
        list.add(clickSpanModel2);
        return list;
    }

    private void initListener() {

        // baseToolBar may be absent. Its back button finishes with RESULT_OK and no_login set to
        // false, whereas iv_back finishes without setting a result.
        if (baseToolBar != null) {
            baseToolBar.showBack(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("no_login", false);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // Both fields are trimmed. Checks run in order (empty phone, empty password, then phone
        // format), and only input that passes all three reaches login with account type 1 and
        // empty nickname and avatar.
        tv_login.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //判断手机号
                String phone = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showLong(getActivity(), "请输入手机号");
                } else if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showLong(getActivity(), "请输入密码");
                } else {
                    if (Utils.isMobile(phone)) {
                        login(1, phone, pwd, "", "");
                    } else {
                        ToastUtils.showShort(getActivity(), getString(Res.getStringID("phone_error")));
                    }
                }
            }
        });

        tv_register.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Request code 0 lets onActivityResult copy the registered phone number back into
                // the form.
                startActivityForResult(new Intent(getActivity(), RegisterActivity.class),0);
                redirectTransition();
            }
        });

        tv_forget_pwd.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
                redirectTransition();
            }
        });

        // Each platform button treats a network state of 0 as offline and only shows the no_net
        // message; any other state starts that platform's login.
        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetTools.getInstance().getNetworkState(getActivity()) != 0) {
                    thirdLogin(Wechat.NAME, 3);
                } else {
                    ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
                }
            }
        });
        tv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetTools.getInstance().getNetworkState(getActivity()) != 0) {
                    thirdLogin(QQ.NAME, 2);
                } else {
                    ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
                }
            }
        });

        tv_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetTools.getInstance().getNetworkState(getActivity()) != 0) {
                    thirdLogin(SinaWeibo.NAME, 4);
                } else {
                    ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
                }
            }
        });
        // Listens for the getuserdata action, which makes updateReceiver close this screen;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(updateReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_getuserdata_action"));
    }

    private void login(int accountType, String account, String pwd, String nickName, String avatar) {
        // The loading indicator is dismissed first in every result branch.
        showLoading();
        // The device IMEI and the stored appId go with every login. For a phone login the nickname
        // and avatar are empty strings.
        MeBiz.getInstance().login(getActivity(), accountType, account, pwd, BaseApplication.imei, Utils.obtainData(getActivity(), "appId", ""), nickName, avatar, avatar, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int resultCode, String resultData, String genre) {
                dismissLoading();
                // On success, three broadcasts go out on the shared local action. UserFragment's
                // receiver handles 112 by refreshing its data and does not handle 109 or 114.
                if (resultCode == 0) {
                    //登录成功行为
                    BehaviourUtil.collectBehaviour(getActivity(), "", 0, 0, "", 1, 0, 0, 0);
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                                    .putExtra("action", 109));

                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                                    .putExtra("action", 114));

                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                                    .putExtra("action", 112));

                } else if (resultCode == 305) {//跳转绑定手机号界面
                    // The server's result data becomes the userId extra for BindPhoneActivity.
                    // This fragment's onActivityResult acts only on request code 0, so request
                    // code 1 changes nothing here.
                    Intent intent2 = new Intent(getActivity(), BindPhoneActivity.class);
                    intent2.putExtra("userId", resultData);
                    startActivityForResult(intent2,1);
                    redirectTransition();
                } else {
                    // For any other code, the returned text is shown as the error message.
                    ToastUtils.showLong(getActivity(), resultData);
                }
            }
        });
    }

    private void thirdLogin(String plat, final int accountType) {
        // The callback can arrive after the screen has closed, so it returns early when the
        // activity is gone or finishing.
        new LoginUtil().otherLogin(plat, new LoginUtil.OnLoginListener() {
            @Override
            public void onLogin(Platform platform, int i) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // An i of 0 means the platform login failed and shows an error dialog. Any other
                // value reads the id, avatar and name from the platform's stored data and logs in
                // with an empty password.
                if (i == 0) {
                    new GeneralNoticeSingleDialog(getActivity(), getString(Res.getStringID("third_login_error"))).show();
                } else {
                    if (platform != null && platform.getDb() != null) {
                        String account = platform.getDb().getUserId();
                        String avatar = platform.getDb().getUserIcon();
                        String nickName = platform.getDb().getUserName();
                        // Nicknames are cut to 8 characters, so "abcdefghij" becomes "abcdefgh". A
                        // platform that gives no user name sends none.
                        if (nickName != null && nickName.length() > 8) {
                            nickName = nickName.substring(0, 8);
                        }
                        login(accountType, account, "", nickName, avatar);
                    } else {
                        // With no platform data, only the loading indicator is dismissed and no
                        // login is sent.
                        dismissLoading();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without RESULT_OK, or with no data, are ignored; only request 0 from
        // registration fills in the phone field.
        if(resultCode != Activity.RESULT_OK || data ==null) return;
        switch (requestCode){
            case 0://注册回调
                String phone = data.getStringExtra("phone");
                et_phone.setText(phone);
                break;
        }
    }

    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The saved uid is copied into the shared user bean before it is returned, so the
            // caller gets the current id. If the bean is null, the result carries null data but
            // still has no_login set to true.
            String userId = Utils.obtainData(getActivity(), "uid", "");
            if (MyApplication.userInfoBean != null) {
                MyApplication.userInfoBean.uid = userId;
            }
            Intent intent2 = new Intent();
            intent2.putExtra("data", MyApplication.userInfoBean);
            intent2.putExtra("no_login", true);
            getActivity().setResult(Activity.RESULT_OK, intent2);
            getActivity().finish();
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration made in initListener, so the receiver stops before the
        // fragment goes away.
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

}
