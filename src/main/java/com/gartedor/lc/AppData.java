/*
 * Holds app-wide state in static fields of three kinds. Getter values are resolved by onInit
 * callbacks from package info or configure.properties, GetSetter values stay in memory, and the
 * user and session properties are keyed entries bound to one shared PreferenceUtil. init(Context)
 * has to run before the others are used. It stores the context that the onInit callbacks read, and
 * it initializes sp, on which every PreferProperty field is built.
 */
package com.gartedor.lc;

import android.content.Context;
import android.net.ConnectivityManager;

import com.gartario.libs.Preper.GetSetter;
import com.gartario.libs.Preper.Getter;
import com.gartario.libs.Preper.PreferPropertyBool;
import com.gartario.libs.Preper.PreferPropertyInt;
import com.gartario.libs.Preper.PreferPropertyLong;
import com.gartario.libs.Preper.PreferPropertyString;
import com.gartario.libs.Preper.PreferenceUtil;
import com.gartario.libs.Preper.Profile;
import com.gartario.libs.xutil.Util;
import com.gartario.libs.xutil.XLog;

public class AppData {

	public static boolean showOtherLogin=false;
	public static double longitude;
	public static double latitude;
	public static String address="";
	
	private static PreferenceUtil sp = new PreferenceUtil();
	/**
	 * Null until init runs; getContext returns it as is.
	 */
	private static Context context = null;
	public static String imei = "";

	private static ConnectivityManager connMgr = null;
	
