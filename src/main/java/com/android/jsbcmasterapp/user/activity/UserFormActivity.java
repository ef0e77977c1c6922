/*
 * Collects a phone number and a password, checks them on the device, and posts them to the path
 * that a subclass supplies; RegisterActivity is one such subclass. Only a 200 reply closes the
 * screen: it returns RESULT_OK and the phone as typed, so the caller's onActivityResult reads the
 * "phone" extra. Any other code keeps the form open and shows the server's msg in a toast.
 */
package com.android.jsbcmasterapp.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A phone and password form sent to one server path (with the "userId" extra, if given); on
 * success it finishes with RESULT_OK and the "phone".
 */
public class UserFormActivity extends AppCompatActivity {

    private final String title;
    private final String path;

    /**
     * Protected because Android creates activities through a no-argument constructor, so only
     * subclasses that pass their own title and path can be launched.
     */
    protected UserFormActivity(String title, String path) {
        this.title = title;
        this.path = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("activity_user_form"));
        ((TextView) findViewById(Res.getWidgetID("tv_title"))).setText(title);
        final EditText et_phone = findViewById(Res.getWidgetID("et_phone"));
        final EditText et_pwd = findViewById(Res.getWidgetID("et_pwd"));
        findViewById(Res.getWidgetID("tv_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed before they are checked. phone is final because the
                // network callback reads it later.
                final String phone = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                // The checks run in order and stop at the first failure, so an empty form only
                // reports the phone.
                if (!Utils.isMobile(phone)) {
                    ToastUtils.showShort(UserFormActivity.this, getString(Res.getStringID("phone_error")));
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showLong(UserFormActivity.this, "请输入密码");
                    return;
                }
                Map<String, String> body = new HashMap<>();
                body.put("phone", phone);
                body.put("password", pwd);
                // With no "userId" extra this puts a null value, which HashMap accepts.
                body.put("userId", getIntent().getStringExtra("userId"));
                HttpUtils.post(UserFormActivity.this, path, body, new HttpUtils.ResultCallback() {
                    @Override
                    public void onResult(int code, String msg, String data) {
                        ToastUtils.showShort(UserFormActivity.this, code == 200 ? title + "成功" : msg);
                        if (code == 200) {
                            setResult(RESULT_OK, new Intent().putExtra("phone", phone));
                            finish();
                        }
                    }
                });
            }
        });
    }
}
