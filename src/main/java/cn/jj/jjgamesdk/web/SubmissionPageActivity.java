/*
 * Shows the page named by the "URL" intent extra in a full-screen WebView and lets that page's
 * script call this activity under the name "JavaScriptInterface". The page calls openPhotoLib or
 * openCamera, which store the quality and crop choices, ask for runtime permissions when needed,
 * and start the system picker or camera. onActivityResult may send the result through a crop
 * activity, then stores the final Uri in imageUri and calls the page's prepicsdata. The page then
 * pulls the image through getPicDataStr. Addresses on another site, whether reached by navigation
 * or by and_gotopage, go to the system instead of loading here.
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
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.jj.sdkcomtools.utils.Base64;
import cn.jj.sdkcomtools.utils.FileUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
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

/**
 * 稿件提交页面 </br>
 * 选择或拍摄图片后，调用js的prepicsdata通知图片数据已准备好 </br>
 * 供js调用：     </br>
 * （1) and_gotopage(result) 页面跳转 ,result=1————关闭页面  */

public class SubmissionPageActivity extends Activity {


    private final static  String TAG = "SubmissionPageActivity";
    /**
     * Permission request codes and activity request codes reuse the values 1 and 2 but never meet:
     * onRequestPermissionsResult and onActivityResult each compare only against their own pair.
     */
    private final static int REQUEST_PERMISSION_CODE_CAMERA = 1;
    private final static int REQUEST_PERMISSION_CODE_PHOTOALBUM = 2;
    private final static int INTENT_REQUEST_OPEN_PHOTO_ALBUM = 1;
    private final static int INTENT_REQUEST_OPEN_CAMERA = 2;
    private final static int INTENT_REQUEST_CROP_PHOTO = 3;


    /**
     * Set once by initImageConfig and reused for every crop, so each crop overwrites the same
     * temp.jpg; it is deleted before each crop and in onDestroy when cropping was asked for.
     */
    private String cropedPhotoPath = ""; // 剪裁后图片的路径

    private Uri cropedUri = null;        // 剪裁后图片的Uri
    private String photoPath = "";       // 拍照生成图片的路径
    /**
     * Set by openCamera just before the capture starts and read back in onActivityResult, because
     * the capture writes to this Uri and the result intent is not used for the camera case.
     */
    private Uri cameraUri = null;        // 调用相机拍照的Uri
    private File cameraFile = null;      // 拍照生成的图片文件
    /**
     * The only image source getPicDataStr reads; it stays null until a pick, capture or crop
     * succeeds, and a null value makes genJSUsedImageData return "".
     */
    private Uri imageUri = null;         // 最终使用的图片Uri

    WebView mWebView = null;            // 内容显示所需webView

    /**
     * isOriginal and needCut hold the values from whichever script call ran last; they outlive the
     * permission and activity round trips and are read later in onActivityResult and
     * getPicDataStr.
     */
    private boolean isOriginal = true;  // 是否是原图
    private int needCut = 0;            // 0 不剪裁  > 0 剪裁
    /**
     * Allows onLoginFail to request a new cookie at most once per activity instance.
     */
    private boolean hasRefresh = false; // 是否刷新过页面
    private String URL = "";            // 网页地址

    /**
     * Set to true only by and_gotopage(3, ...) and never set back to false here.
     */
    private boolean isWebPageUsable = false; // 内容显示网页是否可以响应返回键



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        URL = getIntent().getStringExtra("URL");
        // With a missing or empty extra the activity ends before any view exists; onDestroy still
        // runs, and destoryWebView accepts the null WebView while needCut is still 0, so nothing
        // is deleted.
        if (StringUtils.isEmptyString(URL)) {
            LogUtils.logE(TAG, "onCreate url is empty!");
            finish();
            return;
        }
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout root = new RelativeLayout(this);
        mWebView = new WebView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(lp);
        root.addView(mWebView);
        setContentView(root);

