/*
 * Answers Flutter method calls on the utils channel by bridging them to native screens, permission
 * prompts, stored session and shop data, and background cache work. Some calls reply at once.
 * Others start an activity or a permission prompt and reply later from onActivityResult or
 * onRequestPermissionsResult, through the `result` field that each call overwrites. Cache calls
 * reply from a Handler, and the service sync replies from onApiResponse through its own saved
 * handle. A constructed instance with an Activity is needed before any call, because every branch
 * uses `activity`, `app`, `prefs` or `permissions` set there.
 */
package app.bridge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.shop.api.client.AppContext;
import app.shop.api.client.ApiListener;
import app.shop.api.client.SyncRequest;
import app.shop.flutter.route.RouteBuilder;

import com.telnotix.consts.ApiServers;
import com.telnotix.flutter.host.MainActivity;
import com.telnotix.flutter.other.GoodsEditorActivity;
import com.telnotix.hamster.activity.ScanActivity;
import com.telnotix.hamster.activity.StartActivity;
import com.telnotix.hamster.lock.LockActivity;
import com.telnotix.hamster.lock.LockManager;
import com.telnotix.hamster.model.ADMIN;
import com.telnotix.hamster.model.ApiResponse;
import com.telnotix.hamster.model.SHOPINFO;
import com.telnotix.hamster.model.ServerConfig;
import com.telnotix.hamster.model.SessionInfo;
import com.telnotix.push.PushManager;
import com.telnotix.util.AppLog;
import com.telnotix.util.FileSizeUtil;
import com.telnotix.util.FileUtils;
import com.telnotix.util.LocaleUtils;
import com.telnotix.util.PrefsUtil;
import com.telnotix.util.event.ExitEvent;
import com.ecmoban.android.shopkeeper.zshsflm.TelnoTixApplication;

import de.greenrobot.event.EventBus;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both plugin registration styles, so the same handler serves the embedding API through
 * onAttachedToEngine and the legacy registrar through register.
 */
