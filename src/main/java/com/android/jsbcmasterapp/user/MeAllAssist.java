/*
 * Builds and updates the user centre inside a UserFragment, and subclasses only choose the two
 * layout names. onCreateView inflates the page, adds one entry row per UserFragment.titles
 * element, wires the header tap and then calls refreshData. showUser reads
 * MyApplication.userInfoBean at each call, so the header shows whatever that field holds at that
 * moment. refreshData clears that field when signed out and otherwise redraws once the profile
 * request answers.
 */
package com.android.jsbcmasterapp.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.user.activity.PersonalInformationActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The user centre's view: a header with the signed-in user (or a sign-in prompt) and the entries
 * of UserFragment.imgs/titles, laid out by the subclass's layouts.
 */
public abstract class MeAllAssist {

    protected final UserFragment fragment;
    /**
     * Resolved through Res, so both names must exist as layout resources.
     */
    private final String layout;
    private final String itemLayout;
    private ImageView iv_user_head;
    private TextView tv_user_name, tv_circle;

    MeAllAssist(UserFragment fragment, String layout, String itemLayout) {
        this.fragment = fragment;
        this.layout = layout;
        this.itemLayout = itemLayout;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(Res.getLayoutID(layout), container, false);
        iv_user_head = root.findViewById(Res.getWidgetID("iv_user_head"));
        tv_user_name = root.findViewById(Res.getWidgetID("tv_user_name"));
        tv_circle = root.findViewById(Res.getWidgetID("tv_circle"));
        ViewGroup entries = root.findViewById(Res.getWidgetID("ll_entries"));
        // Loops over titles and reads imgs with the same index, so imgs needs at least as many
        // elements as titles.
        for (int i = 0; i < UserFragment.titles.length; i++) {
            View item = inflater.inflate(Res.getLayoutID(itemLayout), entries, false);
            ((ImageView) item.findViewById(Res.getWidgetID("iv_entry"))).setImageResource(UserFragment.imgs[i]);
            ((TextView) item.findViewById(Res.getWidgetID("tv_entry"))).setText(UserFragment.titles[i]);
            entries.addView(item);
        }
        root.findViewById(Res.getWidgetID("rl_header")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = fragment.getActivity();
                // The profile screen is started with request code 1 and sign-in with 0, so the two
                // results carry different codes.
                if (Configs.isLogin(context)) {
                    fragment.startActivityForResult(new Intent(context, PersonalInformationActivity.class), 1);
                } else {
                    // LoginActivity is started by class name, not by class reference.
                    fragment.startActivityForResult(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                }
                // Runs after either start, so both screens get the same transition.
                fragment.redirectTransition();
            }
        });
        // Runs last, after the header views are found, because showUser writes into them.
        refreshData();
        return root;
    }

    public void showCircle(boolean isShow) {
        // Needs onCreateView to have run first; before that, tv_circle is null.
        tv_circle.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the user kept now, then the one the server answers; signed out, the prompt.
     */
    public void refreshData() {
        Context context = fragment.getActivity();
        // When signed out, the kept user is cleared so the prompt shows, and no request is made.
        if (!Configs.isLogin(context)) {
            MeBiz.setUser(context, null);
            showUser();
            return;
        }
        // Shows the kept user at once, then again when the request answers with any code. The
        // second call shows whatever MyApplication.userInfoBean holds by then.
        showUser();
        MeBiz.getInstance().getUserInfo(context, new OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onResult(int code, String msg, UserInfoBean data) {
                showUser();
            }
        });
    }

    private void showUser() {
        UserInfoBean user = MyApplication.userInfoBean;
        // Also shows the prompt when the fragment has no activity, since the image options need
        // one.
        if (user == null || fragment.getActivity() == null) {
            tv_user_name.setText(Res.getStringID("login_prompt"));
            iv_user_head.setImageResource(Res.getMipMapID("person_default"));
            return;
        }
        // With no user name, the phone number is shown through Utils.hideFourNumberToStar.
        tv_user_name.setText(TextUtils.isEmpty(user.userName) ? Utils.hideFourNumberToStar(user.phone) : user.userName);
        // An empty portrait address leaves whatever image the view already holds.
        if (!TextUtils.isEmpty(user.userPortrait)) {
            ImageLoader.getInstance().displayImage(user.userPortrait, iv_user_head, MyApplication.initDisplayImageOptions(fragment.getActivity()));
        }
    }
}
