package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;
import java.util.Map;

/**
 * The server's answer to HomBiz.appServion: its addresses and the share and login platforms.
 */
public class AppVersionBean extends BaseBean {
    public Map<String, String> serverMap;
    public List<Integer> sharePlatform;
    public List<Integer> loginPlatform;
}