public class ShopUtilsPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener,
		PluginRegistry.RequestPermissionsResultListener, ApiListener {

	/**
	 * Both registration paths use this name, and the Dart side must open a MethodChannel with the
	 * same string to reach this handler.
	 */
	public static String UTILS_CHANNEL = "com.telnotix.shopkeeper/utils";

    /**
     * Set by the PhoneNumber call so dialPhone can still read the number after a permission prompt
     * returns.
     */
    private String phoneNumber;

	/**
	 * Static and replaced by whichever registration runs last.
	 */
	static MethodChannel channel;

	private TelnoTixApplication app;
	public static final String SCAN_NUM_KEY = "SCAN_NUM";
	/**
	 * Request codes route results back to the right call in onActivityResult and
	 * onRequestPermissionsResult, so they must stay distinct from each other.
	 */
	private static final int REQUEST_SCAN = 4001;
	private static final int REQUEST_EDITOR = 4002;
	private static final int REQUEST_CAMERA_PERMISSION = 4011;
	private static final int REQUEST_CALL_PERMISSION = 4012;
	private static final int REQUEST_LOCK      = 4005;
	private Activity activity;

	/**
	 * The "userInfo" preferences file holds uid, sid and uname, written alongside the separate
	 * sk_userInfo store kept through PrefsUtil.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Holds the reply handle of the most recent call only. Activity results and permission
	 * callbacks answer through it, so overlapping calls overwrite each other's handle.
	 */
	private MethodChannel.Result result;

    /**
     * Returns true only for the three request codes started here, leaving every other code to
     * other listeners.
     */
    @Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_SCAN:
				// On cancel or missing data the reply is null.
				if (resultCode == Activity.RESULT_OK && data != null) {
					result.success(data.getStringExtra(SCAN_NUM_KEY));
				} else {
					result.success(null);
				}
				return true;
			// The editor reply carries the RESULT_PARAM extra and is sent only for RESULT_OK with
			// data.
			case REQUEST_EDITOR:
				if(resultCode == Activity.RESULT_OK && data != null){
					result.success(data.getStringExtra("RESULT_PARAM"));
				}
				return true;
			case REQUEST_LOCK:
				// LockActivity's result codes map to replies: RESULT_OK gives "succeed", RESULT_CLOSE
				// gives "close", RESULT_CLEAR gives "clear". Any other code sends nothing.
				switch (resultCode){
					case Activity.RESULT_OK: //解锁
						result.success("succeed");
						break;
					case LockActivity.RESULT_CLOSE:
						result.success("close");
					    break;
					case LockActivity.RESULT_CLEAR:
						result.success("clear");
						break;
				}
				return true;
		}
		return false;
	}

	// Delivers the cache size computed on a worker thread to the call's own reply handle in obj;
	// arg1 == 100 marks a finished clean.
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reads the handle from the message rather than the `result` field, so a later call
			// that overwrites the field cannot take this reply.
			MethodChannel.Result result = (MethodChannel.Result) msg.obj;
			if (msg.arg1 == 100) {
				result.success(true);
			} else {
				result.success(msg.getData().getString("size"));
			}
		}
	};

	/**
	 * Wraps the permission check and request, built in the constructor over ContextCompat and
	 * ActivityCompat against the stored activity.
	 */
	interface PermissionHelper {

		boolean hasPermission(String permission);

		void requestPermission(String permission, int requestCode);

	}
	private PermissionHelper permissions;

	/**
	 * Makes this instance the handler, so it relies on the Activity given to its constructor for
	 * every call.
	 */
	@Override
	public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
		channel = new MethodChannel(binding.getBinaryMessenger(), UTILS_CHANNEL);
		channel.setMethodCallHandler(this);
	}

	@Override
	public void onMethodCall(MethodCall call, MethodChannel.Result result) {
		AppLog.verbose("===call.method===" + call.method);
		// Saved first so that activity-result and permission callbacks can answer this call later.
		this.result = result;
		switch (call.method) {
			case "MyCapture":
				// Returns without replying. onRequestPermissionsResult calls openCamera once the
				// permission is granted; a denial replies with an error.
				if (!permissions.hasPermission(Manifest.permission.CAMERA)) {
					permissions.requestPermission(Manifest.permission.CAMERA, REQUEST_CAMERA_PERMISSION);
					return;
				}
				openCamera();
				break;
			// Opens the goods editor with the desc and goodsId arguments; the reply arrives in
			// onActivityResult under REQUEST_EDITOR.
			case "WorldPress":
				String desc = call.argument("desc");
				String goods_id = call.argument("goodsId");
				Intent intent = new Intent(activity, GoodsEditorActivity.class);
				intent.putExtra("CONTENT_PARAM", desc);
				intent.putExtra("goods_id", goods_id);
				activity.startActivityForResult(intent, REQUEST_EDITOR);
				break;
			// Replies with the stored ADMIN as a map, or false when none has been saved.
			case "UserInfo":
				ADMIN userInfo = (ADMIN) PrefsUtil.getObject(activity, "sk_userInfo", "userInfo");
				if (userInfo != null) {
					result.success(userInfo.toMap());
				} else {
					result.success(false);
				}
				break;
			case "MerchantInfo":
				SHOPINFO shopinfo = (SHOPINFO)PrefsUtil.getObject(activity, "sk_shopInfo", "shop_info");
				if (shopinfo != null) {
					result.success(shopinfo.toMap());
				} else {
					result.success(false);
				}
				break;
			// When a lock is set, LockActivity decides the reply through REQUEST_LOCK; otherwise
			// "succeed" is sent at once.
			case "CheckLock":
				LockManager lockManager = new LockManager(activity);
				if (lockManager.getLockInfo().isIs_lock()) {
					Intent lock = new Intent(activity, LockActivity.class);
					activity.startActivityForResult(lock, REQUEST_LOCK);
				} else {
					result.success("succeed");
				}
				break;
			// Both the session and userinfo maps are required; if either is missing the method
			// returns without replying or storing anything.
			case "LoginSync":
				Map<String, Object> sessionMap = call.argument("session");
				Map<String, Object> userMap = call.argument("userinfo");
				AppLog.verbose("===sessionMap===" + (sessionMap != null));
				AppLog.verbose("===userMap===" + (userMap != null));
				if (sessionMap == null || userMap == null) {
					return;
				}
				AppLog.verbose("===LoginSync===");
				try {
					// Maps are turned into JSONObject for the model parsers; a JSONException
					// replies with error code "JSON" and the exception message.
					SessionInfo sessionInfo = SessionInfo.fromJson(new JSONObject(sessionMap));
					ADMIN admin = ADMIN.fromFlutterJson(new JSONObject(userMap));
					if (admin != null) {
						app.isMerchant = admin.getIs_merchant();
						AppLog.verbose("===mApp.is_merchant===" + app.isMerchant);
					}
					prefsEditor.putString("uid", sessionInfo.uid);
					prefsEditor.putString("sid", sessionInfo.sid);
					prefsEditor.putString("uname", admin.getUsername());
					// commit writes synchronously, so uid, sid and uname are stored before the
					// reply is sent.
					prefsEditor.commit();

					PrefsUtil.putString(activity, "sk_userInfo", "uid", sessionInfo.uid);
					PrefsUtil.putString(activity, "sk_userInfo", "sid", sessionInfo.sid);
					PrefsUtil.putString(activity, "sk_userInfo", "uname", admin.getUsername());
					PrefsUtil.putString(activity, "sk_userInfo", "user_avatar", admin.getAvator_img());
					PrefsUtil.putObject(activity, "sk_userInfo", "userInfo", admin);
					PrefsUtil.putString(activity, "sk_userInfo", "user_permission", admin.getAction_list());
					result.success(true);
				} catch (JSONException e) {
					e.printStackTrace();
					result.error("JSON", e.getMessage(), null);
				}
				break;
			// Blanks only the name and avatar; uid, sid and the stored userInfo object are left in
			// place.
			case "LoginClear":
				prefsEditor.putString("uname", "");
				prefsEditor.commit();
				PrefsUtil.putString(activity, "sk_userInfo", "uname", "");
				PrefsUtil.putString(activity, "sk_userInfo", "user_avatar","");
				break;
			// Resets the lock for the current API URL, posts an ExitEvent, then relaunches
			// MainActivity on the login route with the stored name and avatar and finishes this
			// activity.
			case "InvalidSession":
				LockManager lockManager1 = new LockManager(activity);
				lockManager1.resetLock(app.getApiUrl());
				EventBus.getDefault().post(new ExitEvent("exit"));
				Map<String, Object> map = new HashMap<>();
				map.put("username", PrefsUtil.getString(activity, "sk_userInfo","uname"));
				map.put("user_avatar", PrefsUtil.getString(activity, "sk_userInfo","user_avatar"));
				Intent main = new Intent(activity, MainActivity.class);
				main.putExtra("route", RouteBuilder.build(activity, "login", map));
				activity.startActivity(main);
				activity.finish();
				break;
			// Stores the shop info parsed from merchant_info; a missing map returns without a
			// reply.
			case "MerchantInfoSync":
				Map<String, Object> merchantInfo = call.argument("merchant_info");
				AppLog.verbose("===merchantInfo===" + merchantInfo);
				if (merchantInfo == null) {
					return;
				}
				try {
					SHOPINFO shopInfo = SHOPINFO.fromJson(new JSONObject(merchantInfo));
					PrefsUtil.putObject(activity, "sk_shopInfo", "shop_info", shopInfo);
					result.success(true);
				} catch (JSONException e) {
					e.printStackTrace();
					result.error("JSON", e.getMessage(), null);
				}
				break;
			// The reply is deferred to onApiResponse, which answers through kefuResult, a handle
			// kept apart from `result` so later calls cannot replace it.
			case "MerchantServiceSync":
				SyncRequest syncRequest = new SyncRequest(activity);
				syncRequest.addListener(this);
				syncRequest.requestUserInfo(prefs.getString("sid", ""));
				awaitingKefuSync = true;
				kefuResult = result;
				break;
			case "CurrentAPPInfo":
				String current_api = "";
				boolean telnotix_app = false;
				// Only this package reports telnotix_app true and a server label. For every other
				// package, current_api stays empty.
				if (activity.getPackageName().equals("com.ecmoban.android.shopkeeper.shopkeeper")){
					telnotix_app = true;
					current_api = ApiServers.getServerLabel(activity, app.getApiUrl());
				}
				PackageManager pm = activity.getPackageManager();
				PackageInfo pi = null;
				// If the package lookup fails, pi stays null and app_version is reported as an
				// empty string.
				try {
					pi = pm.getPackageInfo(activity.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				String app_version = "";
				if (pi != null) {
					app_version = pi.versionName;
				}

				Map<String, Object> maps = new HashMap<>();
				maps.put("current_api", current_api);
				maps.put("app_version", app_version);
				maps.put("telnotix_app", telnotix_app);
				// Always reported as true.
				maps.put("is_multilanguage_enable", true);
				result.success(maps);
			    break;
			// An empty or missing language returns with no effect. Otherwise the locale is saved
			// and the app restarts at StartActivity with CLEAR_TOP before this activity finishes.
			case "ChangeLanguage":
				String language = call.argument("language");
				if (TextUtils.isEmpty(language)) {
					return;
				}
				LocaleUtils.setLanguage(activity, language);
				//重启应用
				Intent redirect = new Intent();
				redirect.setClass(activity, StartActivity.class);
				redirect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(redirect);
				activity.finish();
				break;
			// The size is measured on a new thread and replied through the handler. If measuring
			// throws, no "size" is put, so the handler's getString returns null and the reply is
			// success(null).
			case "CurrentCache":
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.obj = result;
						try {
							msg.getData().putString("size", FileSizeUtil.formatSize(FileSizeUtil.getDirSize("sdcard/Android/data/com.ecmoban.android.shopkeeper.zshsflm/cache") + FileSizeUtil.getFileSize(new File("/data/data/com.ecmoban.android.shopkeeper.zshsflm/databases/telnotix_http.db"))));
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendMessage(msg);

					}
				}.start();
				break;
			// If any step throws, arg1 stays 0, so the handler replies with the size string if one
			// was set, or null, instead of true.
			case "CleanCache":
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.obj = result;
						try {
							FileUtils.delete("sdcard/Android/data/com.ecmoban.android.shopkeeper.zshsflm/cache", false);
							FileUtils.deleteFile("/data/data/com.ecmoban.android.shopkeeper.zshsflm/databases/", "telnotix_http.db");
							// After deleting, the size is measured again into the data. The handler
							// still answers true, because arg1 is 100.
							FileUtils.delete("sdcard/Android/data/com.ecmoban.android.shopkeeper.zshsflm/cache", false);
							msg.getData().putString("size", FileSizeUtil.formatSize(FileSizeUtil.getDirSize("sdcard/Android/data/com.ecmoban.android.shopkeeper.zshsflm/cache") + FileSizeUtil.getFileSize(new File("/data/data/com.ecmoban.android.shopkeeper.zshsflm/databases/telnotix_http.db"))));
							msg.arg1 = 100;
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendMessage(msg);

					}
				}.start();
				break;
			// Replies with the application's modules and the permission string saved by LoginSync
			// as user_permission.
			case "FunctionPermission":
				Map<String, Object> functionPermission = new HashMap<>();
				functionPermission.put("modules", app.getModules());
				functionPermission.put("permission" , PrefsUtil.getString(activity, "sk_userInfo", "user_permission"));
				result.success(functionPermission);
				break;
			case "areNotificationsEnabled":
				// Checks the setting for the stored activity's context and replies with the
				// boolean.
				boolean isOpened = NotificationManagerCompat.from(this.activity).areNotificationsEnabled();
				result.success(isOpened);
				break;
			case "setNotificationsEnabled":
				PushManager.openNotificationSettings(activity);
				break;
			// The number is stored before the permission check so that a later grant in
			// onRequestPermissionsResult can dial it.
			case "PhoneNumber":
				this.phoneNumber = call.argument("phone");
				if (!this.permissions.hasPermission(Manifest.permission.CALL_PHONE)) {
					// 没有权限, 去申请
					this.permissions.requestPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION);
					return;
				}
				dialPhone();
				break;
			default:
				result.notImplemented();
				break;
		}
	}


	/**
	 * Only the first grant result is checked; an empty array, as when a prompt is interrupted,
	 * counts as denied.
	 */
	@Override
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		switch (requestCode) {
			case REQUEST_CAMERA_PERMISSION:
				if (permissionGranted) {
					openCamera();
				} else {
					result.error("PERMISSION_DENIED", null, null);
				}
				return true;
			// A granted call permission dials the stored number; a denial sends no reply.
			case REQUEST_CALL_PERMISSION:
				if (permissionGranted) {
					dialPhone();
				}
				return true;
			default:
				return false;
		}
	}

	/**
	 * ScanActivity's answer returns through onActivityResult under REQUEST_SCAN as the SCAN_NUM
	 * extra.
	 */
	private void openCamera() {
		activity.startActivityForResult(new Intent(activity, ScanActivity.class), REQUEST_SCAN);
	}

	/**
	 * Legacy path: builds an instance for the registrar's activity and adds its result and
	 * permission listeners directly, since onAttachedToActivity is not used here.
	 */
	public static void register(PluginRegistry.Registrar registrar) {
		channel = new MethodChannel(registrar.messenger(), UTILS_CHANNEL);
		final ShopUtilsPlugin plugin = new ShopUtilsPlugin(registrar.activity());
		registrar.addActivityResultListener(plugin);
		registrar.addRequestPermissionsResultListener(plugin);
		channel.setMethodCallHandler(plugin);
	}

	/**
	 * Everything the calls need, the activity, application, preferences editor and permission
	 * helper, is fixed here and never updated later.
	 */
	public ShopUtilsPlugin(Activity activity) {
		this.activity = activity;
		this.app = ((TelnoTixApplication)this.activity.getApplication());
		prefs = this.activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		permissions = new PermissionHelper() {
			@Override
			public boolean hasPermission(String permission) {
				return ContextCompat.checkSelfPermission(ShopUtilsPlugin.this.activity, permission) == PackageManager.PERMISSION_GRANTED;
			}

			@Override
			public void requestPermission(String permission, int requestCode) {
				ActivityCompat.requestPermissions(ShopUtilsPlugin.this.activity, new String[] {permission}, requestCode);
			}
		};
	}

	/**
	 * Adds the listeners but leaves the `activity` field as the one given to the constructor.
	 */
	@Override
	public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
		binding.addActivityResultListener(this);
		binding.addRequestPermissionsResultListener(this);
	}

	/**
	 * The detach and reattach callbacks are empty, so listeners and fields stay as they were set.
	 */
	@Override
	public void onDetachedFromActivity() {

	}

	@Override
	public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

	}

	@Override
	public void onDetachedFromActivityForConfigChanges() {

	}

	@Override
	public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

	}
	/**
	 * ACTION_CALL places the call directly rather than opening the dialer, using the number saved
	 * by the PhoneNumber call.
	 */
	@SuppressLint("MissingPermission")
	private void dialPhone(){
		Intent intent = new Intent("android.intent.action.CALL",
				Uri.parse("tel:" + this.phoneNumber));
		activity.startActivity(intent);
	}

	/**
	 * Compares case-insensitively. With domain "example.com", "shop.example.com" and "example.com"
	 * match, but "badexample.com" fails because of the dot check. With ".example.com", both
	 * "a.example.com" and the bare "example.com" match.
	 */
	private static boolean isHostInDomain(String host, String domain) {
		String h = host.toLowerCase(Locale.ROOT);
		String d = domain.toLowerCase(Locale.ROOT);
		if (d.startsWith(".")) {
			return h.endsWith(d) || h.equals(d.substring(1));
		}
		return h.equals(d) || h.endsWith("." + d);
	}

	/**
	 * Set by MerchantServiceSync and cleared by the first user info response, so each sync gets
	 * exactly one reply.
	 */
	boolean awaitingKefuSync = false;
	private MethodChannel.Result kefuResult;
	private String syncedKefuUrl;
	@Override
	public void onApiResponse(String api, String requestTag, ApiResponse response) {
		// Only the user info API is handled; other responses are ignored.
		if (api.equals("v2/store/user/userinfo")) {
			if (response.getSucceed() == 1) {
				if (awaitingKefuSync) {
					awaitingKefuSync = false;
					SHOPINFO shopInfo = (SHOPINFO) PrefsUtil.getObject(activity, "sk_shopInfo", "shop_info");
					if (shopInfo != null) {
						String kefuUrl = shopInfo.getKefu_url();
						Uri uri = Uri.parse(kefuUrl);
						ServerConfig serverConfig = AppContext.getInstance().serverConfig;
						ADMIN admin = (ADMIN) PrefsUtil.getObject(activity, "sk_userInfo", "userInfo");
						// The URL is rewritten only when a user is stored, the server domain and
						// URL host are present, the URL holds the login=syncapp marker and the
						// host lies within the domain.
						if ((admin != null)&&(!TextUtils.isEmpty(serverConfig.getDomain()))&&(!TextUtils.isEmpty(uri.getHost()))&&(kefuUrl.contains("login=syncapp"))&&(isHostInDomain(uri.getHost(), serverConfig.getDomain()))) {
								// For example, "?login=syncapp&user_id=5" becomes
								// "?origin=app&openid=O&user_type=T&token=K&user_id=5", with O, T
								// and K taken from the stored user.
								kefuUrl = syncedKefuUrl = kefuUrl.replace("login=syncapp", "origin=app&openid=" + admin.getOpen_id() + "&user_type=" + admin.getUser_type() + "&token=" + admin.getAccess_token());
								String userId = uri.getQueryParameter("user_id");
								// When user_id is present, for instance 5, "user_id=5" in the
								// rewritten URL is replaced with the stored user's id.
								if (!TextUtils.isEmpty(userId)) {
									// Only the user_id parameter gets the signed-in user's id.
									kefuUrl = syncedKefuUrl.replace("user_id=" + userId, "user_id=" + admin.getId());
								} 
						}
						AppLog.debug("======123123========" + uri.getHost());
						// Written to FlutterSharedPreferences under the "flutter." prefix, where
						// the Dart shared_preferences plugin reads it as kefu_url_sync; if the
						// conditions failed, the unchanged URL is stored.
						PrefsUtil.putString(activity, "FlutterSharedPreferences", "flutter.kefu_url_sync", kefuUrl);
						kefuResult.success(true);
					} else {
						kefuResult.success(false);
					}
				}
			} else if (awaitingKefuSync) {
				awaitingKefuSync = false;
				kefuResult.success(false);
			}
		}
	}
}
