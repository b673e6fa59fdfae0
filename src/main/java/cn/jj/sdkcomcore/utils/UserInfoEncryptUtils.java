/*
 * Derives static keys for decrypting stored login names and selects the RSA public key used to
 * encrypt passwords. Each decrypt method depends on its matching init method having run first:
 * until key or key_v2 is set, the decrypt returns an empty string. initEncryptMode hands one of
 * two embedded public keys to RSAUtils, and encryptPW then passes the password to RSAUtils for
 * encryption.
 */
package cn.jj.sdkcomcore.utils;

import android.content.Context;

import cn.jj.sdkcomtools.utils.DeviceUtils;
import cn.jj.sdkcomtools.utils.MD5Utils;
import cn.jj.sdkcomtools.utils.RSAUtils;
import cn.jj.sdkcomtools.utils.SimpleCrypto;
import cn.jj.sdkcomtools.utils.StringUtils;

/**
 * 要求一：密码用非对称加密，客户端上传给后台的是公钥加密的密码
 * 要求二：由种子密码（可附加手机唯一特征码）生成一个密钥，在手机存储用户名时采用这个密钥加密存储
 * 
 */
public class UserInfoEncryptUtils {
	
	private static String seed = "lcbxpcxz";// 种子密码
	private static byte[] key;// 通过种子密码计算的密钥
	private static byte[] key_v2;
	// 由种子密码计算密钥，用于解密本地保存的用户名
	public static String initLoginNameEncrptyKey(Context context) {
		// Takes characters 10 through 25 of the digest string, so the key bytes come from 16
		// characters; the context argument is not used here.
		key = MD5Utils.md5(seed).substring(10, 26).getBytes();
		return seed;
	}
	// 设备唯一识别码+种子密码计算密钥
	public static String initLoginNameEncrptyKeyV2(Context context) {
		// Appending the seed to the device identifier makes key_v2 differ from one device to
		// another, unlike key, and the combined string is returned to the caller.
		String strKey = DeviceUtils.getIMEI(context)+seed;
		key_v2 = MD5Utils.md5(strKey).substring(10, 26).getBytes();
		return strKey;
	}
	public static String decryptV2LoginName(String encryptLoginName) {	
		// Empty input, or no earlier call to initLoginNameEncrptyKeyV2, yields an empty string
		// rather than an error.
		if (!StringUtils.isEmptyString(encryptLoginName) && key_v2 != null) {
			return SimpleCrypto.decrypt(key_v2, encryptLoginName);
		}
		return "";
	}

	// 根据加密后的用户名+密钥得到解密后用户名
	public static String decryptLoginName(String encryptLoginName) {	
		if (!StringUtils.isEmptyString(encryptLoginName) && key != null) {
			return SimpleCrypto.decrypt(key, encryptLoginName);
		}
		return "";
	}

	// 本地支持两套公钥（1、开发使用的TEST公钥，2、打包出去使用的正式公钥）
	static private String relPubKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCb8beDYXKPlUWvAM6cIxLbCfPGqTzBV8Bh1K2V1RFaeeQ63ahzCWddXHFTG6F8eXQSU8tZnPmCTvl2ERcv+Un2w65ARAF+AuTuj3l6XCSfUP17Bxm+4Gtog8hb8eDjJgiaCBZFsXs6xJgpLu9igK3gjjAtnsmeTHendnkbUhnblQIDAQAB";
	static private String tesPubKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7FrNlHl1rzd+99CaPLA6R90q84wVDGqMDjQqPxe8NAbaQcsdwfIEx88F8zaw17lYvUWvxAvnI4gdXoIlFlYd8Je5tmrYJnvDIn0DG+PuFc8uTxUrUksntYnYwYkApsXKgtlQHqnBUqtmTw7l+2gJcskH9ZjazcCuWJ70GnfEjOQIDAQAB";

	static public void initEncryptMode(boolean isTestKey){
		if(isTestKey){	// TEST公钥
			RSAUtils.loadPublicKey(tesPubKey);		// 开发使用TEST公钥
		}else{
			RSAUtils.loadPublicKey(relPubKey);		// 上线发布使用REL公钥
		}
	}

	// 返回密码明文的加密密文
	public static String encryptPW(String password) {
		if (StringUtils.isEmptyString(password)) {
			return "";
		}

		return RSAUtils.encryptWithPubKey(password);
	}
}
