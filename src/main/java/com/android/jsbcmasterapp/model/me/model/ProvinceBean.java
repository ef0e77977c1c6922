package com.android.jsbcmasterapp.model.me.model;

import java.util.List;

/**
 * A province (an area) and its cities.
 */
public class ProvinceBean extends AreaBean {
    public List<CityBean> cityList;
}
