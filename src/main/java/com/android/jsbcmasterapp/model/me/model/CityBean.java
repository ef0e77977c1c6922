package com.android.jsbcmasterapp.model.me.model;

import java.util.List;

/**
 * A city (an area) and its districts.
 */
public class CityBean extends AreaBean {
    public List<AreaBean> areaList;
}
