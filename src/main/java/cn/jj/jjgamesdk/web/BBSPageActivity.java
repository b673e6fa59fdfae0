/*
 * Hosts a full-screen WebView that loads the address passed in the launching Intent's "URL" extra
 * and exposes this activity to page scripts under the name "JavaScriptInterface". Page scripts
 * call the @JavascriptInterface methods to pick or shoot photos, open pages in new instances of
 * this same activity, share, refresh login cookies and report page state. The activity answers by
 * running page functions such as prepicsdata(), web_gotopage() and web_url_reload(). Photo picking
 * is a chain: permission check or request, an external activity, an optional crop, a notify to the
 * page, and finally a synchronous getPicDataStr call. The fields needCut, isOriginal and imageUri
 * carry one picking round across those callbacks. HTML file inputs follow a separate path through
 * onShowFileChooser and mFilePathCallback.
 */
package cn.jj.jjgamesdk.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCallbackTypeConst;
import cn.jj.sdkcomcore.utils.AndroidBug5497Workaround;
import cn.jj.sdkcomtools.utils.Base64;
import cn.jj.sdkcomtools.utils.FileUtils;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.sdkcomtools.utils.permission.PermissionUtils;
import cn.jj.webpage.clientInterface.ISDKActionCallbackEx;
import cn.jj.webpage.impl.JJCoreWebCookieManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one entry address held in URL; pages opened through the startweb
 * family launch a new instance of this class instead of navigating this WebView.
 */
public class BBSPageActivity extends Activity {

    //访问网册
    WebView                                         mWebView    =   null;

    /**
     * TAG also forms the share callback key "mod_webpage_BBSPageActivity" in shareMsg, so changing
     * it changes that key.
     */
    private static final String  TAG                                                      = "BBSPageActivity";

    //
    // 横屏设置相关
    //

    //全屏视频相关
    RelativeLayout  mFSVideoRL                =   null;
    /**
     * The -100 placeholder is overwritten in onCreate before any use; the stored value is what
     * onHideCustomView restores after full-screen video.
     */
    int             mDefOrientation     =   -100;
    /**
     * Captured once in onCreate; the custom-view handlers force landscape and restore the
     * orientation only when this is portrait.
     */
    int             mDefViewOri             =   Configuration.ORIENTATION_UNDEFINED;


    //
    //  图片编辑相关
    //
    //   页面跳转请求码
    private static final int INTENT_REQUEST_OPEN_CAMERA         = 2;
    /**
     * Activity request codes are dispatched in onActivityResult; they share numbers with the
     * permission codes below, but the two sets arrive through different callbacks and never mix.
     */
    private static final int INTENT_REQUEST_OPEN_PHOTO_ALBUM    = 1;
    private static final int INTENT_REQUEST_CROP_PHOTO          = 3;
    private static final int INTENT_REQUEST_OPEN_FILE_SELECT    = 4;


    //   动态权限请求码
    private static final int REQUEST_PERMISSION_CODE_CAMERA     = 1;
    /**
     * Both permission codes are handled in onRequestPermissionsResult; when the request is
     * granted, the camera or album is reopened there.
     */
    private static final int REQUEST_PERMISSION_CODE_PHOTOALBUM = 2;

    // 图片编辑相关地址
    private String                              cropedPhotoPath = "";
    /**
     * Built once by initImageConfig: a file Uri below API 24, and from 24 on a FileProvider
     * content Uri whose authority is the package name plus ".fileprovider", which must match a
     * provider declared for the app.
     */
    private Uri                                 cropedUri       = null;
    /**
     * Ends with a slash because openCamera appends the file name directly.
     */
    private String                              photoPath       = "";
    /**
     * Set by each openCamera call and read back when the camera result arrives, since the capture
     * is written to this Uri rather than returned in the result Intent.
     */
    private Uri                                 cameraUri       = null;
    private File                                cameraFile      = null;

    //编辑框选择到的图片相关
    private Uri                                 imageUri                =   null;
    /**
     * Passed to genJSUsedImageData in getPicDataStr; genDataFromImageUri also skips its size
     * reduction when this is true.
     */
    private boolean                             isOriginal              =   true;
    /**
     * Any value above 0 sends the picked or captured image through the crop step; 0 or less hands
     * the image Uri to the page directly. onDestroy also deletes the crop file when this is above
     * 0.
     */
    private int                                 needCut                 =   0;

    // 是否已经刷新过了
    private boolean                             hasRefresh              =   false;

    //android 5.0 之后选择文件时传递数据
    private ValueCallback<Uri[]>                mFilePathCallback       =   null;