	public static Getter<Integer> versionCode = new Getter<Integer>(0) {
		@Override
		protected Integer onInit(Integer defValue) {
			// If context is still null or the package lookup fails, the exception is logged and
			// the default 0 is returned.
			try {
				defValue = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (Exception ex) {
				XLog.e(ex);
			}
			return defValue;
		}
	};
	
	public static Getter<String> versionName = new Getter<String>("1.0.0") {
		
		@Override
		protected String onInit(String defValue) {
			// The same fallback as versionCode applies, so a failed lookup yields "1.0.0".
			try {
				defValue = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Exception ex) {
				XLog.e(ex);
			}
			return defValue;
		}
	};
	
	public static Getter<Integer> serverEnv = new Getter<Integer>(0) {

		@Override
		protected Integer onInit(Integer defValue) {
			// Maps the server entry of configure.properties: server1 through server5 give 1
			// through 5, so server3 gives 3. A missing or unknown value is logged and falls back
			// to 1, not to the default 0.
			String env = new Profile(context, "configure.properties").getString("server", "");
			if ("server1".equals(env)) {
				defValue = 1;
			} else if ("server2".equals(env)) {
				defValue = 2;
			} else if ("server3".equals(env)) {
				defValue = 3;
			} else if ("server4".equals(env)) {
				defValue = 4;
			} else if ("server5".equals(env)) {
				defValue = 5;
			} else {
				XLog.e("server config error: ", "server=", env);
				defValue = 1;
			}
			return defValue;
		}
	};
	
	public static Getter<Integer> logLevel = new Getter<Integer>(0) {

		@Override
		protected Integer onInit(Integer defValue) {
			// A missing loglevel entry parses as "0". A non-numeric entry makes Integer.valueOf
			// throw NumberFormatException, which this callback does not catch.
			String env = new Profile(context, "configure.properties").getString("loglevel", "0");
			defValue = Integer.valueOf(env);
			return defValue;
		}
	};
	
	public static Getter<Integer> dbVersion = new Getter<Integer>(0) {

		@Override
		protected Integer onInit(Integer defValue) {
			// Parsed the same way as logLevel, except that a missing dbversion entry gives 1.
			String env = new Profile(context, "configure.properties").getString("dbversion", "1");
			defValue = Integer.valueOf(env);
			return defValue;
		}
	};
	
	public static Getter<String> termType = new Getter<String>("android");
	
	public static GetSetter<Long> startAppTime= new GetSetter<Long>(0l);
	public static GetSetter<Long> nearByrecNum = new GetSetter<Long>(0l);
	public static GetSetter<String> version_flag= new GetSetter<String>("3");
	public static GetSetter<String> version_update_addr = new GetSetter<String>("");
	public static GetSetter<String> currentChatFriendID=new GetSetter<String>(null);
	
	public static PreferPropertyLong timeDifference = new PreferPropertyLong(sp, "timeDifference", 0l);
	
	public static PreferPropertyLong userId = new PreferPropertyLong(sp, "userid", -1L); //可能为负数，退出设为-1，不做其它初始化
	public static PreferPropertyLong appLendRequestId = new PreferPropertyLong(sp, "appLendRequestId", -1L); //可能为负数，退出设为-1，不做其它初始化
	public static PreferPropertyLong lastTime = new PreferPropertyLong(sp, "lastTime", -1L); 
	public static PreferPropertyString userName = new PreferPropertyString(sp, "userName", ""); 
	public static PreferPropertyString userPhone = new PreferPropertyString(sp, "userPhone", ""); 
	public static PreferPropertyString passWord = new PreferPropertyString(sp, "passWord", ""); 
	public static PreferPropertyString publicKey = new PreferPropertyString(sp, "publicKey", ""); 
	public static PreferPropertyString token = new PreferPropertyString(sp, "token", ""); 
	/**
	 * Set to 1 by initUserInfo and back to -1 by cleanUserPre, the same value as its default.
	 */
	public static PreferPropertyInt loginStatus =new PreferPropertyInt(sp, "loginStatus", -1); 
	public static PreferPropertyString lockPattern = new PreferPropertyString(sp, "lockPattern", "");
	public static PreferPropertyString lockPattern2 = new PreferPropertyString(sp, "lockPattern2", "");
	public static PreferPropertyLong CallLogsUpdateTime = new PreferPropertyLong(sp, "callLogsUpdateTime", 0l);
    public static PreferPropertyLong ContactsUpdateTime = new PreferPropertyLong(sp, "ContactsUpdateTime", 0l);
    public static PreferPropertyBool isRunning = new PreferPropertyBool(sp, "isRunning", false);
    public static PreferPropertyLong pushId = new PreferPropertyLong(sp, "pushId", -1L);
    public static PreferPropertyLong resendTime = new PreferPropertyLong(sp, "resendTime", 0L);
    public static PreferPropertyBool firstStart = new PreferPropertyBool(sp,"firstStart",true);
    public static PreferPropertyBool firstIn = new PreferPropertyBool(sp,"firstIn",true);
    public static PreferPropertyBool haveShortCut = new PreferPropertyBool(sp,"haveShortCut",false);//判断快捷方式
    public static PreferPropertyBool haveNewUesrIcon = new PreferPropertyBool(sp,"haveNewUesrIcon",false);
    public static PreferPropertyString userIconPath = new PreferPropertyString(sp, "userIconPath", ""); //存储用户头像路径
	
	/**
	 * Order matters: context is stored first, because sp.init, the IMEI lookup and the
	 * connectivity service lookup all take it.
	 */
	public static void init(Context ctx) {
		context = ctx;
		// All PreferProperty fields share this sp under the name customer, so they cannot work
		// until this call has run.
		sp.init(context, "customer");
		imei = Util.getIMEI(context);
		connMgr = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	public static Context getContext() {
		return context;
	}
	
	/**
	 * Yields -1 when nothing has been stored or after cleanUserPre.
	 */
	public static long getUserId() {
		return userId.get() ;
	}
	
	public static void setUserId(long userAccount) {
		userId.set(userAccount);
	}
	
	/**
	 * Writes the lend request id, name, phone and id before setting loginStatus to 1, so the
	 * status is the last value changed.
	 */
	public static void initUserInfo(String phone,String name,long id,long lendRequestId){
		appLendRequestId.set(lendRequestId);
		userName.set(name);
		userPhone.set(phone);
		userId.set(id);
		loginStatus.set(1);
	}

	/**
	 * Resets both ids and loginStatus to -1 and clears name and password. userPhone, token,
	 * publicKey, the lock patterns and the icon path keep their values.
	 */
	public static void cleanUserPre(){
		appLendRequestId.set(-1L);
		loginStatus.set(-1);
		userName.set("");
		passWord.set("");
		userId.set(-1L);
	}

	/**
	 * Yields 1 after initUserInfo and -1 by default or after cleanUserPre.
	 */
	public static int getLoginStatus() {
		return loginStatus.get();
	}
	}
