package cn.jj.sdkcomcore.utils;

import cn.jj.sdkcomtools.utils.StringUtils;

/**
 * Settings the game gives the SDK (ConfigMgrImpl.setExtendConfig) that its pages read.
 */
public class AppConfigManager {
	private static String mGameCustomFontFile = "";

	/**
	 * The game's own font: a path inside its assets that web pages get for
	 * "/android_assets_jjsdk_fonts/" requests.
	 */
	public static void setmGameCustomFontFile(String fontFile) {
		mGameCustomFontFile = fontFile == null ? "" : fontFile;
	}

	public static String getmGameCustomFontFile() {
		return mGameCustomFontFile;
	}

	public static boolean useCustomFontFile() {
		return !StringUtils.isEmptyString(mGameCustomFontFile);
	}
}
