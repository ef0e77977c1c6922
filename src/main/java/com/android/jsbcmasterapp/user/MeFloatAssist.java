package com.android.jsbcmasterapp.user;

/**
 * The user centre's "grid" style: the entries in a grid of four columns.
 */
public class MeFloatAssist extends MeAllAssist {
    public MeFloatAssist(UserFragment fragment) {
        super(fragment, "me_layout_grid", "item_me_grid");
    }
}
