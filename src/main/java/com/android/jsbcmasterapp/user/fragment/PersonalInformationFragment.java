/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, region and birthday,
 * plus logout and links to two web pages. On creation it fetches the user record and the
 * province/city/district tree, and fills three index-aligned picker lists from that tree. Each
 * edit sends a small JSON object through editPersonInfo. On success, the UserInfoBean returned by
 * the server repaints the screen through setUserInfo. Avatar changes go through SysPhotoCropper,
 * an image upload and then the same edit call. Back and logout both finish the host activity after
 * sending local broadcasts.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.model.me.model.AreaBean;
import com.android.jsbcmasterapp.model.me.model.CityBean;
import com.android.jsbcmasterapp.model.me.model.ProvinceBean;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ImageUtils;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.KeyboardWatcher;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.OnKeyboardStateChangeListener;
import com.android.jsbcmasterapp.utils.PhotoCropCallBack;
import com.android.jsbcmasterapp.utils.SysPhotoCropper;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;
import com.android.jsbcmasterapp.view.EditTextDialog;
import com.android.jsbcmasterapp.view.GeneralNoticeSingleDialog;
import com.android.jsbcmasterapp.view.SelectGenderPopupWindow;
import com.android.jsbcmasterapp.view.SelectPicPopupWindow;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for the photo-source popup, the nickname dialog and the gender
 * popup, so their choices come back into the methods below.
 */
