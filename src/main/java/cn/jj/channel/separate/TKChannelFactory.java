/*
 * Turns a numeric channel id into a new ITKChannel object. It loads the implementing class by its
 * fully qualified name through reflection and builds it with its no-argument constructor. The
 * target classes sit in three subpackages: merged, offline and online. Several ids share one
 * class. An id with no case logs an error and yields null. Because every class is named only by a
 * string, a class absent from the build fails at run time with an exception thrown to the caller,
 * not at compile time.
 */
package cn.jj.channel.separate;

import android.util.Log;

import cn.jj.unioncore.inter.ITKChannel;

public class TKChannelFactory {
	/**
	 * Each call creates a fresh instance and caches nothing. The broad throws clause covers
	 * ClassNotFoundException from Class.forName, InstantiationException or IllegalAccessException
	 * from newInstance, and ClassCastException if the loaded class does not implement ITKChannel.
	 * Callers must handle both these exceptions and a null result.
	 */
	public static ITKChannel getSpecChannelManager(int channelId) throws Exception
	{
		// The case labels are not in numeric order. When adding an id, check the whole switch
		// first, because Java rejects a duplicate case label at compile time.
		switch(channelId) {
		case 3:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.merged.TKMergedChannelHuaWei").newInstance();
		// Two ids, 4 and 131, map to the same merged class. Grouped labels fall through to a
		// single return.
		case 4:
		case 131:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.merged.TKMergedChannelXiaoMi").newInstance();
		case 7:
		case 20:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.merged.TKMergedChannelYYB").newInstance();
		case 12:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.merged.TKMergedChannelSamsung").newInstance();
		case 15:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.merged.TKMergedChannel360").newInstance();
		// Ids 132 and 151 each pick their own merged class. The class for 151 extends the one
		// returned for ids 7 and 20.
		case 132:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.merged.TKMergedChannelZiYun").newInstance();
		case 151:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.merged.TKMergedChannelYYBSPA").newInstance();	
		// Ids 10, 2, 8, 1, 6 and 13 resolve to classes in the offline subpackage. Some of these
		// share a name suffix with an online class chosen by a different id, for example 1 here
		// and 101 or 150 below.
		case 10:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.offline.TKOfflineChannelBaidu").newInstance();
		case 2:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.offline.TKOfflineChannelVivo").newInstance();
		case 8:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.offline.TKOfflineChannelMeizu").newInstance();
		case 1:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.offline.TKOfflineChannelOppo").newInstance();
		case 6:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.offline.TKOfflineChannelJinLi").newInstance();
		case 13:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.offline.TKOfflineChannelSoGou").newInstance();
		// These twelve ids, 100 and 156 through 166, all build the same online class.
		case 100:
		case 156:
		case 157:
		case 158:
		case 159:
		case 160:
		case 161:
		case 162:
		case 163:
		case 164:
		case 165:
		case 166:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelJJWorld").newInstance();
		// Ids 101 and 150 share one online class, and so do 102 and 130 further down. Every other
		// online id maps to a class of its own.
		case 101:
		case 150:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelOppo").newInstance();
		case 108:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelMeizu").newInstance();
		case 110:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelBaidu").newInstance();
		case 114:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannel4399").newInstance();
		case 111:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelLenovo").newInstance();
		case 109:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelALi").newInstance();
		case 102:
		case 130:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelVivo").newInstance();
		case 113:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelSoGou").newInstance();
		case 116:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelNubia").newInstance();
		case 106:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelJinLi").newInstance();
		case 147:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelHeiSha").newInstance();
		case 121:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelMuMu").newInstance();
		case 122:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelHuLuXia").newInstance();
		case 123:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelBaiduHudie").newInstance();
		case 124:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelSmartisan").newInstance();
		case 126:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelLuDaShi").newInstance();
		case 125:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelZhuoYi").newInstance();
		case 127:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelYinLian").newInstance();
		case 128:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelGameDog").newInstance();
		case 129:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelBiLiBiLi").newInstance();
		case 135:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannel233").newInstance();
		case 138:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelToutiao").newInstance();
		case 142:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelDouyinZB").newInstance();
		case 136:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelDouyuZB").newInstance();
		case 133:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelDouyu").newInstance();
		case 149:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelKuaiShou").newInstance();
		case 153:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelHonor").newInstance();
		case 152:
			return (ITKChannel) Class.forName("cn.jj.channel.separate.online.TKOnlineChannelHuYa").newInstance();
		// Any id not listed, such as 0 or a negative number, only logs an error and returns null.
		// No exception is thrown for it.
		default:
			Log.e("TKChannelFactory", "this type (" + channelId + ") is no define!");
			return null;
		}
	}
}
