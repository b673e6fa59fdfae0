package com.galbetro.emp.jjgame.wxapi;

import cn.jj.weixinext.WXEntryBaseActivity;

/**
 * The activity WeChat answers to: <package>.wxapi.WXEntryActivity.
 */
public class WXEntryActivity extends WXEntryBaseActivity {
}