public class PersonalInformationFragment extends BaseFragment implements SelectPicPopupWindow.PhotoChooseListener,
        EditTextDialog.SendNameListener,
        SelectGenderPopupWindow.GenderChooseListener {

    private ImageView iv_back, iv_head;
    private RelativeLayout rl_change_image, rl_nick_name, rl_area, rl_date;
    private TextView tv_nick_name, tv_area, tv_date, tv_gender, tv_exit, tv_secret, tv_service;
    private KeyboardWatcher keyboardWatcher;
    private EditTextDialog editTextDialog;

    /**
     * Root level of the region picker; it is replaced by the shared MyApplication.Prolist once
     * that list is available.
     */
    private List<ProvinceBean> options1Items = new ArrayList<>();
    /**
     * Second picker level; entry i holds the cities of province i in options1Items, so the indexes
     * must stay aligned with options1Items.
     */
    private ArrayList<ArrayList<CityBean>> options2Items = new ArrayList<>();
    /**
     * Third picker level; entry [i][c] holds the districts of city c in province i, with a
     * one-item blank list where a city has none.
     */
    private ArrayList<ArrayList<ArrayList<AreaBean>>> options3Items = new ArrayList<>();
    /**
     * Created in initListener and used by takePhoto, pickPhoto, onRequestPermissionsResult and
     * onActivityResult, so it must exist before any of those run.
     */
    private SysPhotoCropper sysPhotoCropper;
    /**
     * Holds the bitmap decoded from the last cropped photo.
     */
    private Bitmap bitmap = null;
    /**
     * Request codes that onActivityResult compares against requestCode.
     */
    private final int EDITNICKNAME = 0;
    private final int EDITAREA = 1;
    /**
     * Index of the province preselected when the region picker opens; it stays 0 unless
     * setAreaData finds a match.
     */
    private int selectArea = 0;
    /**
     * Set after a nickname or avatar edit is sent; onBackPress then returns RESULT_OK to the host
     * activity.
     */
    private boolean isEditName = false;
    private boolean isEditPic = false;
    private SelectPicPopupWindow picPopupWindow;
    private String headUrl;
    private String mtoken = "";
    private String mdomainName = "";
    private SelectGenderPopupWindow selectGenderPopupWindow;

    @Override
    protected int getLayoutId() {
        // Adds the title and back views to the bar before the layout id is returned; initViews
        // later styles tv_title and view_line, which this class inherits and does not declare.
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
        return Res.getLayoutID("activity_personal_information");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {//初始化添加布局获取
        // Views must be bound before initListener attaches click handlers, and both must happen
        // before initData, whose callbacks write into those views.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListener();
        initData();
    }

    private void initViews(View view) {
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        iv_back = view.findViewById(Res.getWidgetID("iv_back"));
        rl_change_image = view.findViewById(Res.getWidgetID("rl_change_image"));
        iv_head = view.findViewById(Res.getWidgetID("iv_head"));
        rl_nick_name = view.findViewById(Res.getWidgetID("rl_nick_name"));
        tv_nick_name = view.findViewById(Res.getWidgetID("tv_nick_name"));
        tv_gender = view.findViewById(Res.getWidgetID("tv_gender"));
        rl_area = view.findViewById(Res.getWidgetID("rl_area"));
        tv_area = view.findViewById(Res.getWidgetID("tv_area"));
        rl_date = view.findViewById(Res.getWidgetID("rl_date"));
        tv_date = view.findViewById(Res.getWidgetID("tv_date"));
        tv_exit = view.findViewById(Res.getWidgetID("tv_exit"));
        tv_secret = view.findViewById(Res.getWidgetID("tv_secret"));
        tv_service = view.findViewById(Res.getWidgetID("tv_service"));

        tv_title.setText("个人信息");
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));

        view_line.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_line.getLayoutParams();
        // Sets the divider under the title bar to 10dp, converted to pixels for this device.
        params.height = Utils.dip2px(getActivity(), 10f);
        view_line.setLayoutParams(params);
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPress();
            }
        });
        rl_change_image.setOnClickListener(new View.OnClickListener() {//更换头像
            @Override
            public void onClick(View v) {
                selectPic();
            }
        });
        rl_nick_name.setOnClickListener(new View.OnClickListener() {//编辑姓名
            @Override
            public void onClick(View v) {
                editTextDialog = new EditTextDialog(getActivity());
                editTextDialog.setSendNameListener(PersonalInformationFragment.this);
                editTextDialog.show();
            }
        });

        rl_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the cached region tree when it is already loaded. Otherwise it only starts
                // the fetch, and the callback fills the picker lists without opening the dialog,
                // so a second tap is needed.
                if (null != MyApplication.Prolist && MyApplication.Prolist.size() > 0) {
                    showAreaDialog();
                } else {
                    getAddress();
                }
            }
        });

        rl_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseDate();
            }
        });
        // After a crop, the image is decoded into bitmap and its path is uploaded; crop failures
        // show the cropper's message as a toast.
        sysPhotoCropper = new SysPhotoCropper(getActivity(), new PhotoCropCallBack() {
            @Override
            public void onPhotoCropped(Uri uri) {
                BitmapFactory.Options options = ImageUtils.getOptions();
                try {
                    // The options are adjusted with the value 360000 before decoding, so the
                    // decoded bitmap follows those options and not the full image size.
                    ImageUtils.resetOptions(options, 360000);
                    InputStream in = getActivity().getContentResolver().openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The local path of the cropped file, not a remote address, is what uploadImage
                // receives.
                headUrl = uri.getPath();
                uploadImage(headUrl);
            }

            @Override
            public void onFailed(String message) {
                ToastUtils.showLong(getActivity(), message);
            }
        });
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears the stored token, broadcasts a login-state change, and drops the
                // alias and cached user info. It then sends two local broadcasts with action codes
                // 109 and 112, sets RESULT_OK and finishes the activity.
                TokenUtils.getInstance().clearToken(getActivity());
                LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(new Intent("com.android.jsbcmasterapp.userlogin.action"));
                MyApplication.setUserAlias(null);
                MyApplication.userInfoBean = null;
                LocalBroadcastManager.getInstance(getActivity())
                        .sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                                .putExtra("action", 109));
                getActivity().setResult(Activity.RESULT_OK);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                        new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                                .putExtra("action", 112));
                getActivity().finish();
            }
        });
        // When the soft keyboard is hidden, any open nickname dialog is dismissed along with it.
        keyboardWatcher = KeyboardWatcher.get().init(getActivity(), getActivity().getWindow()
                .getDecorView(), new OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardStateChange(boolean isShow, int keyboardHeight) {
                if (!isShow && editTextDialog != null) {
                    editTextDialog.dismiss();
                }
            }
        });
        tv_secret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links are built from the "javascript" entry of Urls.serverMap plus a fixed
                // relative path, and are opened in WebJSActivity.
                getActivity().startActivity(new Intent(getActivity(), WebJSActivity.class)
                        .putExtra("url", Urls.serverMap.get("javascript") + "info/privacy/index.html"));
            }
        });
        tv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), WebJSActivity.class)
                        .putExtra("url", Urls.serverMap.get("javascript") + "info/agreement/index.html"));
            }
        });
        tv_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGender();
            }
        });

    }

    /**
     * 选择性别弹框
     */
    private void selectGender() {
        // A new popup is created on every tap; malePick and femalePick dismiss this latest
        // instance.
        selectGenderPopupWindow = new SelectGenderPopupWindow(getActivity());
        selectGenderPopupWindow.showPopupWindow(tv_gender);
        selectGenderPopupWindow.setGenderChooseListener(this);
    }

    private void initData() {
        // User data and the region tree load independently. The tree is fetched only when the
        // shared cache is null or empty; otherwise the cache is reused and the picker lists are
        // built at once.
        getUserData();
        if (null == MyApplication.Prolist || MyApplication.Prolist.size() <= 0) {
            getAddress();
        } else {
            options1Items = MyApplication.Prolist;
            setAreaData();
        }
    }

    /**
     * 地址弹框
     */
    private void showAreaDialog() {
        // Builds a three-level picker over the aligned option lists, then saves and shows the
        // chosen region.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                //返回的分别是三个级别的选中位置
                String cityName = (options1Items.size() > 0 ? options1Items.get(options1).getPickerViewText() : "")
                        + (options2Items.size() > 0 && options2Items.get(options1).size() > 0 ? options2Items.get(options1).get(options2).name : "")
                        + (options2Items.size() > 0 && options3Items.get(options1).size() > 0 && options3Items.get(options1).get(options2).size() > 0
                        ? options3Items.get(options1).get(options2).get(options3).name : "");

                // Any level that has no data is sent as id 0.
                int provinceId = options1Items.size() > 0 ? options1Items.get(options1).id : 0;
                int cityId = (options2Items.size() > 0 && options2Items.get(options1).size() > 0) ? options2Items.get(options1).get(options2).id : 0;
                int districtId = 0;
                if (options2Items.size() > 0 && options3Items.get(options1).size() > 0 && options3Items.get(options1).get(options2).size() > 0) {

                    districtId = options3Items.get(options1).get(options2).get(options3).id;

                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("provinceId", provinceId);
                    jsonObject.put("cityId", cityId);
                    jsonObject.put("districtId", districtId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The label is updated right away, without waiting for the server reply.
                editPersonInfo(jsonObject);
                tv_area.setText(cityName);
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        // Because the second and third levels are looked up by the first level's index, all three
        // lists must share the same province order.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        // Preselects the province index found in setAreaData, or the first province if none
        // matched.
        pvOptions.setSelectOptions(selectArea);
        pvOptions.show();
    }

    /**
     * 日期弹框
     */
    private void chooseDate() {
        Calendar cal = Calendar.getInstance();
        // Starts on today's date. The date-set listener is null because the positive button below
        // reads the picker itself.
        final DatePickerDialog mDialog = new DatePickerDialog(getActivity(), null, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        //确定监听
        mDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears focus so that a value still being typed into the picker's fields is
                // committed before it is read.
                View focus = mDialog.getCurrentFocus();
                if (focus != null) {
                    focus.clearFocus();
                }
                DatePicker datePicker = mDialog.getDatePicker();
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                // DatePicker months are zero-based, so 1 is added for display and parsing.
                month = month + 1;
                int day = datePicker.getDayOfMonth();
                // Only the month is zero-padded. For example, 5 March 2000 becomes "2000/03/5",
                // which is then parsed with the pattern "yyyy/MM/dd".
                long stamp = Utils.changeDate2Stamp(year + "/" + (month < 10 ? "0" + month : month) + "/" + day,
                        "yyyy/MM/dd");
                // The stamp is compared with System.currentTimeMillis, so only dates before the
                // current moment are accepted; any other choice shows a toast and sends nothing.
                if (System.currentTimeMillis() > stamp) {
                    tv_date.setText(year + "/" + (month < 10 ? "0" + month : month) + "/" + day);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The birthday is sent in seconds; for example, a stamp of 952214400000 ms
                        // becomes 952214400.
                        jsonObject.put("birthday", stamp / 1000);
                        editPersonInfo(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShort(getActivity(), "日期选择不对");
                }
            }
        });
        //取消监听
        mDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mDialog.show();
    }

    /**
     * 图片上传
     */
    private void uploadImage(final String url) {
        // Uploads the local file with type 1, passing mtoken and mdomainName unchanged. On status
        // 200 the returned image URL is saved as userPortrait through editPersonInfo; any other
        // status shows the message as a toast.
        MeBiz.getInstance().upLoadImageQiNiu(getActivity(), 1, url, mtoken, mdomainName, "", new OnHttpUpLoadQiNiuListener<String>() {
            @Override
            public void onResult(int code, String msg, String domainName, String token, String key, String imageUrl) {
                if (code == 200) {//上传成功
                    JSONObject data = new JSONObject();
                    try {
                        data.put("userPortrait", imageUrl);
                        editPersonInfo(data);
                        // isEditPic is set only when the upload succeeds, and before the profile
                        // edit has been confirmed.
                        isEditPic = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showLong(getActivity(), msg);
                }
            }

            @Override
            public void onProgress(double uploadProgress) {
            }
        });
    }

    /**
     * 编辑用户信息用户
     */
    public void editPersonInfo(final JSONObject jsonObject) {
        // Without a network connection the edit is dropped and a toast is shown, so callers that
        // have already changed a label keep their optimistic value.
        if (!NetTools.getInstance().hasNet(getActivity())) {
            ToastUtils.showLong(getActivity(), "无网络连接");
            return;
        }
        UserBiz.getInstance()
                .editUserInfo(getActivity(),
                        jsonObject,
                        new OnHttpRequestListener<UserInfoBean>() {
                            @Override
                            public void onResult(int status,
                                                 String msg,
                                                 UserInfoBean userinfo) {
                                if (status == 200) {
                                    if (null != userinfo) {
                                        // On status 200 with a non-null body, the whole screen is
                                        // repainted from the server's copy of the profile.
                                        PersonalInformationFragment.this.setUserInfo(userinfo);
                                        try {
                                            // The confirmation dialog appears only when the
                                            // request carried a non-empty userPortrait, which
                                            // means only after an avatar change.
                                            if (!TextUtils.isEmpty(JsonUtils.validStringIsNull(jsonObject, "userPortrait"))) {
                                                GeneralNoticeSingleDialog generalNoticeSingleDialog =
                                                        new GeneralNoticeSingleDialog(getActivity(), Res.getString("edit_headImg_success"));

                                                generalNoticeSingleDialog.onSureClickListener = new GeneralNoticeSingleDialog.OnSureClickListener() {
                                                    @Override
                                                    public void onSure() {
                                                    }
                                                };
                                                generalNoticeSingleDialog.show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    ToastUtils.showLong(getActivity(), msg);
                                }
                            }
                        });

    }

    /**
     * 获取地址信息
     */
    private void getAddress() {
        // Fetches the region tree and stores it in MyApplication.Prolist, so later screens and
        // later taps reuse it; a null list leaves everything unchanged.
        if (!NetTools.getInstance().hasNet(getActivity())) {
            ToastUtils.showLong(getActivity(), "无网络连接");
            return;
        }
        MeBiz.getInstance().getAddress(getActivity(), new OnHttpRequestListener<List<ProvinceBean>>() {
            @Override
            public void onResult(int code, String msg, List<ProvinceBean> list) {
                if (null != list) {
                    MyApplication.Prolist = list;
                    options1Items = MyApplication.Prolist;
                    setAreaData();
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserData() {

        // Prefers fresh server data and falls back to the cached MyApplication.userInfoBean when
        // the response body is null; if both are null, nothing is shown.
        MeBiz.getInstance().getUserInfo(getActivity(), new OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onResult(int code, String res, UserInfoBean userInfo) {
                if (null != userInfo) {
                    setUserInfo(userInfo);
                } else {
                    if (null != MyApplication.userInfoBean) {
                        setUserInfo(MyApplication.userInfoBean);
                    }
                }
            }
        });
    }

    /**
     * 用户数据设置
     */
    private void setUserInfo(UserInfoBean data) {
        // When not logged in, only the nickname field is set, to the "unlogin" string resource.
        if (Configs.isLogin(getActivity())) {
            if (null != data) {
                if (!TextUtils.isEmpty(data.userName)) {
                    tv_nick_name.setText(data.userName);
                } else if (Utils.obtainIntData(getActivity(), "platform", 0) == 1 && !TextUtils.isEmpty(data.phone)) {
                    tv_nick_name.setText(Utils.hideFourNumberToStar(data.phone));
                }
                // The portrait value is saved even when empty, but it is displayed only when
                // non-empty.
                Utils.saveData(getActivity().getApplicationContext(), "user_photo", data.userPortrait);
                if (!TextUtils.isEmpty(data.userPortrait)) {
                    ImageLoader.getInstance().displayImage(data.userPortrait, iv_head, MyApplication.initDisplayImageOptions(getActivity()));
                }
                if (!TextUtils.isEmpty(data.birthday)) {
                    tv_date.setText(data.birthday);
                }
                if (!TextUtils.isEmpty(data.address)) {
                    tv_area.setText(data.address);
                }
                // An empty gender shows "未选择" in place of the server value.
                if (!TextUtils.isEmpty(data.gender)){
                    tv_gender.setText(data.gender);
                }else {
                    tv_gender.setText("未选择");
                }
            }
        } else {
            tv_nick_name.setText(Res.getStringID("unlogin"));
        }
    }

    /**
     * 地址信息数据格式设置
     */
    private void setAreaData() {
        // An empty or null root list leaves both lower picker lists untouched.
        if (options1Items == null || options1Items.size() == 0)
            return;

        // The loop looks at every province, so the last one named "江苏省" sets selectArea.
        for (int i = 0; i < options1Items.size(); i++) {
            if (options1Items.get(i).name.equals("江苏省")) {
                selectArea = i;
            }
        }
        // For each province, this appends one city list to options2Items and one list of district
        // lists to options3Items, keeping index i aligned across all three levels.
        for (int i = 0; i < options1Items.size(); i++) {//遍历省份

            ArrayList<CityBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<AreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < options1Items.get(i).cityList.size(); c++) {//遍历该省份的所有城市
                CityList.add(options1Items.get(i).cityList.get(c));//添加城市
                //该城市的所有地区列表
                ArrayList<AreaBean> City_AreaList = new ArrayList<>();

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (options1Items.get(i).cityList.get(c).areaList == null || options1Items.get(i).cityList.get(c).areaList.size() == 0) {
                    AreaBean areaBean = new AreaBean();
                    areaBean.name = "";
                    City_AreaList.add(areaBean);
                } else {
                    City_AreaList.addAll(options1Items.get(i).cityList.get(c).areaList);
                }

                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * 选择图片
     */
    private void selectPic() {
        // The popup is anchored to the avatar view; its choice comes back through takePhoto or
        // pickPhoto.
        picPopupWindow = new SelectPicPopupWindow(getActivity());
        picPopupWindow.showPopupWindow(iv_head);
        picPopupWindow.setPhotoChooseListener(this);
    }

    @Override
    public void takePhoto() {//拍照
        picPopupWindow.dismiss();
        // The camera opens only if the permission is already granted. Otherwise the check asks for
        // it with request code 103, and onRequestPermissionsResult opens the camera once it is
        // granted.
        if (checkCameraPermession()) {
            sysPhotoCropper.cropForCamera();
        }
    }

    @Override
    public void pickPhoto() {//相册选择照片
        picPopupWindow.dismiss();
        sysPhotoCropper.cropForGallery();
    }

    private boolean checkCameraPermession() {
        return MyApplication.checkPermession(getActivity(), Const.PERMESSION_CAMERA, 103);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission result whose first entry is granted starts the camera crop, whatever the
        // request code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sysPhotoCropper.cropForCamera();
        }
    }

    /**
     * Sends the new name as userName; the label changes only when the server reply comes back
     * through setUserInfo.
     */
    @Override
    public void sendName(String name) {//编辑姓名
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", name);
            editPersonInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        isEditName = true;
    }

    @Override
    public void onBackPress() {
        // RESULT_OK is returned only if a nickname or avatar edit was sent during this visit. The
        // action 112 broadcast and finish happen in every case.
        if (this.isEditName || isEditPic) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        LocalBroadcastManager.getInstance(getActivity())
                .sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                        .putExtra("action", 112));
        getActivity().finish();
        super.onBackPress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored. Otherwise the cropper sees every result
        // first, and the switch then handles request codes 0 and 1.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        sysPhotoCropper.handlerOnActivtyResult(requestCode, resultCode, data);
        switch (requestCode) {
            case EDITNICKNAME:
                if (data != null) {
                    String name = data.getStringExtra("name");
                    tv_nick_name.setText(name);
                }
                break;
            case EDITAREA:
                if (data != null) {
                    String area = data.getStringExtra("area");
                    tv_nick_name.setText(area);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void malePick() {
        selectGenderPopupWindow.dismiss();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("GenderId",1);
            editPersonInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void femalePick() {
        selectGenderPopupWindow.dismiss();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("GenderId",2);
            editPersonInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
