/*
 * Shows a prompt that cannot be cancelled, telling the user the account has a pending closure
 * request and offering to revoke it. After show(), the positive button gets its own listener, so
 * tapping it starts the revoke request instead of dismissing the dialog. The dialog is dismissed
 * only when the asynchronous result reports success. The activity passed to
 * openAccountCalmTipDialog is kept so that closeAccountCalmTipDialog does nothing once that
 * activity is finishing or if it was never set.
 */
package cn.jj.channel.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCallbackTypeConst;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.ToastUtils;
import cn.jj.webpage.TKWebPageManager;

public class DialogManager {
    private Activity mActivity;
    private String TAG = "TKDialogManager";
    private AlertDialog alertDialog;

    //打开注销冷静期提示框
    public void openAccountCalmTipDialog(final Activity activity) {
        try {
            //提示框:显示玩家帐号已申请注销，撤销申请;
            mActivity = activity;
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
            alertBuilder.setTitle("提示");
            alertBuilder.setMessage("该账号已申请注销，如仍需使用该账号，请撤销申请。");
            // The listener is left null here and replaced after show(), because the default
            // handling would dismiss the dialog on any tap.
            alertBuilder.setPositiveButton("撤销申请", null);
            alertDialog = alertBuilder.create();
            // Back presses and outside touches cannot close the dialog, so it stays until a revoke
            // succeeds.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            //撤销按钮监听 （禁用掉Dialog默认处理操作自动dismiss）
            Button mBtnOk = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    revokeCloseAcc(activity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 撤销
     *
     * @param context
     */
    private void revokeCloseAcc(final Context context) {
        //设置通知服务回调
        int ret = TKWebPageManager.getInstance(context).revokeCloseAccountRequest();
        // A zero return only means the request was accepted. The real outcome arrives later
        // through the callback registered below for the revoke-close-account callback type.
        if (ret == 0) {
            JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Product_RevokeCloseAccountRequest, new IGeneralCallback() {
                @Override
                public void onMsgResp(int errCode, String result) {
                    LogUtils.logI(TAG, "revokeCloseAccountRequest errCode:" + errCode + ", result:" + result);
                    // On a failed result the dialog stays open, so the user can tap the button
                    // again.
                    if (errCode == 0) {
                        //撤销申请成功  关闭弹窗
                        ToastUtils.showL(context, "撤销成功");
                        closeAccountCalmTipDialog();
                    } else {
                        ToastUtils.showL(context, "撤销失败 errCode：" + errCode);
                    }
                }
            }, true);
        } else {
            // On a synchronous failure no callback is registered, and the dialog remains open.
            LogUtils.logI(TAG, "revokeCloseAcc接口同步错误,ret:" + ret);
            ToastUtils.showL(context, "撤销失败 同步errCode：" + ret);
        }
    }

    /**
     * 关闭注销提示弹窗
     */
    public void closeAccountCalmTipDialog() {
        // Dismissal is skipped when the stored activity is null or finishing.
        if (isActivityAvailable()) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    }

    //判断activity是否可用
    public boolean isActivityAvailable() {
        if (null != mActivity && !mActivity.isFinishing()) {
            return true;
        } else {
            return false;
        }
    }
}
