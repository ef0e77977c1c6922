package com.android.jsbcmasterapp.model;

/**
 * A channel (tab) of the home screen. selected 1: shown as a tab; 0: hidden by the user.
 */
public class ChannelItem extends BaseBean {
    public String channelId;
    public String name;
    public int orderId;
    public int selected = 1;
}
