package com.android.jsbcmasterapp.utils;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.model.ModuleBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's modules and their styles, read at start from the "modules" part of app_config.json.
 */
public class ModuleConfig {

    public static Map<String, ModuleBean> modulesMap = new HashMap<>();

    public static void load(JSONObject modules) {
        modulesMap.clear();
        for (String key : modules.keySet()) {
            modulesMap.put(key, modules.getObject(key, ModuleBean.class));
        }
    }
}
