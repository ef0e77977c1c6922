package com.android.jsbcmasterapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class PluginTest extends PluginTestBase {

    @Test
    public void systemAndNetworkInfoAfterTheFirstCallLoadsTheUser() throws Exception {
        open();
        call("getSystemInfo", "{}");
        JSONObject info = answer(1);
        assertEquals("android", info.getString("platform"));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, info.getIntValue("windowWidth"));
        assertEquals("1.0.0", info.getString("version"));
        assertNull(module.userInfoBean);
        call("getNetworkType", "{}");
        assertEquals("4g", answer(2).getString("networkType"));
        call("readArticle", "{}");
        assertEquals("parseWebText", answer(3).getString("code"));
        assertEquals("success", module.jsbcAsyncFunc().getString("code"));
    }
}
