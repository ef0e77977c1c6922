package com.android.jsbcmasterapp.user;

/**
 * The user centre as a list of rows.
 */
public class MeDefaultAssist extends MeAllAssist {
    public MeDefaultAssist(UserFragment fragment) {
        super(fragment, "me_layout_default", "item_me_default");
    }
}
