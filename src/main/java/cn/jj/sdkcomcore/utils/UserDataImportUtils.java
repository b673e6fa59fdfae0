/*
 * Collects login data saved by earlier SDK releases and returns it as one JSON string, or '' when
 * nothing is found. getUserData reads the stored format version (1 if unset) and fills the JSON
 * through the matching version-1, 2 or 3 reader. It adds tokens from the shared database when a
 * reader found a user ID, adds the SPC value, then marks the version as 4. The same singleton also
 * supplies a device ID, generated once from a random UUID and kept in the 'jjdata' preferences
 * file.
 */
package cn.jj.sdkcomcore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jj.sdkcomtools.utils.FileUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;
import cn.jj.sdkcomtools.utils.SharedPrefUtils;
import cn.jj.sdkcomtools.utils.StringArrayListUtil;
import cn.jj.sdkcomtools.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataImportUtils {
	private static final String SP_USER_DATA = "cn.jj.jjgamesdk.user.data"; //SharePreference文件名称
	private static final String SPC_SP_FILE = "cn.jj.commoncltuser.spc";
	private static final String SPC_SP_KEY = "spc_key";
	/**
	 * Keeps the Context from the first non-null call; later calls with another Context get the
	 * same instance and the same Context.
	 */
	private static UserDataImportUtils instance = null;
	private Context ctx=null;
	/**
	 * These are login type codes as stored by old releases; convertLoginType turns them into the
	 * codes written to the JSON.
	 */
	private static final int ULT_NONE=0, ULT_MOBILE_CODE=1, ULT_NAME_PASSWORD=2, ULT_SSO=4;
	private UserDataImportUtils(Context context){  
		ctx = context;
    }  
  
    public static UserDataImportUtils getInstance(Context context) {  
    	// A null Context returns null rather than an instance, so callers must check the result.
    	if (context == null) {
    		return null;
    	}
    	
        if (instance == null) {  
        	instance = new UserDataImportUtils(context);
        }  
        
        return instance;  
    }  
    
    public String getUserData() {
		String sandboxFilePath = PackageUtils.getSharedPreferencesPath(ctx, SP_USER_DATA);
		// With no old preferences file there is nothing to import, and the version marker is left
		// unwritten.
		if(!FileUtils.checkIfExist(sandboxFilePath)) {
			return "";
		}
		
		JSONObject jsonObj = new JSONObject();
		// user.extend.temp.info8 holds the format version; an absent key counts as version 1.
		int version = SharedPrefUtils.getIntegerData(ctx, SP_USER_DATA, "user.extend.temp.info8", 1); //该值为空时，默认是第一版

		boolean bNeedGetExtraInfo = false;
		if (1 == version) {
			// The '<->' separator is set only on the version-one path, just before readVerOneData
			// parses its recent-name list with StringArrayListUtil.
			StringArrayListUtil.setSeparator("<->");
			bNeedGetExtraInfo = readVerOneData(jsonObj);
		} else if (2 == version) {
			bNeedGetExtraInfo = readVerTwoData(jsonObj);
		} else if (3 == version) {
			bNeedGetExtraInfo = readVerThreeData(jsonObj);
		} else {
			// Version 4 and any unknown value return '' without writing anything. For example,
			// once an import has written 4, the next call returns '' at once.
			return "";
		}
		
		// Readers return true only after finding a non-zero user ID, so tokens are never looked up
		// without one.
		if (bNeedGetExtraInfo) {
			readLastUserTokenInfo(jsonObj);
		}
		// The SPC value is added whatever the reader found, so the result may hold only
		// SpcialCode. The version is then set to 4 for versions 1 to 3 even when no user was
		// found.
		readSPCData(jsonObj);

		//标记版本信息为最新版本
		SharedPrefUtils.saveIntegerData(ctx, SP_USER_DATA, "user.extend.temp.info8", 4);

		if(jsonObj.length()>0){
			return jsonObj.toString();
		} else {
			return "";
		}
    }
    
	private boolean readVerOneData(JSONObject jsonObj) {
		if (jsonObj == null) {
			return false;
		}

		int userId = SharedPrefUtils.getIntegerData(ctx, SP_USER_DATA, "user.id", 0);
		// A user ID of 0 means no stored user; the JSON is left untouched and false is returned.
		if (userId == 0) {
			return false;
		}

		int userType = SharedPrefUtils.getIntegerData(ctx, SP_USER_DATA, "user.type", 1);
		// user.type defaults to 1; a type of 0 makes the default login type ULT_NONE, and any
		// other type makes it ULT_NAME_PASSWORD. Example: with both keys absent the type is 2,
		// which convertLoginType keeps as 2; user.type 0 gives 0, which becomes 1.
		int defLoginType = (0 == userType) ? ULT_NONE : ULT_NAME_PASSWORD;
		int loginType = SharedPrefUtils.getIntegerData(ctx, SP_USER_DATA, "user.login.type", defLoginType);
		loginType = convertLoginType(loginType);

		String nickname = SharedPrefUtils.getStringData(ctx, SP_USER_DATA, "user.nick.name", "");
		String loginName = SharedPrefUtils.getStringData(ctx, SP_USER_DATA, "user.login.name", "");

		String encryptPW = SharedPrefUtils.getStringData(ctx, SP_USER_DATA, "user.login.pw", "");
		//加密
		if (!StringUtils.isEmptyString(encryptPW)) {
			// Only version one passes its password through encryptPW; versions two and three copy
			// the stored value as is.
			encryptPW = UserInfoEncryptUtils.encryptPW(encryptPW);
		}

		try {
			jsonObj.put("LoginType", loginType);
			jsonObj.put("LoginName", loginName);
			jsonObj.put("Password", encryptPW);
			jsonObj.put("UserID", userId);
			jsonObj.put("Nickname", nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String lastNameListStr = SharedPrefUtils.getStringData(ctx, SP_USER_DATA, "user.login.last.names", "");
		if (!StringUtils.isEmptyString(lastNameListStr)) {
			JSONArray jsonArr = new JSONArray();
			JSONObject subJsonObj = null;
			ArrayList<String> nameList = StringArrayListUtil.stringToArray(lastNameListStr);
			int size = nameList.size();
			try {
				for (int i = 0; i < size; i++) {
					subJsonObj = new JSONObject();
					String name = nameList.get(i);
					// Empty names are skipped, but RecentUserInfo is still added, possibly as an
					// empty array, whenever the stored string is non-empty. Versions two and three
					// add it only when at least one entry is kept.
					if (!StringUtils.isEmptyString(name)) {
						subJsonObj.put("LoginName", name);
						subJsonObj.put("Password", "");
						subJsonObj.put("Nickname", "");
						jsonArr.put(subJsonObj);
					}
				}
				jsonObj.put("RecentUserInfo", jsonArr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Returns true once a user ID was found, even if a JSONException left some fields unset.
		return true;
	}

	private boolean readVerTwoData(JSONObject jsonObj) {
		//二版的登录名加密了，这里先确保解密所需的密钥已初始化
		UserInfoEncryptUtils.initLoginNameEncrptyKeyV2(ctx);
		
		if (jsonObj == null) {
			return false;
		}
		
    	// Versions two and three share these keys: info5 user ID, info6 user type, info7 login
    	// type, info2 nickname, info4 login name, info3 password and info1 the recent-user list.
    	int userId = SharedPrefUtils.getIntegerData(ctx, SP_USER_DATA, "user.extend.temp.info5", 0);
		if (userId == 0) {
			return false;
		}

		int userType = SharedPrefUtils.getIntegerData(ctx, SP_USER_DATA, "user.extend.temp.info6", 1);
		int defLoginType = (0 == userType) ? ULT_NONE : ULT_NAME_PASSWORD;
		int loginType = SharedPrefUtils.getIntegerData(ctx, SP_USER_DATA, "user.extend.temp.info7", defLoginType);
		loginType = convertLoginType(loginType);

		String nickname = SharedPrefUtils.getStringData(ctx, SP_USER_DATA, "user.extend.temp.info2", "");
		String loginName = SharedPrefUtils.getStringData(ctx, SP_USER_DATA, "user.extend.temp.info4", "");
		if(!StringUtils.isEmptyString(loginName))
		{
			loginName = UserInfoEncryptUtils.decryptV2LoginName(loginName);
		}
    	String pwd = SharedPrefUtils.getStringData(ctx, SP_USER_DATA, "user.extend.temp.info3", "");

		try {
			jsonObj.put("LoginType", loginType);
			jsonObj.put("LoginName", loginName);
			jsonObj.put("Password", pwd);
			jsonObj.put("UserID", userId);
			jsonObj.put("Nickname", nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String lastNameListStr = SharedPrefUtils.getStringData(ctx, SP_USER_DATA, "user.extend.temp.info1", "");
		if (!StringUtils.isEmptyString(lastNameListStr)) {
			try {
				// info1 is a JSON array of objects with rkl1 login name, rkl2 password and rkl3
				// nickname. If it fails to parse, the exception is caught and only RecentUserInfo
				// is missing.
				JSONArray jsonArr = new JSONArray(lastNameListStr);

				JSONArray recentUserInfoList = new JSONArray();
				int size = jsonArr.length();
				for (int i = 0; i < size; i++) {
					String name = "";
					JSONObject subJsonObj = jsonArr.optJSONObject(i);
					name = subJsonObj.optString("rkl1", "");
					if (!StringUtils.isEmptyString(name)) {
						JSONObject recentUserInfo = new JSONObject();
						recentUserInfo.put("LoginName", UserInfoEncryptUtils.decryptV2LoginName(name));
						recentUserInfo.put("Password", subJsonObj.optString("rkl2", ""));
						recentUserInfo.put("Nickname", subJsonObj.optString("rkl3", ""));
						recentUserInfoList.put(recentUserInfo);
					}
				}
				if(recentUserInfoList.length() > 0)
				{
					jsonObj.put("RecentUserInfo", recentUserInfoList);
				}
				
			} catch ( JSONException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	private boolean readVerThreeData(JSONObject jsonObj) {
		//结构与二版相同，只是登录名的加密方式不同
		if (jsonObj == null) {
			return false;
		}

		int userId = SharedPrefUtils.getIntegerData(ctx, SP_USER_DATA, "user.extend.temp.info5", 0);
		if (userId == 0) {
			return false;
		}
		
		int userType = SharedPrefUtils.getIntegerData(ctx, SP_USER_DATA, "user.extend.temp.info6", 1);
		int defLoginType = (0 == userType) ? ULT_NONE : ULT_NAME_PASSWORD;
		int loginType = SharedPrefUtils.getIntegerData(ctx, SP_USER_DATA, "user.extend.temp.info7", defLoginType);
		loginType = convertLoginType(loginType);

		String nickname = SharedPrefUtils.getStringData(ctx, SP_USER_DATA, "user.extend.temp.info2", "");
		String loginName = SharedPrefUtils.getStringData(ctx, SP_USER_DATA, "user.extend.temp.info4", "");
		if(!StringUtils.isEmptyString(loginName))
		{
			// This is the one difference from version two: names go through decryptLoginName, and
			// no key set-up runs first.
			loginName = UserInfoEncryptUtils.decryptLoginName(loginName);
		}
    	String pwd = SharedPrefUtils.getStringData(ctx, SP_USER_DATA, "user.extend.temp.info3", "");

		try {
			jsonObj.put("LoginType", loginType);
			jsonObj.put("LoginName", loginName);
			jsonObj.put("Password", pwd);
			jsonObj.put("UserID", userId);
			jsonObj.put("Nickname", nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String lastNameListStr = SharedPrefUtils.getStringData(ctx, SP_USER_DATA, "user.extend.temp.info1", "");
		if (!StringUtils.isEmptyString(lastNameListStr)) {
			try {
				JSONArray jsonArr = new JSONArray(lastNameListStr);

				JSONArray recentUserInfoList = new JSONArray();
				int size = jsonArr.length();
				for (int i = 0; i < size; i++) {
					String name = "";
					JSONObject subJsonObj = jsonArr.optJSONObject(i);
					name = subJsonObj.optString("rkl1", "");
					if (!StringUtils.isEmptyString(name)) {
						JSONObject recentUserInfo = new JSONObject();
						recentUserInfo.put("LoginName", UserInfoEncryptUtils.decryptLoginName(name));
						recentUserInfo.put("Password", subJsonObj.optString("rkl2", ""));
						recentUserInfo.put("Nickname", subJsonObj.optString("rkl3", ""));
						recentUserInfoList.put(recentUserInfo);
					}
				}
				if(recentUserInfoList.length() > 0)
				{
					jsonObj.put("RecentUserInfo", recentUserInfoList);
				}
				
			} catch ( JSONException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	private void readLastUserTokenInfo(JSONObject jsonObj) {
		CombPlatShareDB combPlatShareDB = new CombPlatShareDB();
		//设置版本及沙盒功能开启
		combPlatShareDB.setBasicInfo(1, true);

		//设置数据库路径
		String strDBPath = PathUtils.getDatabasePath(ctx);
		//访问沙盒中的数据库
		String strDBPathSandBox = getDatabasePathInSandBox(ctx);
		// The sandbox database path wins over the PathUtils path; if neither file exists, no
		// tokens are added.
		if(FileUtils.checkIfExist(strDBPathSandBox))
		{
			combPlatShareDB.openDatabase(strDBPathSandBox);
		}
		else if(FileUtils.checkIfExist(strDBPath))
		{
			combPlatShareDB.openDatabase(strDBPath);
		}
		else
		{
			return;
		}
		String pkn = ctx.getPackageName();        //使用自己应用的包名

        Map<String, CombPlatShareDB.UserConf> usersMaps = combPlatShareDB.queryCurrentUserConf(pkn);

		//当前用户id
        String userId = jsonObj.optString("UserID", "");
        if (usersMaps != null){
            // UserID was stored as a number, and optString turned it into text, e.g. 123456 into
            // "123456", to match the map's String keys.
            if(usersMaps.containsKey(userId)) {
                CombPlatShareDB.UserConf userConf = usersMaps.get(userId);
                try {
                    jsonObj.put("AccessToken", userConf.acc_token);
                    jsonObj.put("RefreshToken", userConf.ref_token);
                    jsonObj.put("AccessTokenExpires", userConf.acc_expires);
                    jsonObj.put("RefreshTokenExpires", userConf.ref_expires);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
	}

	/**
	 * getUserData ignores this boolean; the value goes in under the key 'SpcialCode', spelled
	 * exactly as here.
	 */
	private boolean readSPCData(JSONObject jsonObj) {
		if (jsonObj == null) {
			return false;
		}

		String spc = SharedPrefUtils.getStringData(ctx, SPC_SP_FILE, SPC_SP_KEY, "");
		if (StringUtils.isEmptyString(spc)) {
			return false;
		}

		try {
			jsonObj.put("SpcialCode", spc);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	private String getDatabasePathInSandBox(Context ctx) {
		// Context.getDir creates the directory if needed, and Android prefixes its name with
		// 'app_'; the database file is 'combplatlib' inside it.
		return ctx.getDir("cn.jj.combplatlib", Context.MODE_PRIVATE).getAbsolutePath() + "/combplatlib";
	}

    /**
     * 获取生成的设备ID
     * 规则：
     * 1、先从SP文件读取deviceid
     * 2、如果没有，生成一个UUID作为deviceid
     * 3、存到SP
     *
     * @return 设备ID
     */
    private String getDeviceIDVer2() {
        //从SP上读取deviceid
        String deviceId = getDeviceIDFromLocal();
        if (!StringUtils.isEmptyString(deviceId)) {
            return deviceId;
        }
        //取不到时生成一个deviceid，保存在SP中
        deviceId = "JAOPSDK_AND_" + UUID.randomUUID().toString();
        // The ID is saved before it is returned, so every later call reads this same value, e.g.
        // 'JAOPSDK_AND_' plus a 36-character UUID.
        saveDeviceID2Local(deviceId);
        return deviceId;
    }

    private String getDeviceIDFromLocal() {
        String key = "jjdata.device.id";
        String sharePreferencesName = "jjdata";
        // Both get and save use the 'jjdata' file and the 'jjdata.device.id' key, separate from
        // the user-data file.
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(sharePreferencesName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    private void saveDeviceID2Local(String deviceID){
        String key = "jjdata.device.id";
        String sharePreferencesName = "jjdata";
        // An empty ID is never stored, so a later read still finds none.
        if (StringUtils.isEmptyString(deviceID)){
            return;
        }
        // commit() writes synchronously and returns a success flag, which is ignored here.
        ctx.getSharedPreferences(sharePreferencesName, Context.MODE_PRIVATE).edit().putString(key, deviceID).commit();
    }

    /**
     * genSPC and getDeviceID return the same stored ID.
     */
    public String genSPC() {
        return getDeviceIDVer2();
    }
    
    public String getDeviceID() {
        return getDeviceIDVer2();
    }
    private int convertLoginType(int loginType){
		int userType = 1;
		// Stored code 1 becomes 4, 2 stays 2, 4 becomes 3, and anything else, including ULT_NONE
		// (0), becomes 1.
		switch (loginType) {
			case ULT_MOBILE_CODE: userType=4; break;
			case ULT_NAME_PASSWORD: userType=2; break;
			case ULT_SSO: userType=3; break;
			default: userType=1; break;
		}
		return userType;
	}
}
