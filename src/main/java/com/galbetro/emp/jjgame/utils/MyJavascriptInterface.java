/*
 * Bridges JavaScript in a WebView to the hosting MainActivity. The page can call a public
 * @JavascriptInterface method directly and get its return value at once. It can also send one JSON
 * string to jsCall(String), which reads funName, funId and funData, wraps funId and the context in
 * a JsFunctionCallBack, and dispatches by name to a private handler. Nearly every handler casts
 * the stored context to MainActivity and forwards to it, so this object must be built with that
 * activity. Only handlers that receive the callback can reply later.
 */
package com.galbetro.emp.jjgame.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.galbetro.emp.jjgame.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJavascriptInterface {

    /**
     * Nearly every method here casts this to MainActivity, so any other Context makes those calls
     * throw ClassCastException; exitApp and setBundleDownloadUrl reach MainActivity statically and
     * do not read it.
     */
    private Context context;

    public MyJavascriptInterface(Context context) {
        this.context = context;
    }

    /** * 按方法名分发网页端的调用 */
    private void jsCall(String funName, String funData, JsFunctionCallBack callback){

        // An unknown name matches no case, so nothing runs and the callback is dropped without a
        // reply; only the loginSdk, doPay, getGoodsList, getOidAndVerify and openSubmissionPage
        // cases pass the callback on.
        switch (funName){
            case "print":
                this.print(funData);
                break;
            case "initUMENG":
                this.initUMENG();
                break;
            case "copyStr":
                this.copyStr(funData);
                break;
            case "activityAllSdk":
                this.activityAllSdk();
                break;
            case "loginSdk":
                this.loginSdk(callback);
                break;
            case "uploadUserInfo":
                this.uploadUserInfo(funData);
                break;
            case "doPay":
                this.doPay(funData, callback);
                break;
            case "getGoodsList":
                this.getGoodsList(callback);
                break;
            case "restartApp":
                this.restartApp();
                break;
            case "openSdk":
                this.openSdk();
                break;
            case "exitApp":
                this.exitApp();
                break;
            case "UMLOG_EnterGamePage":
                this.UMLOG_EnterGamePage(funData);
                break;
            case "UMLOG_EnterLoginPage":
                this.UMLOG_EnterLoginPage(funData);
                break;
            case "UMLOG_LEVELUP":
                this.UMLOG_LEVELUP(funData);
                break;
            case "UMLOG_UserLogin":
                this.UMLOG_UserLogin(funData);
                break;
            case "UMLOG_UserLogout":
                this.UMLOG_UserLogout(funData);
                break;
            case "UMLOG_Pay":
                this.UMLOG_Pay(funData);
                break;
            case "openUrl1":
                this.openUrl1(funData);
                break;
            case "getOidAndVerify":
                this.getOidAndVerify(callback);
                break;
            case "openSubmissionPage":
                this.openSubmissionPage(funData, callback);
                break;
        }
    }


    /**
     * Single JSON entry point: it expects an object such as
     * {"funName":"doPay","funId":"7","funData":"..."}, where funId goes into the callback and
     * funData reaches the handler as a string.
     */
    @JavascriptInterface
    public void jsCall(String jsonString) {
        // Fields start as empty strings, so a key missing from the JSON leaves a non-null value
        // instead of failing the whole call.
        JsCallbackModel model=new JsCallbackModel();
        model.funId="";
        model.funName="";
        model.funData="";
        JSONObject json ;
        try {
            // Input that is not a JSON object ends the call here, with no log and no callback.
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            return;
        }

        try {
            // A missing funName throws JSONException, which is swallowed, leaving the empty
            // default; funId and funData below follow the same pattern, so each key is optional on
            // its own.
            model.funName=json.getString("funName");
        } catch (JSONException e) {
        }


        try {
            model.funId=json.getString("funId");
        } catch (JSONException e) {
        }
        try {
            model.funData=json.getString("funData");
        } catch (JSONException e) {
        }

        if(model.funName == ""){
            return;
        }

        // A new callback is built for every call and holds this call's funId together with the
        // context.
        JsFunctionCallBack callback=new JsFunctionCallBack(model.funId,context);
        Log.i("jscall=",model.funName+"----"+model.funId);
        jsCall(model.funName,model.funData,callback);


    }

    /** * 进入游戏页面 */
    private void UMLOG_EnterGamePage(String data){

    }

    /** * 进入登陆页面 */
    private void UMLOG_EnterLoginPage(String data){
    }

    /** * 用户登陆成功 */
    private void UMLOG_UserLogin(String data){
    }

    /** * 用户登出 */
    private void UMLOG_UserLogout(String data){
    }

    /** * 初始化UM统计 */
    private void initUMENG(){

    }

    /** * 对支付行为打点 */
    private void UMLOG_Pay(String data){

    }

    /** * 等级提升 */
    private void UMLOG_LEVELUP(String data){
    }

    /** * 退出游戏 */
    private  void exitApp(){
        // Calls a static method, so it works whatever the context is.
        MainActivity.exitApp();
    }

    private void openSdk(){
        ((MainActivity) context).openSdk(0);
    }

    /** * 剪切板 */
    private void copyStr(String str){
        ((MainActivity) context).copyStr(str);
    }

    /**
     * 打印日志
     */
    private void print(String msg){
        ((MainActivity) context).print(msg);
    }

    private void activityAllSdk(){
        ((MainActivity) context).activityAllSdk();
    }

    /**
     * 登录
     * @param callback
     */
    private void loginSdk(JsFunctionCallBack callback){
        ((MainActivity) context).loginSdk(callback);
    }

    /**
     * 上传用户信息
     * @param data
     */
    private void uploadUserInfo(String data){
        ((MainActivity) context).uploadUserInfo(data);
    }

    /**
     * 支付
     * @param data
     * @param callback
     */
    private void doPay(String data, JsFunctionCallBack callback){
        ((MainActivity) context).doPay(data, callback);
    }

    /**
     * 获取商品信息
     *
     * @param callback
     */
    private void getGoodsList(JsFunctionCallBack callback) {
        ((MainActivity) context).getGoodsList(callback);
    }

    /**
     * 打开链接
     * @param ustr
     */
    private void openUrl1(String ustr){
        ((MainActivity) context).openUrl(ustr);
    }

    /**
     * 重启app
     */
    private void restartApp(){
        ((MainActivity) context).restartApp();
    }


    /**
     * 获取订单号并校验
     * @param callback
     */
    private void getOidAndVerify(JsFunctionCallBack callback){
        ((MainActivity) context).getOidAndVerify(callback);
    }

    /**
     * 提交功能，参数为逗号分隔的两个值，结果 0 成功 1 失败
     */
    private void openSubmissionPage(String subType, JsFunctionCallBack callback){
        // subType must hold at least one comma: "a,b" gives ss[0]="a" and ss[1]="b", and anything
        // after a second comma is ignored; a value with no comma, including the empty default,
        // makes reading ss[1] throw ArrayIndexOutOfBoundsException before any callback is sent.
        MainActivity mainActivity = (MainActivity) context;
        String[] ss = subType.split(",");
        // The boolean result maps to the callback code: true sends 0 and false sends 1.
        if (mainActivity.openSubmissionPage(ss[0], ss[1])) {
            callback.callback(0);
        } else {
            callback.callback(1);
        }
    }

    /**
     * 立即更新app
     * @param url
     */
    @JavascriptInterface
    public void startUpdate(String url) {
        // The cast sits outside the try, so a wrong context type still throws, while any exception
        // from startUpdate itself is only printed and never reaches the page.
        MainActivity mainActivity = (MainActivity) context;

        try {

            mainActivity.startUpdate(url);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 读取配置信息
     * @param name
     * @return
     */
    @JavascriptInterface
    public String getMetaData(String name) {
        // The string is returned synchronously, so the page receives it as the call's result.
        return ((MainActivity) context).getMetaData(name);
    }


    @JavascriptInterface
    public void reload() {
        ((MainActivity) context).reload();
    }

    @JavascriptInterface
    public String getChannleName() {
        return ((MainActivity) context).getChannleName();
    }

    @JavascriptInterface
    public boolean isSupportLogout() {
        return ((MainActivity) context).isSupportLogout();
    }

    @JavascriptInterface
    public boolean isSupportCloseAccount() {
        return ((MainActivity) context).isSupportCloseAccount();
    }

    @JavascriptInterface
    public boolean isSupportSetRealidinfo() {
        return ((MainActivity) context).isSupportSetRealidinfo();
    }

    /**
     * 获取环境
     */
    @JavascriptInterface
    public int getEnvironmentMode() {
        return ((MainActivity) context).getEnvironmentMode();
    }

    @JavascriptInterface
    public int isCurrentLogin() {
        return ((MainActivity) context).isCurrentLogin();
    }

    /*
     * 当前网络是否连接
     *
     * @return
     */
    @JavascriptInterface
    public boolean isNetworkConnected() {
        return ((MainActivity) context).isNetworkConnected();
    }



    /**
     * @param url
     */
    @JavascriptInterface
    public void setBundleDownloadUrl(String url) {
        // Writes a static field, so the value is shared by every instance and needs no activity
        // reference.
        MainActivity.bundleDownloadUrl = url;
    }

    /*
     * 预加载bundle
     */
    @JavascriptInterface
    public void preloadBundle(String params) {
        ((MainActivity) context).preloadBundle(params);
    }

    /*
     * download begin
     */
    @JavascriptInterface
    public void downBegin() {

    }

    /*
     * 获取版本号
     */
    @JavascriptInterface
    public int getVersionInfo() {
        MainActivity mainActivity = (MainActivity) context;
        PackageManager packageManager = mainActivity.getPackageManager();
        try {
            // Reads the versionCode of this app's own package; flags 0 requests no extra package
            // details.
            int versionCode = packageManager.getPackageInfo(
                    mainActivity.getPackageName(),0
            ).versionCode;
            Log.d("getMetaDataxxxxx=", versionCode +"");

            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Reached only when NameNotFoundException was caught, so -1 tells the page that the lookup
        // failed.
        return -1;
    }

    /**
     * 是否为手机
     * @return
     */
    @JavascriptInterface
    public boolean isMobile(){
       return true;
    }

    /*
     * 用系统默认方式打开链接
     */
    @JavascriptInterface
    public void openUrl(String url) {
        MainActivity ac = (MainActivity) context;
        try {
            // WebView runs @JavascriptInterface methods on a background thread rather than the
            // main thread, so starting the activity is posted to the UI thread.
            ac.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(url);
                    // ACTION_VIEW lets the system choose an app for the URI; when none can handle
                    // it, ActivityNotFoundException is caught and printed instead of crashing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        ac.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 无参数
     */
    @JavascriptInterface
    public void startFunction() {
        Log.e("startFunction","----无参");
    }

    /**
     * 有参数
     * @param data
     */
    @JavascriptInterface
    public void startFunction(String data) {
        Log.e("startFunction","----有参"+data);
    }


    @JavascriptInterface
    public void textClick(String type,String item_pk){
        // Returns without logging when either argument is null or empty, since TextUtils.isEmpty
        // covers both cases.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(item_pk)){
            return;
        }
        Log.e("textClick","----点击了文字");
        Log.e("type",type);
        Log.e("item_pk",item_pk);
    }


    @JavascriptInterface
    public void imageClick(String src){
        Log.e("imageClick","----点击了图片");
        Log.e("src",src);
    }

}
