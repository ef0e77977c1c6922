/*
 * Base for the app's fragments: it builds their view and offers shared helpers. onCreateView
 * inflates the layout from getLayoutId(). If addBarCenter or addBarRight received views first, it
 * instead stacks a BaseToolBar holding them above that layout in a vertical LinearLayout.
 * onViewCreated then looks up optional top-bar views by id name. Other helpers show a waiting
 * dialog, start a QR scan after a camera permission check, and pass activity results on to child
 * fragments.
 */
package com.android.jsbcmasterapp.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.qrscan.zxing.android.CaptureActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.Utils;

/**
 * Base of the app's fragments. A screen names its layout in getLayoutId() (or its host in the
 * "layout" argument); views given to addBarCenter/addBarRight there go into a title bar above it.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Request codes openQrScan uses for the scan activity and for the camera permission asked
     * before it.
     */
    public static final int REQUEST_QR_SCAN = 4010;
    public static final int REQUEST_QR_PERMISSION = 4011;

    public boolean isNeedTopLine = true;
    public String moduleName;
    public String style;
    public TextView tv_title;
    public View view_line;
    public BaseToolBar baseToolBar;
    public ImageView image_icon_add;
    public ImageView topbar_bg_img;
    public View linear_bar;

    private View barCenter;
    private View barRight;
    private ProgressDialog loading;

    /**
     * The default reads a layout name from the "layout" argument; without arguments, or for a name
     * Res can't find, the id is 0.
     */
    protected int getLayoutId() {
        return getArguments() != null ? Res.getLayoutID(getArguments().getString("layout")) : 0;
    }

    /**
     * These only store the view, and onCreateView reads it, so they must be called before the view
     * is created to take effect.
     */
    public void addBarCenter(View view) {
        barCenter = view;
    }

    public void addBarRight(View view) {
        barRight = view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // Without bar views the plain layout is returned, and baseToolBar, tv_title and view_line
        // stay null.
        if (barCenter == null && barRight == null) {
            return inflater.inflate(layoutId, container, false);
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        baseToolBar = (BaseToolBar) inflater.inflate(Res.getLayoutID("base_toolbar"), root, false);
        if (barCenter != null) {
            ((ViewGroup) baseToolBar.findViewById(Res.getWidgetID("bar_center"))).addView(barCenter);
            // tv_title is looked up only inside the centre view, so it stays null unless that view
            // holds an id named tv_title.
            tv_title = (TextView) barCenter.findViewById(Res.getWidgetID("tv_title"));
        }
        if (barRight != null) {
            ((ViewGroup) baseToolBar.findViewById(Res.getWidgetID("bar_right"))).addView(barRight);
        }
        view_line = baseToolBar.findViewById(Res.getWidgetID("view_line"));
        // isNeedTopLine must be set before onCreateView for the line to be hidden.
        view_line.setVisibility(isNeedTopLine ? View.VISIBLE : View.GONE);
        root.addView(baseToolBar);
        // Attaching to root puts the screen's layout below the bar in the same LinearLayout.
        inflater.inflate(layoutId, root, true);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each lookup gives null when no view with that id exists in the layout.
        topbar_bg_img = (ImageView) view.findViewById(Res.getWidgetID("topbar_bg_img"));
        linear_bar = view.findViewById(Res.getWidgetID("linear_bar"));
    }

    public View getView(View parent, int id) {
        return parent.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    public void redirectTransition() {
        Utils.redirectTransition(getActivity());
    }

    /**
     * Shows a waiting dialog over the screen while a request (the sign-in) runs.
     */
    public void showLoading() {
        // The dialog is kept so dismissLoading can close it later.
        loading = ProgressDialog.show(getActivity(), null, "请稍候…");
    }

    public void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            // Clearing the field makes a second dismissLoading call do nothing.
            loading = null;
        }
    }

    /**
     * Back from this screen: its activity closes.
     */
    public void onBackPress() {
        getActivity().finish();
    }

    /**
     * Starts the QR scan for REQUEST_QR_SCAN once the camera may be used; the permission's
     * answer comes back to the fragment as REQUEST_QR_PERMISSION.
     */
    public void openQrScan() {
        // Only the first entry of Configs.PERMESSION_CAMERA is checked, but the request below asks
        // for the whole array.
        if (ContextCompat.checkSelfPermission(getActivity(), Configs.PERMESSION_CAMERA[0]) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_QR_SCAN);
        } else {
            // This is the fragment's own requestPermissions, so the answer comes to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(Configs.PERMESSION_CAMERA, REQUEST_QR_PERMISSION);
        }
    }

    /**
     * A result this fragment doesn't handle goes on to its child fragments (its pages).
     */
    public void handleResult(int type, Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Every non-null child of the fragment passed in, which need not be this one, gets the
        // same request code, result code and Intent; getFragments may list null entries.
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child != null) {
                child.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
