/*
 * Hosts a full-screen WebView whose start page comes from the "URL" key of a JSON "launchParam"
 * extra. The page calls back into this activity through its @JavascriptInterface methods, exposed
 * as "JavaScriptInterface". For photos, the chain runs from a JS call through a permission
 * request, the album or camera, an optional crop and onActivityResult; it ends by storing a Uri in
 * imageUri and calling the page's prepicsdata(), after which the page pulls the data with
 * getPicDataStr. isOriginal and needCut are set by the JS call and read later in that chain. The
 * page can also open more instances of this activity, copying cookies for the same site, and send
 * links to the system browser.
 */
package cn.jj.jjgamesdk.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.jj.sdkcomcore.utils.AndroidBug5497Workaround;
import cn.jj.sdkcomcore.utils.DeviceData;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class OnlineCuSvrPageActivity extends Activity {
    private static final String TAG = "OnlineCuSvrPageActivity";
    /**
     * Set once in initImageConfig to temp.jpg in the app's files directory; deleted before each
     * crop and in onDestroy when needCut is above zero.
     */
    private String cropedPhotoPath=""; //裁切图片保存地址

    /**
     * Same file as cropedPhotoPath, given as the crop output: a file Uri below Android 7.0, a
     * FileProvider content Uri from 7.0 on.
     */
    private Uri cropedUri=null;
    /**
     * Public DCIM/Camera directory with a trailing slash; openCamera appends the new picture's
     * file name to it.
     */
    private String photoPath="";
    private Uri cameraUri=null; //拍照后保存文件的Uri

    //拍照保存文件
    //Android 10以下用该文件生成cameraUri，Android 10及以上不用该文件
    private File cameraFile=null;
    /**
     * Uri the page reads through getPicDataStr; null until the first successful pick, shot or
     * crop, then replaced by each new one.
     */
    private Uri imageUri=null;

    WebView mWebView=null;
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, so they must
     * stay distinct from each other.
     */
    private static final int INTENT_REQUEST_OPEN_PHOTO_ALBUM = 1;
    private static final int INTENT_REQUEST_OPEN_CAMERA = 2;
    private static final int INTENT_REQUEST_CROP_PHOTO = 3;
    private static final int INTENT_REQUEST_OPEN_FILE_SELECT = 4; //Android  5以上选择文件回调
    /**
     * True keeps full JPEG quality; false lets genDataFromImageUri lower the quality to shrink the
     * data.
     */
    private boolean isOriginal=true;
    /**
     * Any value above zero sends the picked or captured image through the crop activity before the
     * page is notified.
     */
    private int needCut=0;
    /**
     * These codes travel through onRequestPermissionsResult, a separate channel from activity
     * results, so sharing values 1 and 2 with the intent codes does not clash.
     */
    private static final int REQUEST_PERMISSION_CODE_CAMERA = 1;
    private static final int REQUEST_PERMISSION_CODE_PHOTOALBUM = 2;
    /**
     * Limits onLoginFail to a single cookie refresh per activity instance.
     */
    private boolean hasRefresh=false;
    /**
     * Start page; also the reference site for openForeignUrl, isSameSite and the cookie copy into
     * child pages.
     */
    private String URL="";
    /**
     * Becomes true only when the page calls and_gotopage(3, ...); until then back closes the
     * activity.
     */
    private boolean isWebPageUsable=false;
    /**
     * Value of "ORI": 0 selects sensor landscape, 1 portrait, and -1 (absent) leaves the default;
     * child pages inherit it.
     */
    private int mCusOrientation=-1;
    /**
     * At most one pending chooser callback is held; each one is answered once, with null when it
     * is replaced or the chooser fails to start.
     */
    private ValueCallback<Uri[]> mFilePathCallback=null;
    /**
     * Name of the page function that receives device auth info; set by gotoLobby with type 8.
     */
    String mDeviceAuthJSCallbackFuncName="";
    /**
     * Finishes at once when launchParam has no URL. requestWindowFeature must run before
     * setContentView, and initWebView before loadUrl, so the clients and the JS bridge are in
     * place for the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launchIntent=getIntent();
        String launchParam=launchIntent.getStringExtra("launchParam");
        LogUtils.logI(TAG, "onCreate launchParam:"+launchParam);
        URL= JSONUtils.getString(launchParam,"URL","");
        if (StringUtils.isEmptyString(URL))
        {
            LogUtils.logE(TAG, "onCreate url is empty!");
            finish();
            return;
        }
        //设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置屏幕方向
        mCusOrientation=JSONUtils.getInt(launchParam,"ORI",-1);
        // -1 is the default from getInt, so an absent "ORI" keeps the system orientation.
        if (-1 != mCusOrientation)
        {
            setCustemOrientation(mCusOrientation);
        }
        //相机、图片选择等操作结果通过onActivityResult进行回调
        //窗口内容
        RelativeLayout rl=new RelativeLayout(this);
        //设置WebView，用于显示弹框
        mWebView =new WebView(this);
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(lp);
        rl.addView(mWebView);
        setContentView(rl);
        initWebView();
        mWebView.loadUrl(URL);
        hasRefresh=false;
        //初始化图片路径配置
        initImageConfig();
        //防止输入框被软键盘遮盖
        AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * Any value other than 0 or 1 leaves the requested orientation unchanged.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void setCustemOrientation(int custemOrientation)
    {
        if (0 == custemOrientation)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            return;
        }
        if (1 == custemOrientation)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }

    }


    /**
     * The temp crop file is removed only when the last request asked for a crop; the WebView is
     * torn down before super.onDestroy.
     */
    @Override
    protected void onDestroy()
    {
        if(needCut>0)
        {
            FileUtils.deleteFile(cropedPhotoPath); //删除裁切临时文件
        }
        WebViewConfigUtils.destoryWebView(mWebView);
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView()
    {
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // openForeignUrl compares the new url with the start URL; returning true keeps the
                // WebView from loading it itself.
                return WebViewConfigUtils.openForeignUrl(OnlineCuSvrPageActivity.this, URL, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
            {
                LogUtils.logI(TAG,"onShowFileChooser");
                // A chooser callback still pending from an earlier request is answered with null
                // before it is replaced, so the WebView is not left waiting on it.
                if(mFilePathCallback != null)
                {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback=null;
                }
                mFilePathCallback=filePathCallback;
                // The intent is built from the chooser parameters the page's file input supplies.
                Intent intent = fileChooserParams.createIntent();
                try
                {
                    startActivityForResult(intent, INTENT_REQUEST_OPEN_FILE_SELECT);
                } catch (Exception e)
                {
                    // If no activity can take the intent, the page gets null at once instead of
                    // waiting forever.
                    e.printStackTrace();
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback=null;
                }


                // True tells the WebView this activity handles the chooser and will call the
                // callback.
                return true;
            }


        });

        //接入js
        //设置8M本地存储
        WebViewConfigUtils.setLocalStorage(mWebView,this,8L * 1024 * 1024);
        // With JavaScript on, the page sees this activity as window.JavaScriptInterface; only
        // methods marked @JavascriptInterface are callable from it.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(this, "JavaScriptInterface");
    }

    private void initImageConfig()
    {
        //裁切文件保存到App自身目录
        String photoDir;
        // External app files directory when storage is mounted, otherwise internal files
        // directory.
        String internalDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())?this.getExternalFilesDir(null).getPath():this.getFilesDir().getPath();
        photoDir = internalDir + "/" + "temp.jpg";

        // The FileProvider authority is the package name plus ".fileprovider", which must match
        // the provider declared in the manifest.
        cropedPhotoPath=photoDir;
        //android 7.0 之后剪裁应用通过FileProvider写入剪裁结果
        cropedUri= Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(photoDir))
                : FileProvider.getUriForFile(this,this.getPackageName()+".fileprovider",new File(photoDir));
        // Created up front because openCamera below Android 10 writes the photo file here; from
        // Android 10 on, MediaStore supplies the location instead.
        photoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/Camera/";
        FileUtils.createFolder(photoPath);
    }

    /**
     * Once the page reports it is usable, back is handed to the page's web_gotopage(); before
     * that, back closes the activity.
     */
    @Override
    public void onBackPressed()
    {
        LogUtils.logI(TAG, "onBackPressed  isWebPageUsable: "+isWebPageUsable);
        if (isWebPageUsable)
        {
            mWebView.loadUrl("javascript:web_gotopage()");
        }
        else
        {
            finish();
        }
    }


    /**
     * The camera request needs every requested permission granted; the album request checks only
     * the first result since it asks for one permission. On denial it only logs, and the page is
     * not told.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        //相机权限申请结果回调
        if (REQUEST_PERMISSION_CODE_CAMERA == requestCode)
        {
            int len=grantResults.length;
            // An empty result array comes back when the request is interrupted.
            if (len <= 0)
            {
                LogUtils.logE(TAG, "onRequestPermissionsResult REQUEST_PERMISSION_CODE_CAMERA grantResults.length ==0!");
                return;
            }

            boolean isGetPermissions=true;
            for(int i=0;i<len;i++)
            {
                if (PackageManager.PERMISSION_GRANTED != grantResults[i])
                {
                    isGetPermissions=false;
                    LogUtils.logE(TAG, "onRequestPermissionsResult  don't get permission: "+permissions[i]);
                }
            }
            LogUtils.logI(TAG, "onRequestPermissionsResult REQUEST_PERMISSION_CODE_CAMERA isGetPermissions:"+isGetPermissions);
            if (!isGetPermissions)
            {
                return;
            }
        	//权限申请成功 继续拉起相机
        	openCamera();
        }
        else if (REQUEST_PERMISSION_CODE_PHOTOALBUM == requestCode)
        {
            int len=grantResults.length;
            if (len <= 0)
            {
                LogUtils.logE(TAG, "onRequestPermissionsResult REQUEST_PERMISSION_CODE_PHOTOALBUM grantResults.length ==0!");
                return;
            }
            if (PackageManager.PERMISSION_GRANTED != grantResults[0])
            {
                LogUtils.logE(TAG, "onRequestPermissionsResult  don't get store permission! ");
                return;
            }
            //权限申请成功 继续拉起相册
            openPhotoAlbum();

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * File chooser results are handled before the RESULT_OK check because the WebView callback
     * must be answered on cancel too; album, camera and crop results are ignored unless RESULT_OK.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(INTENT_REQUEST_OPEN_FILE_SELECT == requestCode) {
            selectFileResult(resultCode, data);
            return;
        }
        if(Activity.RESULT_OK != resultCode)
        {
            return;
        }
        if (INTENT_REQUEST_OPEN_PHOTO_ALBUM == requestCode)
        {
            //选择相册中的图片
            Uri localUri = data.getData();
            // The old crop file is deleted first so that the existence check on the crop result
            // reflects only the new output.
            if(needCut > 0)
            {
                //先删除旧的裁切文件
                FileUtils.deleteFile(cropedPhotoPath);
                startActivityForResult(getCropIntent(localUri, cropedUri), INTENT_REQUEST_CROP_PHOTO);
            }
            else
            {
                imageUri=localUri;
                notifyJSDataReady();
            }
        }
        else if (INTENT_REQUEST_OPEN_CAMERA == requestCode)
        {
            //自己相机拍照的
            if(needCut > 0)
            {
                //先删除旧的裁切文件
                FileUtils.deleteFile(cropedPhotoPath);
                // cameraUri was set by openCamera before the camera started; the camera writes to
                // it, so the result intent's data is not read.
                startActivityForResult(getCropIntent(cameraUri, cropedUri), INTENT_REQUEST_CROP_PHOTO);
            }
            else
            {
                imageUri=cameraUri;
                notifyJSDataReady();
            }
        }
        else if(INTENT_REQUEST_CROP_PHOTO == requestCode)
        {
            // Guards against a crop activity that reports success without writing the output file.
            if(StringUtils.isEmptyString(cropedPhotoPath) || !FileUtils.checkIfExist(cropedPhotoPath))
            {
                LogUtils.logE(TAG, "cropedPhotoPath:"+cropedPhotoPath+", or not exist!");
                return;
            }
            imageUri=cropedUri;
            notifyJSDataReady();
        }
    }

    /**
     * parseResult yields null on cancel or no data; that value is passed to the page as is, and
     * the callback is then cleared.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void selectFileResult(int resultCode, Intent data)
    {
        Uri[] selFileUris=WebChromeClient.FileChooserParams.parseResult(resultCode,data);
        if (null == selFileUris)
        {
            LogUtils.logI(TAG, "selFileUris is null");
        }
        else
        {
            LogUtils.logI(TAG, "selFileUris length:"+selFileUris.length);
        }
        //发送值给WEB
        if (null != mFilePathCallback) {
            LogUtils.logI(TAG, "send select files to web page");
            mFilePathCallback.onReceiveValue(selFileUris);
            mFilePathCallback = null;
        }

    }

    /**
     * count is only checked to be at least 1. need_original and need_cut are stored for the result
     * chain; the album opens now if read permission is held, otherwise after
     * onRequestPermissionsResult with code 2.
     */
    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.M)
    public void openPhotoLib(int count, boolean need_original,int need_cut)
    {
        LogUtils.logI(TAG, "openPhotoLib count:!" + count+", need_original:"+need_original+", need_cut:"+need_cut);
        if (count < 1) {
            LogUtils.logE(TAG, "maxCount < 1!");
            return;
        }
        this.isOriginal = need_original;
        this.needCut=need_cut;

        String readPersmission=PermissionUtils.getReadMediaImagePermissionName();
        //读权限若没有权限，需要申请读权限，为此可以不必申请写权限
        if(selfPermissionGranted(readPersmission))
        {
            openPhotoAlbum();
        }
        else
        {
            requestPermissions(new String[]{readPersmission}, REQUEST_PERMISSION_CODE_PHOTOALBUM);
        }
    }

    /**
     * Parameter order is cut then original, the reverse of openPhotoLib. Camera permission is
     * checked only when the manifest declares it, otherwise it counts as held; each branch
     * requests just the missing permissions, and with both held the camera opens at once.
     */
    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.M)
    public void openCamera(int need_cut,boolean need_original)
    {
        LogUtils.logI(TAG, "openCamera need_original:"+need_original+", need_cut:"+need_cut);
        this.isOriginal = need_original;
        this.needCut=need_cut;
        //检测相机权限
        boolean hasWriteExternalStoragePermission = PermissionUtils.hasWriteExternalStoragePermission(this);
        boolean bHasCameraPermission=true;
        if (PermissionUtils.isDeclarePermissionInAM(this, Manifest.permission.CAMERA))
        {
            bHasCameraPermission=PermissionUtils.checkHasPermission(this, Manifest.permission.CAMERA);
        }
        //需要决定是否向给用户申请相机官权限
        //通常情况下，存在在AM中声明相机权限的最好是能用的。当然，可能由于权限配置管理的问题，
        //可能会碰到某些如半手机存在为开通该权限的，该问题导致存在需要向用户申请权限的
        if (!hasWriteExternalStoragePermission && !bHasCameraPermission)
        {
            // With neither permission held, both are requested and onRequestPermissionsResult
            // opens the camera only if every one is granted.
            requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE_CAMERA);
        }
        else if (!hasWriteExternalStoragePermission && bHasCameraPermission)
        {
            requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE_CAMERA);
        }
        else if (hasWriteExternalStoragePermission && !bHasCameraPermission)
        {
            requestPermissions(new String[]{ Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE_CAMERA);
        }
        else
        {
            openCamera();
        }


    }

    /**
     * The page calls this after prepicsdata() fires; it reads the current imageUri with the
     * current isOriginal setting.
     */
    @JavascriptInterface
    public String getPicDataStr()
    {
        LogUtils.logI(TAG, "getPicDataStr ");
        return WebViewConfigUtils.genJSUsedImageData(this,imageUri,isOriginal);
    }


    /**
     * Decodes imageUri, encodes it as JPEG at quality 100 and returns it as a one-element JSON
     * array of Base64 text, or "" on failure. When not original, quality drops by 20 while the
     * data exceeds 200000 bytes: 100, 80, 60, 40, 20, stopping at 20 whatever the size, so at most
     * four re-encodings.
     */
    private String genDataFromImageUri()
    {
        LogUtils.logI(TAG, "genDataFromImageUri ");
        if (null == imageUri)
        {
            LogUtils.logI(TAG, "genDataFromImageUri imageUri is null!");
            return "";
        }
        InputStream is=null;
        try
        {
            is = getContentResolver().openInputStream(imageUri);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            Log.e(TAG, "genDataFromImageUri imageUri, no file found");
            return "";
        }

        if (null == is)
        {
            Log.e(TAG, "genDataFromImageUri null == is");
            return "";
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        int quality=100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if(bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos))
        {
            //压缩(失真)
            if (!isOriginal)
            {
                //循环判断压缩后图片是否大于200000字节,大于继续压缩
                while (baos.toByteArray().length > 200000 && quality>20) {
                    quality-=20;
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }
            }
            //压缩后的文件转成base64
            String picDataStr = Base64.encode(baos.toByteArray());
            // Wrapping in a JSONArray gives the page ["<base64>"] instead of a bare string.
            JSONArray picJsonArr=new JSONArray();
            picJsonArr.put(picDataStr);
            //转成字符串
            return picJsonArr.toString();
        }
        else
        {
            return "";
        }
    }

    /**
     * Only type 1 closes the activity; other types are ignored.
     */
    @JavascriptInterface
    public void and_gotopage(int type)
    {
        LogUtils.logI(TAG, " and_gotopage code:" + type);
        if (1 == type)
        {
            finish();
            return;
        }
    }

    /**
     * Type 3 marks the page usable for back handling. Type 2 with a non-empty url loads it here
     * when openForeignUrl does not handle it; other types do nothing.
     */
    @JavascriptInterface
    public void and_gotopage(final int type,final String params)
    {
        LogUtils.logI(TAG, " and_gotopage code:" + type+", msg:"+params);
        if (3 == type)
        {
            isWebPageUsable=true;
        }
        if (2 == type)
        {
            if (!StringUtils.isEmptyString(params) && !WebViewConfigUtils.openForeignUrl(this, URL, params))
            {
                // JS bridge calls arrive off the main thread, and WebView must be used on the UI
                // thread, so loading is posted there.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run()
                    {
                        mWebView.loadUrl(params);
                    }
                });
                return;
            }
        }

    }

    /**
     * Reads "type" from JSON, defaulting to 0: type 2 opens "url" in the system browser, type 8
     * stores "callback" and replies with device auth info, and any other type is ignored.
     */
    @JavascriptInterface
    public void gotoLobby(String params)
    {
        LogUtils.logE(TAG, " gotoLobby jsonstr:" + params);
        int type = JSONUtils.getInt(params, "type", 0);
        if (2 == type) {
            String url = JSONUtils.getString(params, "url", "");
            openSystemBrowser(url);
        } else if (8 == type) {
            mDeviceAuthJSCallbackFuncName = JSONUtils.getString(params, "callback", "");
            notifyJSDeviceAuthIndentInfo();
        }
    }

    /**
     * An empty url is only logged.
     */
    private void openSystemBrowser(String url) {
        if (StringUtils.isEmptyString(url)) {
            LogUtils.logE(TAG, "openSystemBrowser, url is empty");
            return;
        }
        PackageUtils.lauchUrl(this, url);
    }


    /**
     * The single try is used up when the request starts, not when it succeeds, so a failed refresh
     * is not retried. Result 0 means new cookies were obtained, and the page's web_url_reload() is
     * then called.
     */
    @JavascriptInterface
    public void onLoginFail()
    {
        LogUtils.logE(TAG, " onLoginFail hasRefresh:" + hasRefresh);
        //只尝试刷新一次
        if (hasRefresh)
        {
            return;
        }
        JJCoreWebCookieManager.getInstance(OnlineCuSvrPageActivity.this).requestNewCookie(URL, new ISDKActionCallbackEx() {
            @Override
            public void onActionFinish(int result, Map data) {
                if (result != 0) {
                    LogUtils.logE(TAG, " onLoginFail request new cookie failed!");
                    return;
                }
                //刷新当前页面
                mWebView.loadUrl("javascript:web_url_reload()");
            }
        });
        hasRefresh=true;
        return;
    }

    /**
     * title is only logged; the child page inherits this page's orientation.
     */
    @JavascriptInterface
    public void startWeb(String url,String title)
    {
        LogUtils.logI(TAG, "startWeb url:" + url+", title:"+title);
        startNewWebViewToLoadURL(url, mCusOrientation);

    }

    /**
     * title and isHideBack are only logged; the child page inherits this page's orientation.
     */
    @JavascriptInterface
    public void startWebNew(String url,String title,boolean isHideBack)
    {
        LogUtils.logI(TAG, "startWebNew url:" + url+", title:"+title+", isHideBack:"+isHideBack);
        startNewWebViewToLoadURL(url, mCusOrientation);
    }

    /**
     * Reads url, title, hideBack and orientation, but only url and orientation reach the child.
     * For example, {"orientation":0} gives a landscape child, while no orientation with
     * mCusOrientation 1 gives a portrait child.
     */
    @JavascriptInterface
    public void startWebNewByJson(String param)
    {
        LogUtils.logI(TAG, "startWebNewByJson param:" + param);
        String url=JSONUtils.getString(param,"url","");
        String title=JSONUtils.getString(param,"title","");
        boolean hideBack=JSONUtils.getBoolean(param,"hideBack",true);
        int orientation=JSONUtils.getInt(param,"orientation",-1);
        if (-1 == orientation && -1 != mCusOrientation)
        {
            //继承该界面的屏幕方向
            orientation=mCusOrientation;
        }
        startNewWebViewToLoadURL(url,orientation);
    }

    /**
     * An empty url is ignored. For a url on the same site as the start URL whose login cookie
     * check fails, all start-URL cookies are copied to it first; then a new instance of this
     * activity is started with the same launchParam keys that onCreate reads.
     */
    private void startNewWebViewToLoadURL(String url, int orientation)
    {

        if (StringUtils.isEmptyString(url))
        {
            return;
        }
        //先同步Cookie
        if (WebViewConfigUtils.isSameSite(URL, url) && !JJCoreWebCookieManager.getInstance(OnlineCuSvrPageActivity.this).checkLoginCookieStatus(url))
        {
            String allCookie=JJCoreWebCookieManager.getInstance(OnlineCuSvrPageActivity.this).getCookies(URL);
            JJCoreWebCookieManager.getInstance(OnlineCuSvrPageActivity.this).setCookies(url,allCookie);
        }
        LogUtils.logI(TAG, "startNewWebViewToLoadURL  url:" + url);
        Map<String,String> paramMap=new HashMap<String, String>();
        paramMap.put("URL",url);
        // Omitting "ORI" for -1 makes the child's onCreate fall back to its default of -1.
        if (-1 != orientation)
        {
            paramMap.put("ORI",String.valueOf(orientation));
        }
        String sParam=JSONUtils.createJSONString(paramMap);
        //启动自身
        PackageUtils.launchPackage(this,this.getPackageName(),"cn.jj.jjgamesdk.web.OnlineCuSvrPageActivity","launchParam",sParam,Intent.FLAG_ACTIVITY_NEW_TASK);


    }

    /**
     * Builds name('authInfo') from the name stored by gotoLobby and runs it through
     * androidToJsData on the WebView's thread.
     */
    private void notifyJSDeviceAuthIndentInfo() {
        LogUtils.logI(TAG, "device auth start");
        // 认证信息
        String authInfo = DeviceData.genDeviceAuthInfo(this, true);
        androidToJsData("javascript:" + mDeviceAuthJSCallbackFuncName + "('" + authInfo + "')");
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 300x300 JPEG, written to outUri instead of
     * returned in the result ("return-data" false). From Android 7.0 on, the grant flags together
     * with the ClipData let the crop activity read and write the content Uris.
     */
    private Intent getCropIntent(Uri inUri,Uri outUri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inUri, "image/*");// inUri是已经选择的图片Uri
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// 输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        }
        return intent;
    }

    /**
     * The file name is the current time in milliseconds plus ".jpg". Below Android 7.0 a file Uri
     * is used; up to Android 9 a FileProvider Uri with grant flags; from Android 10 on, a new
     * MediaStore image entry, and cameraFile is not used.
     */
    private void openCamera()
    {
        String pictureName=System.currentTimeMillis()+".jpg";
        String picturePath=photoPath+pictureName;
        cameraFile = new File(picturePath);
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //将拍摄的照片保存到SD卡的DCIM目录下

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            cameraUri=Uri.fromFile(cameraFile);
        }
        else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            cameraUri= FileProvider.getUriForFile(this,this.getPackageName()+".fileprovider",cameraFile);
            intentFromCapture.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        else //android 10及以上
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, pictureName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // Inserting creates an image entry under the given display name whose content Uri the
            // camera then fills.
            cameraUri=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);

        }

        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);//设置图片保存位置
        startActivityForResult(intentFromCapture,INTENT_REQUEST_OPEN_CAMERA);
    }

    /**
     * ACTION_PICK over external images; onActivityResult reads the chosen Uri from the result data
     * under code 1.
     */
    private void openPhotoAlbum()
    {
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentFromGallery.setType("image/*");
        startActivityForResult(intentFromGallery,INTENT_REQUEST_OPEN_PHOTO_ALBUM);
    }

    /**
     * For content Uris it returns the DATA column of the first row, or "" when there is no cursor,
     * no row or no such column; for file Uris it returns the path; any other scheme yields "".
     */
    private String getPhotoPathFromURI(Uri uri)
    {
        String imgPath = "";
        if(ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme()))
        {
            Cursor cursor;
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (null == cursor)
            {
                return "";
            }
            if (cursor.moveToFirst())
            {
                int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (pathIndex >= 0)
                {
                    imgPath = cursor.getString(pathIndex);
                }
            }
            if (null != cursor)
            {
                cursor.close();
            }

        }
        else if(ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme()))
        {
            return uri.getPath();
        }
        return imgPath;
    }


    private boolean selfPermissionGranted(String permission)
    {

        // For Android < Android M, self permissions are always granted.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android M and above: use Context#checkSelfPermission
            result = checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
        }

        return result;
    }

    //执行js
    private void androidToJsData(final String jsFunc) {
        // Posted to the WebView's thread. Below JELLY_BEAN_MR2 the script runs as a javascript:
        // URL through loadUrl; otherwise through evaluateJavascript, whose result is ignored.
        mWebView.post(new Runnable() { // 在主线程执行
            @SuppressLint("NewApi")
            @Override
            public void run() {
                int currentVersion = Build.VERSION.SDK_INT;
                if (currentVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl(jsFunc);
                } else {
                    mWebView.evaluateJavascript(jsFunc, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }

            }
        });

    }

    /**
     * Tells the page that imageUri holds a new image; the page then fetches it through
     * getPicDataStr.
     */
    private void notifyJSDataReady()
    {
        androidToJsData("javascript:prepicsdata()");
    }

}