    /**
     * The entry address; it is also the base for openForeignUrl, same-site checks, cookie copying
     * and cookie refresh.
     */
    private String                              URL                     =   "";

    //网页是否准备好了
    private boolean                             isWebPageUsable         =   false;

    //创建布局
    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        URL =   getIntent().getStringExtra("URL");
        // When the extra is reported empty, the activity finishes before any view is built.
        if(StringUtils.isEmptyString(URL))
        {
            LogUtils.logE(TAG,"onCreate url is empty!");
            finish();
            return;
        }

        //去ActionBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //使用 RelativeLayout 构建本Activity
        RelativeLayout  vLayout =   new RelativeLayout(this);

        //视频布局
        mFSVideoRL  =   new RelativeLayout(this);
        // The video container is added first and the WebView second, so the WebView is drawn on
        // top; the custom-view callbacks swap their visibility.
        RelativeLayout.LayoutParams     vLayoutParamsFill  =   new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mFSVideoRL.setLayoutParams( vLayoutParamsFill);
        mFSVideoRL.setVisibility(View.GONE);
        vLayout.addView( mFSVideoRL );

        //构建显示网页的View
        mWebView  =   new WebView(this);
        //这里尽量少有些属性设置，把网页属性设置交给前端Js
        RelativeLayout.LayoutParams     vLayoutParams  =   new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(vLayoutParams);
        vLayout.addView(mWebView);

        //设置显示内容
        setContentView( vLayout );

        // Clients and the JavaScript bridge must be set up before the first loadUrl so the first
        // page already sees them.
        initWebView();
        LogUtils.logI(TAG,"onCreate webview loadurl:" + URL);
        mWebView.loadUrl(URL);
        // Allows exactly one cookie refresh in onLoginFail for the life of this activity.
        hasRefresh = false;

        initImageConfig();

        // A portrait start pins mDefOrientation to portrait, so onHideCustomView restores portrait
        // instead of whatever getRequestedOrientation returned, such as an unspecified value.
        mDefViewOri     =   getResources().getConfiguration().orientation;
        mDefOrientation =   getRequestedOrientation();
        if( mDefViewOri == Configuration.ORIENTATION_PORTRAIT )
        {
            mDefOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        //适配软键盘弹出时的布局调整
        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        // The crop target is a fixed temp.jpg, removed only when the last picking round asked for
        // cropping.
        if(needCut > 0) {
            FileUtils.deleteFile(cropedPhotoPath);
        }
        WebViewConfigUtils.destoryWebView(mWebView);
        super.onDestroy();
    }

