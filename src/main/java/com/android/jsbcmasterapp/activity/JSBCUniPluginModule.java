/*
 * Bridges a Weex page's JavaScript calls to native Android features: system info, image and video
 * picking, voice recording and playback, location, QR scanning, login data and file upload.
 * jsbcAsyncFunc is the entry point; it saves the JS callback in mCallback and hands the request to
 * getMeseage, which branches on the "operation" string. Answers come back through the callback by
 * one of three routes: at once, from a one-shot BroadcastReceiver registered just before a service
 * starts, or later through onActivityResult, onRequestPermissionsResult or the recorder listener,
 * all of which reply to mCallback. Paths returned by the pickers and the recorder are collected in
 * mLocalIds, and uploadFile sends only paths found there.
 */
package com.android.jsbcmasterapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.activity.common.FullImagesActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.qrscan.zxing.android.CaptureActivity;
import com.android.jsbcmasterapp.service.LocalService;
import com.android.jsbcmasterapp.service.LoginService;
import com.android.jsbcmasterapp.service.getWebTokenService;
import com.android.jsbcmasterapp.service.uploadFileService;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.audiorecord.AudioRecordUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.bean.Image;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A module instance keeps the picker selections, recorder, cached user info and last callback
 * between calls, while the static screen metrics are shared by every instance.
 */
public class JSBCUniPluginModule extends WXModule {

	String TAG = "JSBCUniPluginModule";
	public static int screenDensity;// 分辨率
	public static int width;// 宽
	public static int height;// 高
	/**
	 * Set from the user-data broadcast or from a successful login result (request 1000); while
	 * null, getUserInfo answers with blank fields.
	 */
	public UserInfoBean userInfoBean;
	/**
	 * Created lazily by startRecord and then reused; stopRecord and onVoiceRecordEnd do nothing
	 * while it is null.
	 */
	private AudioRecordUtils recordUtils;
	/**
	 * Paths from the latest image pick (request 2); replaced on each pick, and uploadImage refuses
	 * to run while it is empty.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<>();
	private ArrayList<String> mSelectVideoPath = new ArrayList<>();
	/**
	 * Every path handed to JS by a picker or the recorder, stored without the "file:/" prefix;
	 * uploadFile proceeds only for a localId found here, and entries are only ever added.
	 */
	private final Set<String> mLocalIds = new HashSet<>();

