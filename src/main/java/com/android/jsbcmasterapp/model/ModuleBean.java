package com.android.jsbcmasterapp.model;

/**
 * One module of the app as the settings file describes it; style picks its look.
 */
public class ModuleBean extends BaseBean {
    public String style;

    public String getStyle() {
        return style;
    }
}