        // The client and the script bridge are installed before loadUrl so that the first page
        // already has them; the image paths are needed only once a picker result comes back.
        initWebView();            // 初始化webView
        mWebView.loadUrl(URL);    // 加载网页
        hasRefresh = false;       // 刷新标志
        initImageConfig();        // 初始化图片相关配置

    }

    @Override
    protected void onDestroy() {
        // needCut is the value from the last script call, so the crop file is removed only when
        // that call asked for cropping.
        if (needCut > 0) {
            FileUtils.deleteFile(cropedPhotoPath); // 删除剪裁后图片的路径
        }
        WebViewConfigUtils.destoryWebView(mWebView);
        super.onDestroy();
    }


    /**
     * initWebView 初始化webView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        WebViewClient webViewClient = new WebViewClient() {
            // Returning true cancels the load here because openForeignUrl has handed the address
            // to the system; addresses on the same site return false and load in this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WebViewConfigUtils.openForeignUrl(SubmissionPageActivity.this, URL, url);
            }
        };
        mWebView.setWebViewClient(webViewClient);
        // 8388608 bytes is 8 × 1024 × 1024, an 8 MiB cache limit.
        WebViewConfigUtils.setLocalStorage(mWebView, this, 8388608L);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Every public method marked @JavascriptInterface on this activity becomes callable from
        // page script as window.JavaScriptInterface.
        mWebView.addJavascriptInterface(SubmissionPageActivity.this, "JavaScriptInterface");


    }


    /**
     * initImageConfig 初始化图片相关配置
     */
    private void initImageConfig() {
        boolean SDCardExist = Environment.MEDIA_MOUNTED
                              .equals(Environment.getExternalStorageState());
        // The crop output goes to the app's external files folder when storage is mounted and to
        // the internal files folder otherwise.
        if (SDCardExist) {
            cropedPhotoPath = getExternalFilesDir(null).getPath() + "/temp.jpg";
        } else {
            cropedPhotoPath = getFilesDir().getPath() + "/temp.jpg";
        }
        // android 7.0 以上剪裁应用通过FileProvider写入剪裁结果
        cropedUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(cropedPhotoPath))
                : FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(cropedPhotoPath));

        // The trailing slash lets openCamera build the capture path by appending a file name.
        photoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).
                    getAbsolutePath() + "/Camera/";
        FileUtils.createFolder(photoPath);

    }


    @Override
    public void onBackPressed() {
        LogUtils.logI(TAG, "onBackPressed  isWebPageUsable: " + isWebPageUsable);
        if (isWebPageUsable ) {
            // Once the page has reported it is ready, back is passed to the page's web_gotopage,
            // which decides whether to leave; until then back closes the activity.
            mWebView.loadUrl("javascript:web_gotopage()");
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (REQUEST_PERMISSION_CODE_CAMERA == requestCode) {
            boolean isGetPermissions = true;
            int length = grantResults.length;
            if (length <= 0) {
                // 权限申请被中断时 grantResults 为空，视为取消
                LogUtils.logE(TAG, "onRequestPermissionsResult REQUEST_PERMISSION_CODE_CAMERA grantResults.length ==0!");
                return;
            }
            // The loop checks every entry instead of stopping at the first denial, so each missing
            // permission is logged, and any single denial cancels the capture.
            for (int index = 0; index < length; ++index) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    // 重要逻辑：有一个权限没有得到，就不再进行拍照
                    isGetPermissions = false;
                    LogUtils.logE(TAG, "onRequestPermissionsResult  don't get permission: " + permissions[index]);
                }
            }

            LogUtils.logI(TAG, "onRequestPermissionsResult REQUEST_PERMISSION_CODE_CAMERA isGetPermissions:"
                          + isGetPermissions);
            if (! isGetPermissions) {
                return; // 用户未授权
            }
            // 拍照逻辑
            openCamera();




        } else if (REQUEST_PERMISSION_CODE_PHOTOALBUM == requestCode) {
            if (grantResults.length <= 0) {
                LogUtils.logE(TAG, "onRequestPermissionsResult REQUEST_PERMISSION_CODE_PHOTOALBUM grantResults.length ==0!");
                return;
            }
            // Only one permission is requested under this code, so index 0 is the only result.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                LogUtils.logE(TAG, "onRequestPermissionsResult  don't get store permission! ");
                return; // 用户未授权
            }
            // 打开相册的逻辑
            openPhotoAlbum();




        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }



    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, capture or crop leaves imageUri as it was and does not notify the
        // page.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        Uri sourceUri = null;
        if (INTENT_REQUEST_OPEN_PHOTO_ALBUM == requestCode) {
            sourceUri = data.getData();
            if (needCut > 0) {
                // The old crop file is removed first so the existence check after cropping
                // reflects only this crop's output.
                FileUtils.deleteFile(cropedPhotoPath);
                startActivityForResult(getCropIntent(sourceUri, cropedUri), INTENT_REQUEST_CROP_PHOTO);
            } else {
                imageUri = sourceUri;
                notifyJSDataReady();
            }

        } else if (INTENT_REQUEST_OPEN_CAMERA == requestCode) {
            if (needCut > 0) {
                FileUtils.deleteFile(cropedPhotoPath);
                // The crop reads the captured photo from cameraUri, the Uri the camera was told to
                // write to.
                startActivityForResult(getCropIntent(cameraUri, cropedUri), INTENT_REQUEST_CROP_PHOTO);
            } else {
                imageUri = cameraUri;
                notifyJSDataReady();
            }

        } else if (INTENT_REQUEST_CROP_PHOTO == requestCode) {
            // A crop activity can report RESULT_OK without writing output, so the file's existence
            // is the real success test.
            if (StringUtils.isEmptyString(cropedPhotoPath) || ! FileUtils.checkIfExist(cropedPhotoPath)) {
                LogUtils.logE(TAG, "cropedPhotoPath:" + cropedPhotoPath + ", or not exist!");
                return;
            }
            // The page gets the crop's Uri (a file or FileProvider Uri), not the path.
            imageUri = cropedUri;
            notifyJSDataReady();
        }
    }


    /**
     * openPhotoLib 提供给js调用，打开相册
     * @param count 需要选择的照片张数
     * @param need_original 用选择的图片是否为原图
     * @param need_cut 大于0-剪裁,0-不剪裁
     */
    @TargetApi(Build.VERSION_CODES.M)
    @JavascriptInterface
    public void openPhotoLib(final int count, final boolean need_original, final int need_cut) {
        LogUtils.logI(TAG, "openPhotoLib count:!" + count
                      + ", need_original:" + need_original
                      + ", need_cut:" + need_cut);

        // 不允许选择0 个图片
        if (count < 1) {
            LogUtils.logE(TAG, "maxCount < 1!");
            return;
        }
        // Stored before the permission check so they are still set when the picker result arrives,
        // possibly after an asynchronous permission prompt.
        this.isOriginal = need_original;
        this.needCut = need_cut;


        String permission = PermissionUtils.getReadMediaImagePermissionName();
        // When permission is missing, onRequestPermissionsResult opens the album after the user
        // grants it.
        if (selfPermissionGranted(permission)) {
            openPhotoAlbum();
        } else {
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION_CODE_PHOTOALBUM);
        }

    }

    /**
     * openCamera 提供给js调用，打开相机
     * @param need_cut 大于0-剪裁,0-不剪裁
     * @param need_original 用选择的图片是否为原图
     */
    @TargetApi(Build.VERSION_CODES.M)
    @JavascriptInterface
    public void openCamera(final int need_cut, final boolean need_original) {
        LogUtils.logI(TAG, "openCamera"
                      + " need_original:" + need_original
                      + ", need_cut:" + need_cut
        );

        this.isOriginal = need_original;
        this.needCut = need_cut;


        boolean hasWritePermission = PermissionUtils.hasWriteExternalStoragePermission(this);
        boolean hasCameraPermission = true;
        boolean isCameraPermissionDeclared = PermissionUtils.isDeclarePermissionInAM(this, Manifest.permission.CAMERA);
        if(isCameraPermissionDeclared){   // 没有在配置文件中声明相机权限，则默认不需要在程序中动态申请
            hasCameraPermission = PermissionUtils.checkHasPermission(this, Manifest.permission.CAMERA);
        }

        // The request asks only for the permissions that are missing; onRequestPermissionsResult
        // needs all of them granted before it calls openCamera.
        if (!hasWritePermission && !hasCameraPermission) { // 两个都没有授权
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE_CAMERA);
        } else if (!hasWritePermission && hasCameraPermission) { // 仅仅没有授权STORAGE权限
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE_CAMERA);
        } else if (hasWritePermission && !hasCameraPermission) { // 仅仅没有授权相机权限
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE_CAMERA);
        } else {
            // 拍照逻辑
            openCamera();
        }

    }

    /**
     * getPicDataStr js可调用 获取要上传的文件信息
     * @return JSON格式的图片文件BASE64编码.isOriginal为true时不做质量压缩。
     */
    @JavascriptInterface
    public String getPicDataStr() {
        LogUtils.logI(TAG, "getPicDataStr ");
        // The image is downsampled and, unless isOriginal, size-reduced at each call; "" comes
        // back while imageUri is null.
        return  WebViewConfigUtils.genJSUsedImageData(this, imageUri, isOriginal);
    }

    /*
     * genDataFromImageUri
     * @return 压缩后的JSON格式的图片文件BASE64编码
     */
    private String genDataFromImageUri() {

        // Decodes the image at full size and JPEG-encodes it with the same quality loop as
        // WebViewConfigUtils.compressBitmap, but without downsampling.
        LogUtils.logI(TAG, "genDataFromImageUri ");
        if (imageUri == null) {
            LogUtils.logI(TAG, "genDataFromImageUri imageUri is null!");
            return "";
        }

        InputStream is;
        try {
            ContentResolver cr = getContentResolver();
            is = cr.openInputStream(imageUri); //输入流
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "genDataFromImageUri imageUri, no file found");
            return "";
        }
        if (null == is) {
            Log.e(TAG, "genDataFromImageUri null == is");
            return "";
        }

        // 把图片转换成bitmap，并创建byteArrayOutStream
        Bitmap imageBitmap = BitmapFactory.decodeStream(is);
        int quality = 100;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (! imageBitmap.compress(Bitmap.CompressFormat.JPEG, quality,
                                   byteArrayOutputStream)) {

            return "";
        }

        if (! isOriginal) {
            // With a large image, quality goes 100, 80, 60, 40, 20 and then stops even if the
            // output still exceeds 200000 bytes, so there are at most four re-encodes.
            while (byteArrayOutputStream.toByteArray().length > 200000 &&
                   quality > 20) { //循环判断如果压缩后图片是否大于200kb,大于继续压缩
                quality -= 20; //每次都减少duration
                byteArrayOutputStream.reset(); //重置baos即清空baos
                //这里压缩options%，把压缩后的数据存放到baos中
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);


            }
        }
        // The result is a JSON array holding one Base64 string, the form the page expects from
        // getPicDataStr.
        String dataStr = Base64.encode(byteArrayOutputStream.toByteArray());
        JSONArray array = new JSONArray();
        array.put(dataStr);
        return array.toString();

    }

    /**
     * and_gotopage (js可调用) 业务相关页面之间的跳转
     * @param result 跳转结果
     */
    @JavascriptInterface
    public void and_gotopage(final int result) {
        LogUtils.logI(TAG, " and_gotopage code:" + result);
        // Only result 1 closes the page; other codes are just logged.
        if (1 == result) {
            finish();
        }
    }

    /**
     * and_gotopage (js可调用) 业务相关页面之间的跳转
     * @param result 跳转结果
     * @param msg  附带的消息
     */
    @JavascriptInterface
    public void and_gotopage(final int result, final String msg) {
        LogUtils.logI(TAG, " and_gotopage code:" + result + ", msg:" + msg);
        // Code 3 means the page can handle the back key itself.
        if (3 == result) {
            isWebPageUsable = true;
        }
        if (2 == result &&
            ! StringUtils.isEmptyString(msg)) {
            // Uri.parse gives a null scheme for a relative address, and equalsIgnoreCase(null) is
            // false, so anything without http or https is rejected.
            if (! isWebUrl(msg)) {
                LogUtils.logE(TAG, " and_gotopage unsupported url:" + msg);
                return;
            }
            if (WebViewConfigUtils.openForeignUrl(this, URL, msg)) {
                return;
            }
            // Methods called from script run on a WebView background thread, and loadUrl has to
            // run on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(msg);
                }
            });

        }
    }

    /**
     * isWebUrl 判断地址是否为http或https网页地址
     * @param url 要判断的地址
     */
    private static boolean isWebUrl(final String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * gotoLobby (js可调用) 空实现
     */
    @JavascriptInterface
    public void gotoLobby(final String jsonString) {
    }
    @JavascriptInterface
    public  void onLoginFail() {
        LogUtils.logE(TAG, " onLoginFail hasRefresh:" + hasRefresh);
        // hasRefresh is set right after the request is issued, not in the callback, so a second
        // failure report, even before the callback, triggers no further request.
        if (hasRefresh) {
            return;
        }

        JJCoreWebCookieManager.getInstance(this).requestNewCookie(URL, new ISDKActionCallbackEx() {
            @Override
            public void onActionFinish(int retCode, Map retMap) {
                if (0 == retCode) {
                    // After a new cookie is obtained, the page's own web_url_reload reloads it.
                    mWebView.loadUrl("javascript:web_url_reload()");
                } else {
                    LogUtils.logE(TAG, " onLoginFail request new cookie failed!");
                }
            }
        });
        hasRefresh = true;
    }


    /**
     * 获取剪裁图片的activity的Intent
     * @param cropInput 剪裁图片的输入
     * @param cropOutput 剪裁图片的输出
     * @return 剪裁图片的activity的Intent
     */
    private Intent getCropIntent(final Uri cropInput, final Uri cropOutput) {
        // The request is for a square 1:1 crop scaled to 300×300, with the JPEG written to
        // cropOutput instead of being returned in the result intent ("return-data" false).
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(cropInput, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);

        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutput); // 目标Uri
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // URI grant flags cover only an intent's data and ClipData; the output Uri is an extra, so
        // it is also placed in ClipData to get write access on Android N and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, cropOutput));
        }
        return intent;
    }

    /**
     * openCamera 内部打开相机时调用
     */
    private void openCamera() {
        // A millisecond timestamp gives each capture its own name under photoPath.
        String fullName = System.currentTimeMillis() + ".jpg";
        String tempPicPath = photoPath + fullName;
        cameraFile = new File(tempPicPath);
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Below Android N the camera gets a plain file Uri; from Q on it gets a new MediaStore
        // image row named fullName, and cameraFile is not used to build the Uri; in between it
        // gets a FileProvider Uri with read and write grants.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { // 从文件中创建uri
            cameraUri = Uri.fromFile(cameraFile);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // android Q 及以上通过MediaStore插入记录获取uri
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fullName);
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
        } else { // android 7.0 以上使用FileProvider
            LogUtils.logE(TAG, " openCamera  use FileProvider");
            cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
            it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // The camera writes to cameraUri, which is why onActivityResult uses that field rather
        // than the result data.
        it.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(it, INTENT_REQUEST_OPEN_CAMERA);
    }

    /**
     * openPhotoAlbum 内部打开相册时调用
     */
    private void openPhotoAlbum() {
        // ACTION_PICK over external images returns the chosen image's content Uri in
        // data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, INTENT_REQUEST_OPEN_PHOTO_ALBUM);
    }

    /**
     * getPhotoPathFromURI 通过从intent获取的uri 得到对应的路径
     * @param uri
     */
    private String getPhotoPathFromURI(Uri uri) {
        String photoPath = "";
        // A content Uri is resolved through the DATA column of the first row, a file Uri gives its
        // path directly, and any other scheme, a null cursor or a missing column yields "".
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (null == cursor) {
                return "";
            }
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (columnIndex >= 0) {
                    photoPath = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            photoPath = uri.getPath();
        }

        return photoPath;
    }

    /**
     * selfPermissionGranted
     * Returns true if the Activity has access to a given permission. Always returns true on platforms below M.
     * @param permission The permission to check.
     * @return True if the Activity has access to the permission.
     */
    private boolean selfPermissionGranted(String permission) {
        // Below Android M permissions are granted at install time, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * notifyJSDataReady 通知js 图片数据准备完成
     */
    private void notifyJSDataReady() {
        // Posting to the WebView runs the script call on the UI thread after onActivityResult
        // returns; older platforms use a javascript: URL, newer ones evaluateJavascript, and the
        // returned value is ignored.
        SubmissionPageActivity.this.mWebView.post(new Runnable() {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    SubmissionPageActivity.this.mWebView.loadUrl("javascript:prepicsdata()");
                } else {
                    SubmissionPageActivity.this.mWebView.evaluateJavascript("javascript:prepicsdata()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        });
    }


}
