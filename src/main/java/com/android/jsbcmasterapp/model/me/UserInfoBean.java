/*
 * Plain data holder for a user's profile. Its public fields carry identity, contact and personal
 * details, region ids, portrait images and a list of integer platforms, and other code reads and
 * writes them directly.
 */
package com.android.jsbcmasterapp.model.me;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.ArrayList;

public class UserInfoBean extends BaseBean{
    public String uid;
	public String phone;
	public String userName;
	public String gender;
	public String birthday;
	public String address;
	public String userPortrait;
	public long provinceId;
	public long cityId;
	public long districtId;
	public String invitationCode;
	public int isV;
	public long birthdayTimestamp;
	public String userThumbnail;
	public ArrayList<Integer> platforms;

}