    //初始化WebView属性
    @SuppressLint("SetJavaScriptEnabled")
    private void  initWebView()
    {
        // Returning true from this method makes the WebView skip loading url itself, so
        // openForeignUrl decides whether the link is handled elsewhere.
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return WebViewConfigUtils.openForeignUrl(BBSPageActivity.this, URL, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
            {
                // On API 21 and above, the framework's default request overload forwards to the
                // string overload; the opposite SDK checks in the two overloads keep the shared
                // helper from running twice for one request.
                WebResourceResponse response    =   super.shouldInterceptRequest(view, request);
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
                {
                    String url  =   request.getUrl().toString();
                    response    =   WebViewConfigUtils.shouldInterceptRequest(BBSPageActivity.this,url,response);
                }
                return response;
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url)
            {
                WebResourceResponse response    =   super.shouldInterceptRequest(view,url);
                // This overload runs the helper only below API 21; on newer levels it just returns
                // the default response.
                if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP )
                {
                    response    =   WebViewConfigUtils.shouldInterceptRequest(BBSPageActivity.this,url,response);
                }
                return response;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            // Only one chooser callback is pending at a time, and it is answered with the
            // selection or with null when the chooser fails or is cancelled.
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                LogUtils.logI(TAG,"onShowFileChooser");

                //先结束上一次未完成的选择
                if (mFilePathCallback != null) {
                    // A pending earlier callback is answered with null so that the page's previous
                    // input is released instead of left waiting.
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
                mFilePathCallback = filePathCallback;

                // createIntent builds the chooser Intent from the input's own parameters, such as
                // its accept types.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, INTENT_REQUEST_OPEN_FILE_SELECT);
                } catch (Exception e) {
                    e.printStackTrace();
                    // When no activity can handle the Intent, the page gets null at once, the same
                    // answer as a cancel.
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }

                // Returning true tells the WebView this activity owns the callback and will answer
                // it later in selectFileResult.
                return true;
            }

            @Override
            @SuppressLint("SourceLockedOrientationActivity")
            public void onShowCustomView( View vView, CustomViewCallback  vCallback )
            {
                LogUtils.logI(TAG,"onShowCustomView");
                // Landscape is forced only when the activity started in portrait; a landscape
                // start keeps its orientation.
                if( mDefViewOri == Configuration.ORIENTATION_PORTRAIT )
                {
                    setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
                }

                // The WebView is hidden and the player view is placed in the full-screen container
                // until onHideCustomView.
                mWebView.setVisibility(View.GONE);
                mFSVideoRL.setVisibility( View.VISIBLE );
                mFSVideoRL.addView( vView );
                LogUtils.logI(TAG,"onShowCustomView end");
            }

            @Override
            @SuppressLint("WrongConstant")
            public void onHideCustomView()
            {
                LogUtils.logI(TAG,"onHideCustomView");
                if(mDefViewOri == Configuration.ORIENTATION_PORTRAIT)
                {
                    // This restores the orientation recorded in onCreate, matching the forced
                    // landscape in onShowCustomView.
                    setRequestedOrientation( mDefOrientation );
                }

                mFSVideoRL.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                // The container is emptied so that the next onShowCustomView starts without the
                // old player view.
                mFSVideoRL.removeAllViews();
                LogUtils.logI(TAG, "onHideCustomView end");
            }
        });

        //没有采用太多内置属性，JS里面设置，属于WebView中的属性数据，尽量少用
        //本地存储上限 8MB
        WebViewConfigUtils.setLocalStorage(mWebView,BBSPageActivity.this,8388608L);
        //下面两句最好不要少
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Only methods marked @JavascriptInterface are reachable from the page, and they run on a
        // WebView background thread, which is why UI work inside them is posted to the UI thread.
        mWebView.addJavascriptInterface(this, "JavaScriptInterface");
    }

    //得到文件处理地址
    private void initImageConfig()
    {
        // A mounted external storage selects the app's external files directory, otherwise the
        // internal files directory is used.
        boolean     isSDCanUse              =   false;
        //进行拍照相关的流程，需要操作SD卡，检查SD卡状态
        String      sdState = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(sdState))
        {
            isSDCanUse  =   true;
        }

        String                                  filePath        =   "";
        if(isSDCanUse)
        {
            File                            file        =   getExternalFilesDir(null);
            filePath    =   file.getPath();
        }
        else
        {
            File                            file        =   getFilesDir();
            filePath    =   file.getPath();
        }
        //保存裁剪图片的路径
        cropedPhotoPath =   filePath + "/temp.jpg";
        //android 7.0 之后剪裁应用通过FileProvider写入剪裁结果
        cropedUri       =   Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(cropedPhotoPath))
                : FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(cropedPhotoPath));

        //照相时存储的路径，必须是一个可以存储的位置
        String                                  sdCardPath      =   Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        // The camera writes into the public DCIM/Camera folder, which is created here if missing.
        photoPath       =   sdCardPath+"/Camera/";
        FileUtils.createFolder(photoPath);

    }



    //拦截手机返回键
    @Override
    public void onBackPressed()
    {
        LogUtils.logI(TAG,"onbackpressed isWebpageUsable:" + isWebPageUsable);
        // After the page reports code 3 through and_gotopage, Back is handed to the page's
        // web_gotopage(); before that, Back closes the activity. The flag is never reset.
        if ( isWebPageUsable )
        {
            //通知前端返回上一个页面
            mWebView.loadUrl("javascript:web_gotopage()");
        }
        else
        {
            //直接退出界面
            finish();
        }
    }

    /**
     * app请求权限回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        LogUtils.logI(TAG, "requestCode:" + requestCode + ", permissions.length:" + permissions.length + ", grantResults.length:" +
                grantResults.length);

        //打开相机
        if(REQUEST_PERMISSION_CODE_CAMERA == requestCode)
        {
            // An empty result array, as from a cancelled request, opens nothing.
            int length = grantResults.length;
            if(length <= 0)
            {
                LogUtils.logE(TAG, "onRequestPermissionsResult REQUEST_PERMISSION_CODE_CAMERA grantResults.length ==0!");
                return;
            }

            boolean isGetPermissions = true;
            // Every requested permission must be granted; one denial logs its name and the camera
            // stays closed.
            for(int i = 0; i < length; i++)
            {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    LogUtils.logE(TAG, "onRequestPermissionsResult  don't get permission: " + permissions[i]);
                    isGetPermissions = false;
                }
            }

            LogUtils.logI(TAG, "onRequestPermissionsResult REQUEST_PERMISSION_CODE_CAMERA isGetPermissions:" + isGetPermissions);

            if(!isGetPermissions)
            {
                return;
            }
            openCamera();
        }
        //打开相册
        else if(REQUEST_PERMISSION_CODE_PHOTOALBUM == requestCode)
        {
            if(grantResults.length <= 0)
            {
                LogUtils.logE(TAG, "onRequestPermissionsResult REQUEST_PERMISSION_CODE_PHOTOALBUM grantResults.length ==0!");
                return;
            }

            // Only the first result is checked, since the album request asks for a single
            // permission.
            if(grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                LogUtils.logE(TAG, "onRequestPermissionsResult  don't get store permission! ");
                return;
            }
            openPhotoAlbum();
        }
        // The early returns above skip this super call.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * 处理页面回调数据
     *
     * 根据requestCode判断发起请求来源
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The file-chooser result is handled before the resultCode check because a cancel must
        // still answer the page's callback, with null.
        super.onActivityResult(requestCode, resultCode, data);
        //  打开图片文件选择器
        if (INTENT_REQUEST_OPEN_FILE_SELECT == requestCode) {
            selectFileResult(resultCode, data);
            return;
        }
        //自己处理的是自己行为请求
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        //    打开相册
        if (INTENT_REQUEST_OPEN_PHOTO_ALBUM == requestCode) {
            Uri sourceUri = data.getData();
            if(needCut > 0) {
                // The old crop file is removed first so that the existence check after cropping
                // reflects only the new crop.
                FileUtils.deleteFile(cropedPhotoPath);
                Intent intent = getCropIntent(sourceUri, cropedUri);
                startActivityForResult(intent, INTENT_REQUEST_CROP_PHOTO);
            }
            else {
                imageUri    =   sourceUri;
                notifyJSDataReady();
            }
        }
        //    打开相机完成
        else if (INTENT_REQUEST_OPEN_CAMERA == requestCode) {
            if(needCut > 0) {
                FileUtils.deleteFile(cropedPhotoPath);
                // cameraUri is used because the camera wrote to the EXTRA_OUTPUT Uri set in
                // openCamera; the result Intent is not read.
                Intent intent = getCropIntent(cameraUri, cropedUri);
                startActivityForResult(intent, INTENT_REQUEST_CROP_PHOTO);
            }
            else {
                imageUri    =   cameraUri;
                notifyJSDataReady();
            }
        }
        //    剪切图片完成
        else if (INTENT_REQUEST_CROP_PHOTO == requestCode) {
            // Cropping counts as successful only when the file at cropedPhotoPath exists;
            // otherwise imageUri keeps its earlier value and the page is not notified.
            if (StringUtils.isEmptyString(cropedPhotoPath) || !FileUtils.checkIfExist(cropedPhotoPath)) {
                LogUtils.logE(TAG, "cropedPhotoPath:" + cropedPhotoPath + ", or not exist!");
                return;
            }
            imageUri    =   cropedUri;
            notifyJSDataReady();
        }
    }


    //处理文件选择结果
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void selectFileResult(int resultCode, Intent data) {

        // 得到选择的文件列表
        Uri[] selFileUris = WebChromeClient.FileChooserParams.parseResult(resultCode, data);

        // parseResult gives null on a cancel or when no data came back, and that null is passed on
        // to the page as "nothing chosen".
        if (selFileUris == null) {
            LogUtils.logI(TAG, "selFileUris is null");
        } else {
            LogUtils.logI(TAG, "selFileUris length:" + selFileUris.length);
        }

        //把文件地址传递给web网页
        if (mFilePathCallback != null) {
            LogUtils.logI(TAG, "send select files to web page");
            mFilePathCallback.onReceiveValue(selFileUris);
            // Clearing the field stops onShowFileChooser from answering an already answered
            // callback.
            mFilePathCallback = null;
        }

    }


    //
    //  JS 调用的接口
    //


    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.M)
    public void openPhotoLib(int count, boolean need_original, int need_cut) {
        LogUtils.logI(TAG, "openPhotoLib count:" + count + ", need_original:" + need_original + ", need_cut:" + need_cut);

        // A count below 1 returns before any field changes; larger counts are not used further in
        // this method.
        if (count < 1) {
            LogUtils.logE(TAG, "maxCount < 1!");
            return;
        }

        //记录截取原图
        isOriginal  =   need_original;
        // The choices are stored before the permission check because, when permission must be
        // requested first, the album opens later from onRequestPermissionsResult, and the result
        // handler reads these fields.
        needCut     =   need_cut;

        // selfPermissionGranted reports true below API 23, so requestPermissions is only reached
        // on levels that have it.
        String storePermission  =   PermissionUtils.getReadMediaImagePermissionName();
        if(!selfPermissionGranted(storePermission))
        {
            requestPermissions(new String[]{storePermission}, REQUEST_PERMISSION_CODE_PHOTOALBUM);
        }
        else
        {
            openPhotoAlbum();
        }
    }

    //参数1：选择数量 参数2：是否原图 参数3：是否需要裁剪 参数4:是否直接进入相册 参数5：相册模式
    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.M)
    public void openPhotoLib(int count, boolean need_original, int need_cut, boolean is_to_phlist, int photo_mode) {
        // Same flow as the three-argument overload; is_to_phlist and photo_mode appear only in the
        // log.
        LogUtils.logI(TAG, "openPhotoLib count:" + count + ", need_original:" + need_original + ", need_cut:" + need_cut + ", isToPhlist:" + is_to_phlist + ", mode:" + photo_mode);
        if (count < 1) {
            LogUtils.logE(TAG, "maxCount < 1!");
            return;
        }
        //记录截取原图
        isOriginal  =   need_original;
        needCut     =   need_cut;

        String storePermission  =   PermissionUtils.getReadMediaImagePermissionName();
        if(!selfPermissionGranted(storePermission))
        {
            requestPermissions(new String[]{storePermission}, REQUEST_PERMISSION_CODE_PHOTOALBUM);
        }
        else
        {
            openPhotoAlbum();
        }


    }



    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.M)
    public void openCamera(int need_cut ,boolean need_original)
    {
        LogUtils.logI(TAG, "openCamera need_original:" + need_original + ", need_cut:" + need_cut);

        //记录截取原图
        isOriginal  =   need_original;
        needCut     =   need_cut;

        // Storage is always checked, while camera permission is checked only when it is declared
        // in the manifest and is treated as granted otherwise.
        boolean            storePermission         =   PermissionUtils.hasWriteExternalStoragePermission(this);

        boolean            hasCameraPermissions    =   true;
        if(PermissionUtils.isDeclarePermissionInAM(this, Manifest.permission.CAMERA))
        {
            hasCameraPermissions        =   PermissionUtils.checkHasPermission(this, Manifest.permission.CAMERA);
        }

        // Only the missing permissions are requested, all under the camera code. For example,
        // storage granted and a declared camera not granted requests just CAMERA, and the grant
        // callback then opens the camera.
        if(!storePermission && !hasCameraPermissions)
        {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE_CAMERA);
        }
        else if(!storePermission && hasCameraPermissions)
        {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE_CAMERA);
        }
        else if(storePermission && !hasCameraPermissions)
        {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE_CAMERA);
        }
        else
        {
            openCamera();
        }

    }


    //以新的WebView窗口打开网页
    @JavascriptInterface
    public void startweb(String address, String titles_name)
    {
        LogUtils.logI(TAG, "startweb url:" + address + ", title:" + titles_name );
        // titles_name is only logged; opening is delegated to startNewWebViewToLoadURL.
        startNewWebViewToLoadURL(address);
    }

    //以新的WebView窗口打开网页，url是新网页的地址
    @JavascriptInterface
    public void startWebNew(String url, String title, boolean hideSelectBtn)
    {
        LogUtils.logI(TAG, "startweb url:" + url + ", title:" + title + ", isHideBack:" + hideSelectBtn);
        // title and hideSelectBtn are only logged here.
        startNewWebViewToLoadURL(url);
    }

    //和startWebNew一样，只是使用json字符串，url是key值
    @JavascriptInterface
    public void startWebNewByJson(String json)
    {
        LogUtils.logI(TAG, "startWebNewByJson param:" + json);
        //得到url
        String      address     =   JSONUtils.getString(json,"url","");
        startNewWebViewToLoadURL(address);
    }



    @JavascriptInterface
    public String getPicDataStr()
    {
        LogUtils.logI(TAG, "getPicDataStr ");
        // Called synchronously by the page after prepicsdata(); the string is built from the
        // current imageUri and isOriginal, so it reflects the latest completed pick, crop or
        // capture.
        return  WebViewConfigUtils.genJSUsedImageData(BBSPageActivity.this,imageUri,isOriginal);
    }


    @JavascriptInterface
    public void share_json(int uid, String json)
    {
        LogUtils.logI(TAG, "share_json uid:" + uid + ", shareInfo:" + json);

        //得到分享类型
        int     tmpType    =   JSONUtils.getInt(json,"type",0);
        boolean     isRight     =   tmpType >= 1 && tmpType <=4;
        if(!isRight)
        {
            LogUtils.logE(TAG, "share_json type :" + tmpType + " is illegal");
            return;
        }

        // The description is read from the key "destription" as spelled, so the page must send
        // that key.
        shareMsg(translateSharePlatType(tmpType),JSONUtils.getString(json,"title",""),JSONUtils.getString(json,"destription",""),
                JSONUtils.getString(json,"imageurl",""),JSONUtils.getString(json,"url",""));
    }

    //分享功能封装每个信息都是String
    private void    shareMsg(int shareType,String shareTile,String shareContent,String shareImgUrl,String shareUrl)
    {

        JSONObject      param   =   new JSONObject();
        try {
            // CallbackKey ties the module's reply to the callback registered under the same key
            // below.
            param.put("CallbackKey","mod_webpage_" + TAG);
            param.put("ShareMsgType", 1);
            param.put("SharePlatType",shareType);
            param.put("MsgTitle",shareTile);
            param.put("MsgDestr",shareContent);
            param.put("MsgLinkUrl",shareUrl);
            param.put("MsgImageUrl",shareImgUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A false result means no module took the notification, and then no callback is
        // registered.
        boolean         ret     =   JJRouterManager.sendModulesNotify(3, 0, param.toString());
        LogUtils.logI(TAG, "share_json sendModulesNotify ret:" + ret);

        //尝试通过分享模块处理
        if(ret)
        {
            // The callback is added after the send and only logs the share result.
            JJRouterManager.addModulesNotifyCallback("mod_webpage_" + TAG, new IGeneralCallback()
            {
                @Override
                public void onMsgResp(int errCode,String msg)
                {
                    LogUtils.logI(TAG, "share_json share result errCode:" + errCode + ", info:" + msg);
                }
            });
        }
        else
        {
            LogUtils.logE(TAG, "share_json not support share");
        }

    }


    //把imageUri对应的图片转成base64数据，放到json数组里
    private String genDataFromImageUri()
    {
        LogUtils.logI(TAG, "genDataFromImageUri ");
        // An empty string means there is no image, the file cannot be opened, or encoding failed.
        if(imageUri == null)
        {
            LogUtils.logI(TAG, "genDataFromImageUri imageUri is null!");
            return "";
        }

        InputStream     inputStream;
        try {
            inputStream =   getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "genDataFromImageUri imageUri, no file found");
            return "";
        }
        if(inputStream == null)
        {
            Log.e(TAG, "genDataFromImageUri null == is");
            return "";
        }

        Bitmap                  bitmap          =   BitmapFactory.decodeStream(inputStream);
        int                     quality         =   100;
        ByteArrayOutputStream   outputStream    =   new ByteArrayOutputStream();
        // The first encode is at quality 100, the starting value of quality.
        if(!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream))
        {
            return "";
        }

        //非原图时逐步降低质量，直到不超过200000字节或质量降到20
        if(!isOriginal)
        {
            // Each pass drops quality by 20 and re-encodes: 100, 80, 60, 40, 20, then the loop
            // stops because quality is no longer above 20. So there are at most four re-encodes,
            // and the result can still exceed 200000 bytes.
            while(outputStream.toByteArray().length > 200000 && quality > 20)
            {
                quality -= 20;
                outputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            }
        }

        // The output is a JSON array holding one Base64 string, shaped like ["..."].
        String          imageData   =   Base64.encode(outputStream.toByteArray());
        JSONArray       dataArray   =   new JSONArray();
        dataArray.put(imageData);
        return dataArray.toString();
    }


    //空实现
    @JavascriptInterface
    public void gotoLobby(String args)
    {

    }


    //前端设置JS之后，报告页面状态
    @JavascriptInterface
    public void and_gotopage(int codes)
    {
        LogUtils.logI(TAG, " and_gotopage code:" + codes );
        // Only code 1 closes the activity; any other code is logged and ignored.
        if( 1 == codes)
        {
            BBSPageActivity.this.finish();
        }
    }

    //前端设置JS之后，报告页面状态
    @JavascriptInterface
    public void and_gotopage(int code, final String url )
    {
        LogUtils.logI(TAG, " and_gotopage code:" + code  + ", msg:" + url );
        // Code 3 marks the page ready, which lets onBackPressed hand Back to the page from then
        // on.
        if(3 ==code)
        {
            //网页刚进入，正常了
            isWebPageUsable         =   true;
        }

        // Code 2 with a non-empty url that openForeignUrl does not take is loaded in this WebView;
        // the load is posted to the UI thread because WebView calls must be made there and this
        // method runs on a bridge thread.
        if( 2 ==code && !StringUtils.isEmptyString(url) && !WebViewConfigUtils.openForeignUrl(this, URL, url))
        {
            //通知直接进行跳转，链接为跳转地址
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mWebView.loadUrl(url);
                }
            });
        }
    }


    /**
     * 登录态失败当cookie失效
     */
    @JavascriptInterface
    public void onLoginFail()
    {
        LogUtils.logI(TAG, " onLoginFail hasRefresh:" + hasRefresh);
        // hasRefresh is set as soon as the request starts, not when it finishes, so any later
        // report, even while the first request is still running, is ignored.
        if(hasRefresh)
        {
            return;
        }

        //刷新登录态
        JJCoreWebCookieManager.getInstance(BBSPageActivity.this).requestNewCookie(URL, new ISDKActionCallbackEx()
        {
            @Override
            public void onActionFinish(int retCode, Map retMap)
            {
                if(retCode == 0)
                {
                    // A return code of 0 counts as success and asks the page to reload itself
                    // through web_url_reload().
                    mWebView.loadUrl("javascript:web_url_reload()");
                }
                else
                {
                    LogUtils.logE(TAG, " onLoginFail request new cookie failed!");
                }
            }
        });
        hasRefresh = true;
    }

    //js 发送信息给游戏
    @JavascriptInterface
    public void sendMessageToGame(String param)
    {
        LogUtils.logI(TAG, " sendMessageToGame :" + param );
        try {
            JSONObject      tmpObject   =   new JSONObject(param);
            //判断参数正确性

            if(!tmpObject.has("code"))
            {
                LogUtils.logE(TAG,"param not contain code");
                return;
            }

            int             msgCode     =   tmpObject.getInt("code");
            // extInfo is optional and defaults to an empty string before forwarding with the
            // ActionFromWeb callback type.
            String          msgArgs     =   tmpObject.optString("extInfo","");
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_ActionFromWeb, msgCode, msgArgs);
        } catch (JSONException e)
        {
            e.printStackTrace();
            LogUtils.logE(TAG,"param is not JSON");
        }

    }







    //
    // 图片编辑相关功能
    //

    //构建Photo Crop的Intent
    private Intent getCropIntent(Uri sourceUri, Uri destUri)
    {
        // The crop request asks for a square 300 by 300 JPEG, written to destUri instead of being
        // returned in the result (return-data false).
        Intent              tmpIntent           =   new Intent("com.android.camera.action.CROP");
        tmpIntent.setDataAndType(sourceUri, "image/*");
        // 可剪裁
        tmpIntent.putExtra("crop", true);
        // 长宽的比例  1:1
        tmpIntent.putExtra("aspectX", 1);
        tmpIntent.putExtra("aspectY", 1);
        // 剪裁图片的宽高
        tmpIntent.putExtra("outputX", 300);
        tmpIntent.putExtra("outputY", 300);
        tmpIntent.putExtra("scale", true);
        tmpIntent.putExtra("return-data", false);
        tmpIntent.putExtra("noFaceDetection", true);//no face detection
        tmpIntent.putExtra(MediaStore.EXTRA_OUTPUT, destUri);
        tmpIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // 对目标应用临时授权该Uri所代表的文件
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // From API 24 the grant flags cover both the data Uri and the ClipData Uri, so the
            // crop app can read the source and write into the FileProvider destination.
            tmpIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            tmpIntent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, destUri));
        }
        return tmpIntent;
    }

    //打开相机
    private void openCamera()
    {
        // The name comes from the current time in milliseconds, for example 1234567890123.jpg, so
        // successive captures do not collide.
        String          fileName        =   System.currentTimeMillis() + ".jpg";
        String          tmpPath         =   photoPath + fileName;
        cameraFile                      =   new File(tmpPath);
        Intent          getImageByCamera=   new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //适配 Android API 24 之后，文件传递的方式要变化,否则会报FileUriExposedException
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.N )
        {
            // Three Uri strategies: a plain file Uri below API 24, a MediaStore row from API 29
            // (where cameraFile is not used), and a FileProvider Uri with explicit grant flags in
            // between.
            cameraUri       =   Uri.fromFile(cameraFile);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        else
        {
            //通过FileProvider创建一个content类型的Uri
            cameraUri       =   FileProvider.getUriForFile(this,getPackageName()+".fileprovider",cameraFile);
            getImageByCamera.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // The camera writes the full image to this Uri; onActivityResult later reads cameraUri
        // instead of the result Intent.
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(getImageByCamera, INTENT_REQUEST_OPEN_CAMERA);

    }

    //打开图库
    private void openPhotoAlbum()
    {
        // The picked image comes back as data.getData() in onActivityResult under the album
        // request code.
        Intent          intent      =   new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, INTENT_REQUEST_OPEN_PHOTO_ALBUM);

    }

    /**
     * 根据返回的URL得到本地地址
     *
     * @param contentUri  URL,Scheme为file或者content
     * @return  图片的本地全路径，如果路径不存在返回空字符串
     */
    private String getPhotoPathFromURI(Uri contentUri)
    {
        String  res     =   "";

        // content Uris are resolved by reading the DATA column of the first row, file Uris by
        // their path; any other scheme, an empty cursor or a missing column yields "".
        if("content".equalsIgnoreCase(contentUri.getScheme()))
        {
            Cursor cursor = this.getContentResolver().query(contentUri, null, null, null, null);
            if (null == cursor)
            {
                return res;
            }

            if (cursor.moveToFirst())
            {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if(index >= 0)
                {
                    res = cursor.getString(index);
                }
            }

            // Do not forget to close the cursor
            cursor.close();
        }
        //图片的Scheme为file
        else if("file".equalsIgnoreCase(contentUri.getScheme()))
        {
            res =  contentUri.getPath();
        }
        return res;
    }

    /**
     * 检查权限 是否被允许
     *
     * @param permissionName    需要检查的权限名
     * @return  是否拥有相应权限
     */
    private boolean selfPermissionGranted(String permissionName)
    {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;
        // Runtime permissions exist only from API 23, so older levels report true without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            result = checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    // 新开一个网页加载地址为url的网页
    private void startNewWebViewToLoadURL(String url)
    {
        if(StringUtils.isEmptyString(url))
        {
            //什么都不做
            return;
        }
        // Login cookies of the entry address are copied to the new address only when it is on the
        // same site and lacks a valid login cookie of its own.
        if(isSameSiteAsEntry(url) && !JJCoreWebCookieManager.getInstance( this ).checkLoginCookieStatus(url))
        {
            String cookie  = JJCoreWebCookieManager.getInstance( this ).getCookies(URL);
            JJCoreWebCookieManager.getInstance( this ).setCookies(url, cookie);

        }

        LogUtils.logE(TAG, "startNewWebViewToLoadURL 2 getCookies:" + JJCoreWebCookieManager.getInstance(this).getCookies(url));
        // This launches this same activity by its fully qualified name with the address in the
        // "URL" extra, so the new instance loads it in onCreate; renaming the class requires
        // changing this string.
        PackageUtils.launchPackage(this, getPackageName(), "cn.jj.jjgamesdk.web.BBSPageActivity", "URL", url ,Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    // 判断url是否与入口网页属于同一站点（同域名或其子域名）
    private boolean isSameSiteAsEntry(String url)
    {
        // WebViewConfigUtils.isSameSite compares the entry address held in URL with url.
        return WebViewConfigUtils.isSameSite(URL, url);
    }

    //通知网页，图片已经准备好数据
    private void notifyJSDataReady()
    {
        // Posting runs the notification on the UI thread after the current work, as WebView calls
        // require.
        mWebView.post(new Runnable()
        {
            @Override
            @SuppressLint("NewApi")
            public void run()
            {
                //api 18之后接口进行了修改
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                {
                    mWebView.loadUrl("javascript:prepicsdata()");
                }
                else
                {
                    mWebView.evaluateJavascript("javascript:prepicsdata()", new ValueCallback<String>()
                    {
                        @Override
                        public void onReceiveValue(String s)
                        {

                        }
                    });
                }
            }
        });
    }

    //根据接口文档和sdk配置情况，转成sdk socail module内得到分享类型，以后由于接口修改需要修改这里
    private int     translateSharePlatType(int platType)
    {
        // Maps page types to module types: 2 to 3, 3 to 4, 4 to 5, and 1 or any other value to the
        // default 2. Since share_json passes only 1 to 4, results fall in 2 to 5.
        int     sharePlatType   =   2;
        switch (platType)
        {
            case 2:
                sharePlatType   =   3;
                break;
            case 3:
                sharePlatType   =   4;
                break;
            case 4:
                sharePlatType   =   5;
                break;
        }
        return sharePlatType;
    }



}