	/**
	 * Set by scanQRCode and read by qrResult; 1 opens an http or https code in WebJSActivity
	 * instead of returning it to JS.
	 */
	int autoPushWeb;
	/**
	 * Kept from the last getUserInfo or getUserInfoForce call that carried it, so the login result
	 * handler reuses the same choice about including the phone number.
	 */
	int showSecret;
	/**
	 * readArticle replies only while this is 0.
	 */
	private int speekStatus = 0;
	/**
	 * Cleared when the user-data broadcast arrives, so later calls skip the LoginService round
	 * trip even if no user data came with it.
	 */
	public boolean isFirst = true;
	public String voicePath;
	/**
	 * Runs on the UI thread. When there is no user info yet and the broadcast has not yet arrived,
	 * dispatch waits until LoginService broadcasts the user data; otherwise the request is handled
	 * at once.
	 */
	@JSMethod(uiThread = true)
	public void jsbcAsyncFunc(final JSONObject options, final JSCallback callback) throws JSONException {
		// Stored so that results arriving later (activity results, permission results, recorder
		// finish) reply to the most recent caller; each new call replaces it.
		mCallback = callback;
		Log.e(TAG, "CCC--" + options);
		if (userInfoBean == null && isFirst) {
			MyApplication.currentActivity.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					isFirst = false;
					// The receiver unregisters itself, so it handles exactly one broadcast.
					context.unregisterReceiver(this);
					try {
						if (intent != null) {
							// The "data" extra may be absent, leaving userInfoBean null; the
							// request is still dispatched.
							userInfoBean = (UserInfoBean) intent.getSerializableExtra("data");
						}
						getMeseage(callback, options);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_synchronous_user_data_action"));
			// The receiver is registered before the service starts, so the broadcast cannot arrive
			// before anyone is listening.
			MyApplication.currentActivity.startService(new Intent(MyApplication.currentActivity, LoginService.class));
		} else {
			getMeseage(callback, options);
		}
	}

	public JSCallback mCallback;

	/**
	 * Does nothing at all when callback is null, even for operations that never call back.
	 * Operations not listed, and "getCommand", produce no reply.
	 */
	public void getMeseage(JSCallback callback, JSONObject options) throws JSONException {
		String operation = options.getString("operation");
		Log.e(TAG, "CCC--" + operation);
		if (callback != null) {
			// Final so the broadcast receivers below can fill it in and send it later.
			final JSONObject data = new JSONObject();
			boolean isUseCameraDefault = true;
			String jsonString;
			JSONArray jsonArray;
			org.json.JSONObject json;
			switch (operation) {
				case "getSystemInfo":
					if (MyApplication.currentActivity != null) {
						// A width of 0 means the metrics have not been measured yet; because the
						// fields are static, the measurement is done once per process.
						if (width == 0) {
							WindowManager windowManager = MyApplication.currentActivity.getWindowManager();
							DisplayMetrics mDisplayMetrics = new DisplayMetrics();
							windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
							// The raw densityDpi value (for example 480) is what gets sent as
							// pixelRatio.
							screenDensity = mDisplayMetrics.densityDpi;// 屏幕分辨率
							width = windowManager.getDefaultDisplay().getWidth();// 宽
							height = windowManager.getDefaultDisplay().getHeight();// 高
						}
						data.put("model", android.os.Build.MODEL.toLowerCase());
						data.put("pixelRatio", screenDensity);
						data.put("windowWidth", width);
						data.put("windowHeight", height);
						data.put("language", "zh");
						data.put("version", MyApplication.currentVersion);
						data.put("platform", "android");
						callback.invoke(data);
					}
					break;
				case "getNetworkType":
					if (MyApplication.currentActivity != null) {
						// With no current activity, the callback still fires, but with an empty
						// object.
						data.put("networkType", NetTools.getCurrentNetworkType(MyApplication.currentActivity));
					}
					callback.invoke(data);
					break;
				// No immediate reply: the selection comes back in onActivityResult under request
				// code 2.
				case "chooseImage":
					if (MyApplication.currentActivity != null) {
						jsonString = options.getString("jsonString");
						try {
							json = new org.json.JSONObject(jsonString);
							int count = JsonUtils.validIntIsNull(json, "count");
							jsonArray = json.getJSONArray("sourceType");
							// The camera tile is hidden only when sourceType does not have exactly
							// two entries and its first entry is "album". For example, ["album"]
							// hides it, while ["album","camera"] and ["camera"] keep it.
							if (jsonArray.length() != 2 && "album".equals(jsonArray.getString(0))) {
								isUseCameraDefault = false;
							}
							MultiImageSelector selector = MultiImageSelector.create(MyApplication.currentActivity);
							selector.count(count)
								.setType(0)
								.showCamera(isUseCameraDefault)
								.origin(mSelectPath)
								.multi();
							selector.start(MyApplication.currentActivity, 2);
						} catch (Exception e) {
						}
					}
					break;
				// Opens the picker in video mode (type 1) for a single item without the camera
				// tile; the result returns under request code 3.
				case "chooseVideo":
					if (MyApplication.currentActivity != null) {
						jsonString = options.getString("jsonString");
						try {
							json = new org.json.JSONObject(jsonString);
							jsonArray = json.getJSONArray("sourceType");
							if (jsonArray != null) {
								MultiImageSelector selector = MultiImageSelector.create(MyApplication.currentActivity);
								selector.count(1)
									.setType(1)
									.showCamera(false)
									.origin(mSelectVideoPath);
								selector.start(MyApplication.currentActivity, 3);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case "previewImage":
					if (MyApplication.currentActivity != null) {
						jsonString = options.getString("jsonString");
						try {
							json = new org.json.JSONObject(jsonString);
							String urlCurrent = JsonUtils.validStringIsNull(json, "current");
							// "urls" is read as a string and then parsed as a JSON array of image
							// URLs.
							String imageUrl = JsonUtils.validStringIsNull(json, "urls");
							if (JsonUtils.checkStringIsNull(imageUrl)) {
								JSONArray jsonArr = new JSONArray(imageUrl);
								final ArrayList<String> imgUrl = new ArrayList<>();
								for (int i = 0; i < jsonArr.length(); i++) {
									imgUrl.add(jsonArr.getString(i));
								}
								MyApplication.currentActivity.startActivity(
									new Intent(MyApplication.currentActivity, FullImagesActivity.class)
										.putExtra("images", imgUrl)
										.putExtra("select_index", imgUrl.indexOf(urlCurrent)));
								data.put("errMsg", "previewImage:ok");
								callback.invoke(data);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case "startRecord":
					// Request code 300 matches onRequestPermissionsResult, which starts recording
					// once the permission is granted.
					if (MyApplication.currentActivity != null &&
						MyApplication.checkPermession(MyApplication.currentActivity,
							new String[] { Manifest.permission.RECORD_AUDIO }, 300)) {
						startRecord();
					}
					break;
				case "stopRecord":
					// The recording's localId reaches JS through audioFinishRecorderListener and
					// mCallback, not through this branch.
					if (recordUtils != null) {
						Log.e(TAG, "结束录音: 1");
						data.put("information", "停止录音");
						recordUtils.finishRecord(false);
					}
					break;
				case "onVoiceRecordEnd":
					if (recordUtils != null) {
						Log.e(TAG, "监听录音: 1");
						data.put("information", "监听录音自动停止");
						// Same as stopRecord, but passes true to finishRecord.
						recordUtils.finishRecord(true);
					}
					break;
				case "playVoice":
					if (MyApplication.currentActivity != null) {
						jsonString = options.getString("jsonString");
						try {
							json = new org.json.JSONObject(jsonString);
							String voiceUrl = JsonUtils.validStringIsNull(json, "localId");
							if (JsonUtils.checkStringIsNull(voiceUrl) && voiceUrl.startsWith("file:/")) {
								voiceUrl = voiceUrl.replace("file:/", "");
							}
							PlayerUtils.getInstance().playVideo(MyApplication.currentActivity, null, voiceUrl, 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case "pauseVoice":
					if (MyApplication.currentActivity != null) {
						PlayerUtils.getInstance().pausePlay(MyApplication.currentActivity);
					}
					break;
				case "stopVoice":
					if (MyApplication.currentActivity != null) {
						PlayerUtils.getInstance().stopPlay(MyApplication.currentActivity);
					}
					break;
				case "getLocation":
					// Request code 301 matches onRequestPermissionsResult, which re-runs this
					// operation after the permission is granted.
					if (MyApplication.currentActivity !=null && MyApplication.checkPermession(MyApplication.currentActivity,
						new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 301)) {

						Log.e(TAG, "高德地图: 1");
						// A one-shot receiver reads the coordinates that LocalService keeps in
						// static fields once it broadcasts.
						MyApplication.currentActivity.registerReceiver(new BroadcastReceiver() {
							@Override
							public void onReceive(Context context, Intent intent) {
								Log.e(TAG, "高德地图: " + LocalService.latitude);
								context.unregisterReceiver(this);
								try {
									data.put("latitude", LocalService.latitude);
									data.put("longitude", LocalService.longitude);
									data.put("speed", LocalService.speed);
									data.put("accuracy", LocalService.accuracy);
									// A latitude of exactly 0 is reported as a failure; any other
									// value is reported as a success.
									if (LocalService.latitude==0){
										data.put("information", "定位失败");
									}else {
										data.put("information", "定位成功");
									}
									callback.invoke(data);
									Log.e(TAG, "高德地图: " + LocalService.latitude);
								} catch (Exception e) {
									Log.e(TAG, "高德地图: 2");
									e.printStackTrace();
								}
							}
						}, new IntentFilter("com.android.jsbcmasterapp.LOCALSERVICE_ACTION"));

						MyApplication.currentActivity.startService(
							new Intent(MyApplication.currentActivity, LocalService.class));

					}
					break;
				// Opens the given URL scheme with ACTION_VIEW; no callback is sent.
				case "openAPP":
					jsonString = options.getString("jsonString");
					json = new org.json.JSONObject(jsonString);
					String urlSchemes = JsonUtils.validStringIsNull(json, "urlSchemes");
					Log.e(TAG, "用户数据" + urlSchemes);
					Uri uri = Uri.parse(urlSchemes);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					if (MyApplication.currentActivity != null) {
						MyApplication.currentActivity.startActivity(intent);
					}
					break;
				case "openArticle":
					jsonString = options.getString("jsonString");
					json = new org.json.JSONObject(jsonString);
					String sourceid = JsonUtils.validStringIsNull(json, "sourceid");
					NewsListBean bean = new NewsListBean();
					bean.type = JsonUtils.validIntIsNull(json, "type");
					bean.globalId = sourceid;
					// Navigation is delegated to NewsListBean.Route, using only the type and the
					// globalId taken from sourceid.
					bean.Route(MyApplication.currentActivity, bean);

					break;
				case "readArticle":
					if (speekStatus == 0) {
						data.put("code", "parseWebText");
						callback.invoke(data);
					}
					break;
				case "getWebToken":
					if (MyApplication.currentActivity != null) {
						// The token arrives as the "token" extra of a one-shot broadcast sent
						// after getWebTokenService starts.
						MyApplication.currentActivity.registerReceiver(new BroadcastReceiver() {
							@Override
							public void onReceive(Context context, Intent intent) {
								context.unregisterReceiver(this);
								String token = intent.getStringExtra("token");
								data.put("token", token);
								callback.invoke(data);
							}
						}, new IntentFilter("com.android.jsbcmasterapp.LOCALGETWEBTOKEN_ACTION"));

						MyApplication.currentActivity.startService(
							new Intent(MyApplication.currentActivity, getWebTokenService.class));
					}

					break;
				case "getUserInfo":
					jsonString = options.getString("jsonString");
					// When jsonString is empty, showSecret keeps whatever value the previous call
					// set.
					if (!TextUtils.isEmpty(jsonString)) {
						json = new org.json.JSONObject(jsonString);
						showSecret = JsonUtils.validIntIsNull(json, "showSecret");
					}

					if (MyApplication.currentActivity != null) {
						if (userInfoBean != null) {
							getUserInfo(callback, showSecret);
						} else {
							// A user who is not logged in still gets the full set of keys, with
							// empty or zero values plus the appID.
							JSONObject userinfobean = new JSONObject();
							userinfobean.put("nickName", "");
							userinfobean.put("userID", "");
							userinfobean.put("avatarUrl", "");
							userinfobean.put("gender", 0);
							userinfobean.put("province", 0);
							userinfobean.put("city", 0);
							userinfobean.put("country", 0);
							userinfobean.put("invitationCode", "");
							userinfobean.put("appID", AppSettingConfig.appID);
							data.put("userInfo", userinfobean);
							callback.invoke(data);
						}
					}
					break;

				case "getUserInfoForce":
					jsonString = options.getString("jsonString");
					if (!TextUtils.isEmpty(jsonString)) {
						json = new org.json.JSONObject(jsonString);
						showSecret = JsonUtils.validIntIsNull(json, "showSecret");
					}
					if (MyApplication.currentActivity != null) {
						String username = Utils.obtainData(MyApplication.currentActivity, "username", null);
						Log.e(TAG, "用户数据" + username);
						if (userInfoBean != null) {
							getUserInfo(callback, showSecret);
						} else {
							// Opens the login screen under request code 1000; onActivityResult
							// then answers through mCallback.
							MyApplication.currentActivity.startActivityForResult(
								new Intent().setClassName(MyApplication.currentActivity.getPackageName(),
									"com.android.jsbcmasterapp.user.activity.LoginActivity"), 1000);
						}
					}
					break;

				case "goToMainPage":
					if (MyApplication.currentActivity != null) {
						MyApplication.currentActivity.startActivity(
							new Intent().setClassName(MyApplication.currentActivity,
								"com.android.jsbcmasterapp.moduleconfig.MainActivity"));
						// Alongside starting MainActivity, a local broadcast carries action 111 to
						// listeners inside the app.
						LocalBroadcastManager.getInstance(MyApplication.currentActivity).sendBroadcast(
							new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 111));
					}

					break;
				case "uploadImage":
					// The toast is shown and the method returns without a callback when no image
					// has been picked.
					if (mSelectPath.size() <= 0) {
						ToastUtils.showToast(MyApplication.currentActivity, "请选择图片");
						return;
					}
					if (MyApplication.currentActivity != null) {
						jsonString = options.getString("jsonString");
						// The file type codes are 1 for image, 2 for video and 3 for voice; the
						// same codes reach uploadFileService.
						uploadFile(jsonString, 1, callback);
					}
					break;
				case "uploadVoice":
					// Unlike the image and video branches, there is no selection check here; the
					// recorder listener has already placed the file in mLocalIds.
					if (MyApplication.currentActivity != null) {
						jsonString = options.getString("jsonString");
						uploadFile(jsonString, 3, callback);
					}
					break;
				case "uploadVideo":
					if (mSelectVideoPath.size() <= 0) {
						ToastUtils.showToast(MyApplication.currentActivity, "请选择视频");
						return;
					}
					if (MyApplication.currentActivity != null) {
						jsonString = options.getString("jsonString");
						uploadFile(jsonString, 2, callback);
					}
					break;
				case "scanQRCode":
					if (MyApplication.currentActivity != null) {
						jsonString = options.getString("jsonString");
						json = new org.json.JSONObject(jsonString);
						JSONArray sourceType = json.getJSONArray("sourceType");
						// Saved for qrResult, which runs after the scanner returns.
						autoPushWeb = JsonUtils.validIntIsNull(json, "autoPushWeb");
						openScan(sourceType);
					}
					break;
				case "closePage":
					if (MyApplication.currentActivity != null) {
						MyApplication.currentActivity.finish();
					}
					break;
				case "getCommand":
					break;
			}
		}
	}

	/**
	 * Maps UserInfoBean fields onto the reply keys exactly as written, including "country" filled
	 * from districtId. The phone is added only when showSecret is 1, and nothing is sent when
	 * userInfoBean is null.
	 */
	public void getUserInfo(JSCallback callback, int showSecret) throws JSONException {
		final JSONObject data = new JSONObject();
		if (userInfoBean != null) {
			Log.e(TAG, "用户数据" + userInfoBean.userName);
		} else {
			Log.e(TAG, "用户数据...");
		}
		if (userInfoBean != null) {
			JSONObject userinfobean = new JSONObject();
			userinfobean.put("nickName", userInfoBean.userName);
			userinfobean.put("userID", userInfoBean.uid);
			userinfobean.put("avatarUrl", userInfoBean.userPortrait);
			userinfobean.put("gender", userInfoBean.gender);
			userinfobean.put("province", userInfoBean.provinceId);
			userinfobean.put("city", userInfoBean.cityId);
			userinfobean.put("country", userInfoBean.districtId);
			userinfobean.put("invitationCode", userInfoBean.invitationCode);
			if (showSecret == 1) {
				userinfobean.put("phone", userInfoBean.phone);
			}
			userinfobean.put("appID", AppSettingConfig.appID);
			data.put("userInfo", userinfobean);
			callback.invoke(data);
		}
	}

	/**
	 * The album button appears only when sourceType has more than one entry, for example
	 * ["camera","album"]. The scan result returns under REQUEST_QR_SCAN and goes to qrResult.
	 */
	private void openScan(JSONArray array) {
		if (MyApplication.checkPermession(MyApplication.currentActivity, Configs.PERMESSION_CAMERA, BaseFragment.REQUEST_QR_PERMISSION)) {
			if (array != null && array.length() > 1) {
				MyApplication.currentActivity.startActivityForResult(
					new Intent(MyApplication.currentActivity, CaptureActivity.class).putExtra("show_album",
						true), BaseFragment.REQUEST_QR_SCAN);
			} else {
				MyApplication.currentActivity.startActivityForResult(
					new Intent(MyApplication.currentActivity, CaptureActivity.class).putExtra("show_album",
						false), BaseFragment.REQUEST_QR_SCAN);
			}
		}
	}

	/**
	 * Strips the "file:/" prefix and then returns silently, with no callback, unless the path is
	 * in mLocalIds. Otherwise it registers a one-shot upload receiver before starting
	 * uploadFileService, so the reply carrying serverId and snapshot is not missed.
	 */
	public void uploadFile(String jsonString, int fileType, final JSCallback callback) throws JSONException {
		org.json.JSONObject json = new org.json.JSONObject(jsonString);
		String localId = JsonUtils.validStringIsNull(json, "localId");
		if (JsonUtils.checkStringIsNull(localId) && localId.startsWith("file:/")) {
			localId = localId.replace("file:/", "");
		}
		if (localId == null || !mLocalIds.contains(localId)) {
			return;
		}
		int isShowProgress = JsonUtils.validIntIsNull(json, "isShowProgressTips");
		if (MyApplication.currentActivity != null) {
			MyApplication.currentActivity.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					context.unregisterReceiver(this);
					String mediaId = intent.getStringExtra("serverId");
					String snapshot = intent.getStringExtra("snapshot");
					JSONObject data = new JSONObject();
					data.put("serverId", mediaId);
					data.put("snapshot", snapshot);
					callback.invoke(data);
					Log.e(TAG, "CCC--声音" + mediaId);
				}
			}, new IntentFilter("com.android.jsbcmasterapp.LOCALUPLOAD_ACTION"));

			MyApplication.currentActivity.startService(
				new Intent(MyApplication.currentActivity, uploadFileService.class)
					.putExtra("fileType", fileType)
					.putExtra("filePath", localId)
					.putExtra("isShowProgressTips", isShowProgress));
		}
	}

	/**
	 * Synchronous call from JS on the JS thread; it always returns {"code":"success"}.
	 */
	@JSMethod(uiThread = false)
	public JSONObject jsbcSyncFunc() {
		JSONObject data = new JSONObject();
		data.put("code", "success");
		return data;
	}


	/**
	 * Results other than RESULT_OK are ignored, so a cancelled pick or login leaves the earlier
	 * selections untouched and sends no reply.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Log.e(TAG, "CCC--传参" + requestCode);
		switch (requestCode) {
			case 1000:
				if (data != null) {
					// A true no_login, which is also the default when the extra is absent, takes
					// the branch that stores the returned user and replies with that user's info.
					boolean noLogin = data.getBooleanExtra("no_login", true);
					if (noLogin) {
						userInfoBean = (UserInfoBean) data.getSerializableExtra("data");
						try {
							if (mCallback != null) {
                                getUserInfo(mCallback, showSecret);
                            }
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						JSONObject result = new JSONObject();
						if (mCallback != null) {
							result.put("fail", "登录失败");
							mCallback.invoke(result);
						}
					}
				}
				break;
			case 2:
				Log.e(TAG, "CCC--进入图片选择");
				ArrayList<String> path = null;
				if (data != null) {
					path = data.getStringArrayListExtra("select_result");
				}
				// The previous image selection is replaced, while mLocalIds keeps the older paths
				// as well.
				mSelectPath.clear();
				if (path != null) {
					mSelectPath.addAll(path);
					mLocalIds.addAll(path);
				}
				Log.e(TAG, "CCC--" + mSelectPath.toString());
				// JS receives localIds only when the picker returned a non-empty mSelectedImages
				// list; the image paths are also added to mLocalIds.
				ArrayList<Image> images = data != null ? (ArrayList<Image>) data.getSerializableExtra("mSelectedImages") : null;
				Log.e(TAG, "CCC--图片" + (images != null ? images.size() : 0));
				if (images != null && !images.isEmpty()) {
					JSONObject result = new JSONObject();
					try {
						com.alibaba.fastjson.JSONArray localIds = new com.alibaba.fastjson.JSONArray();
						for (int i = 0; i < images.size(); i++) {
							Image image = images.get(i);
							String imagePath = image.path;
							localIds.add(imagePath);
							mLocalIds.add(imagePath);
						}
						result.put("localIds", localIds);
						if (mCallback != null) {
							Log.e(TAG, "CCC--开始传参");
							mCallback.invoke(result);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 3:
				path = null;
				if (data != null) {
					path = data.getStringArrayListExtra("select_result");
				}
				mSelectVideoPath.clear();
				if (path != null) {
					mSelectVideoPath.addAll(path);
					mLocalIds.addAll(path);
				}
				ArrayList<Image> videos = data != null ? (ArrayList<Image>) data.getSerializableExtra("mSelectedImages") : null;
				Log.e(TAG, "CCC--视频" + (videos != null ? videos.size() : 0));
				if (videos != null && !videos.isEmpty()) {
					JSONObject result = new JSONObject();
					try {
						// Only the first video is reported, together with its size, duration,
						// dimensions and thumbnail path.
						Image video = videos.get(0);
						String videoPath = video.path;
						Log.e(TAG, "CCC--视频" + videoPath);
						result.put("tempFilePath", videoPath);
						mLocalIds.add(videoPath);
						result.put("size", video.size);
						result.put("duration", video.duration);
						result.put("width", video.width);
						result.put("height", video.height);
						result.put("thumbTempFilePath", video.videoImg);
						if (mCallback != null) {
							mCallback.invoke(result);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case BaseFragment.REQUEST_QR_SCAN:
				String qrcode = data.getStringExtra("qrcode");
				Log.e(TAG, "CCC--url" + qrcode);
				qrResult(qrcode);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void qrResult(String qrcode) {
		Log.e(TAG, "CCC--" + "qrcode" + qrcode);
		if (JsonUtils.checkStringIsNull(qrcode)) {
			try {
				if (qrcode.startsWith("http://") || qrcode.startsWith("https://")) {
					if (1 == autoPushWeb) {
						if (MyApplication.currentActivity != null) {
							MyApplication.currentActivity.startActivity(
								new Intent(MyApplication.currentActivity, WebJSActivity.class).putExtra("url", qrcode).putExtra("type", 1));
						}
					} else {
						JSONObject data = new JSONObject();
						data.put("qrString", qrcode);
						if (mCallback != null) {
							mCallback.invoke(data);
						}
					}
				} else {
					JSONObject data = new JSONObject();
					data.put("qrString", qrcode);
					if (mCallback != null) {
						mCallback.invoke(data);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first grant result is checked; code 300 resumes recording.
		if (300 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startRecord();
		}
		if (301 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			try {
				// Code 301 replays getLocation with a minimal options object that holds only the
				// operation, replying to mCallback.
				getMeseage(mCallback, new JSONObject().fluentPut("operation", "getLocation"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * The recorder is built once with the value 60 and then reused; the listener is set again
	 * before every start.
	 */
	private void startRecord() {
		if (null == recordUtils) {
			recordUtils = new AudioRecordUtils(MyApplication.currentActivity, 60);
		}
		Log.e(TAG, "开始录音: 1");

		recordUtils.setAudioFinishRecorderListener(audioFinishRecorderListener);
		recordUtils.startReconrd();
	}

	/**
	 * Adds the "file:/" prefix to the path sent to JS, and stores the unprefixed path in mLocalIds
	 * so uploadVoice accepts it later.
	 */
	AudioRecordUtils.AudioFinishRecorderListener audioFinishRecorderListener = new AudioRecordUtils.AudioFinishRecorderListener() {
		@Override
		public void onFinished(float seconds, String filePath, boolean isTimeOut) {
			JSONObject data = new JSONObject();
			try {
				data.put("localId", "file:/" + filePath);
				voicePath = "file:/" + filePath;
				mLocalIds.add(voicePath.replace("file:/", ""));
				if (mCallback != null) {
					mCallback.invoke(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
}
