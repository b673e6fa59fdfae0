/*
 * Static helpers for WebView screens: storage and cache setup, teardown, image preparation for
 * page script, font request interception, and the same-site test that decides whether an address
 * stays in the WebView. genJSUsedImageData chains genUriToIS, calculateInSampleSize and
 * compressBitmap: it reads the image bounds, picks a power-of-two sample size for a 400×400
 * target, decodes, JPEG-encodes with optional quality reduction, and wraps the Base64 text in a
 * JSON array. openForeignUrl relies on isSameSite, which compares a host against the entry page's
 * host with its first label dropped. The class holds no state.
 */
package cn.jj.jjgamesdk.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.jj.sdkcomcore.utils.AppConfigManager;
import cn.jj.sdkcomtools.utils.Base64;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.HttpUrl;

import org.json.JSONArray;

/**
 * 用于配置WebView 的工具类
 * */
public class WebViewConfigUtils {
    private static final String TAG = "WebViewConfigUtils";

    /**
     *  初始化WebView的本地缓存数据
     * */
    public static void setLocalStorage(WebView webView,Context context,long maxSize){
        //启用数据库
        webView.getSettings().setDatabaseEnabled(true);
        // getDir creates or returns the app-private folder "app_cache"; mode 0 is MODE_PRIVATE.
        String dir = context.getDir("cache", 0).getPath();
        LogUtils.logI(TAG, "database path:" + dir);
        //设置数据库路径
        webView.getSettings().setDatabasePath(dir);
        //开启DomStorage缓存
        webView.getSettings().setDomStorageEnabled(true);
        // LOAD_DEFAULT follows the HTTP cache headers for each response.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //获取到Application的cache存放路径
        String appCachePath = context.getCacheDir().getAbsolutePath();
        LogUtils.logI(TAG, "appCachePath:" + appCachePath);
        webView.getSettings().setAppCachePath(appCachePath);//设置磁盘缓存路径
        //设置缓存大小
        webView.getSettings().setAppCacheMaxSize(maxSize);
        webView.getSettings().setAllowFileAccess(true); //允许访问文件
        webView.getSettings().setAppCacheEnabled(true); //允许App缓存
    }

    /**
     * 释放WebView
     * */
    public static void destoryWebView( WebView webView) {
        // 将WebView从View树上移除
        if (webView != null) {
            // The WebView is taken out of its parent and stopped before destroy, which expects a
            // WebView no longer in the view hierarchy.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            // Any failure inside destroy is swallowed, so teardown never throws from here.
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
        }
    }

    /**
     * calculateInSampleSize 根据图片规格，计算目标压缩参数
     * @param options 可以得到原图初步参数
     * @param reqWidth  推荐的宽
     * @param reqHeight 推荐的高
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: for a 4000×3000 image and a 400×400 target the halves are 2000×1500; the size
        // grows 1→2 (1000/750 still ≥400 at size 2), then 2→4, and stops at 4 because 1500/4 = 375
        // < 400. The decode is then 1000×750. An image no larger than the target in both sides
        // keeps 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight &&
                    (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * genJSUsedImageData 生成供js使用的图片数据
     * @param gameActivity
     * @param uri  要处理图片的uri
     * @param isOriginal 是否使用原图质量
     * @return JSON格式的图片BASE64编码
     */

    public static String genJSUsedImageData(Activity gameActivity, Uri uri, boolean isOriginal) {
        if (null == gameActivity || null == uri) {
            LogUtils.logE(TAG, "genJSUsedImageData uri is null");
            return "";
        }

        // 让外部使用
        String resultJSONArrayStr = "";

        // 打开两次流：第一次读取尺寸，第二次按缩放参数解码
        InputStream imageInputStream = genUriToIS(gameActivity, uri);
        if (null == imageInputStream) {
            LogUtils.logE(TAG, "genJSUsedImageData uriInputStream is null");
            return "";
        }

        // 获取图片信息，但是不载入到内存
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds the decode returns null and fills only outWidth/outHeight; if
        // the bounds cannot be read they stay -1, and calculateInSampleSize then returns 1.
        Bitmap bitmap = BitmapFactory.decodeStream(imageInputStream, null, options);

        // 计算目标压缩参数
        options.inSampleSize = WebViewConfigUtils.calculateInSampleSize(options, 400, 400);

        try {
            imageInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        options.inJustDecodeBounds = false;
        // The first decode has consumed the stream, so a fresh one is opened for the real decode.
        imageInputStream = genUriToIS(gameActivity, uri);
        if (null == imageInputStream) {
            LogUtils.logE(TAG, "genJSUsedImageData uriInputStream is null");
            return "";
        }
        bitmap = BitmapFactory.decodeStream(imageInputStream, null, options);
         try {
            imageInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null bitmap means the data could not be decoded at all, for example if it is not an
        // image.
        if (bitmap == null) {
            LogUtils.logE(TAG, "genJSUsedImageData bitmap is null");
           return "";
        }
        // 打包给JS
        byte[] byteArray = compressBitmap(bitmap, isOriginal);
        // A null array (the first compress failed) leaves the result as "".
        if (null != byteArray) {
            String dataStr = Base64.encode(byteArray);
            JSONArray array = new JSONArray();
            array.put(dataStr);
            resultJSONArrayStr = array.toString();
        }

        return  resultJSONArrayStr;
    }

    private static byte[] compressBitmap(Bitmap bitmap, boolean isOriginal)  {

        // Starts at full JPEG quality; only when isOriginal is false is the quality lowered in
        // steps of 20 until the output is at most 200000 bytes or the quality reaches 20, so there
        // are at most four re-encodes (80, 60, 40, 20).
        int quality = 100;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (! bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
                byteArrayOutputStream)) {

            LogUtils.logE(TAG, "compressBitmap compress failed");
            return null;
        }

        if (! isOriginal) {
            while (byteArrayOutputStream.toByteArray().length > 200000 &&
                    quality > 20) { //循环判断如果压缩后图片是否大于200kb,大于继续压缩
                quality -= 20; //每次都减少duration
                byteArrayOutputStream.reset(); //重置baos即清空baos
                //这里压缩options%，把压缩后的数据存放到baos中
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            }
        }

        return byteArrayOutputStream.toByteArray();
    }

    private static InputStream genUriToIS(Activity gameActivity, Uri uri) {
        if (null == gameActivity || null == uri) {
            return null;
        }
        InputStream inputStream = null;
        try {
            // A missing target turns into a null return, which every caller checks.
            inputStream = gameActivity.getContentResolver().openInputStream(uri); //输入流
         } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return  inputStream;
    }
    /*
     * shouldInterceptRequest 拦截字体请求，返回assets中的自定义字体文件
     * */
    public static WebResourceResponse shouldInterceptRequest(Activity webviewcontainer, String url, WebResourceResponse response) {
        if (null == url || null == webviewcontainer) {
            return response;
        }
        // A request is answered from assets only when custom fonts are on and the URL contains the
        // marker path; otherwise, or if the asset cannot be opened, the response passed in is
        // returned unchanged.
        if (AppConfigManager.useCustomFontFile() ) {
            if (url.contains("/android_assets_jjsdk_fonts/")) {
                LogUtils.logI(TAG, "shouldInterceptRequest url:" + url);
                try {
                    response = new WebResourceResponse("application/x-font-ttf", "UTF8", webviewcontainer.getAssets().open(AppConfigManager.getmGameCustomFontFile()));
                    LogUtils.logI(TAG, "shouldInterceptRequest font file:" + AppConfigManager.getmGameCustomFontFile());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * isSameSite 判断url是否与入口网页属于同一站点（同域名或其子域名）
     */
    public static boolean isSameSite(String entryUrl, String url)
    {
        Uri     target      =   Uri.parse(url);
        String  scheme      =   target.getScheme();
        String  host        =   target.getHost();
        String  entryHost   =   Uri.parse(entryUrl).getHost();
        // Only http and https addresses with a host can count as same site.
        if(host == null || entryHost == null
                || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)))
        {
            return false;
        }
        host        =   host.toLowerCase(Locale.ROOT);
        String  domain  =   entryHost.toLowerCase(Locale.ROOT);
        int     dot     =   domain.indexOf('.');
        if(dot > 0 && domain.indexOf('.', dot + 1) > 0)
        {
            // 去掉第一级子域名，留下的是公共后缀（如 com.cn）时不去掉
            HttpUrl parent  =   HttpUrl.parse("http://" + domain.substring(dot + 1));
            if(parent != null && parent.topPrivateDomain() != null)
            {
                domain  =   domain.substring(dot + 1);
            }
        }
        // The "." prefix stops a host that merely ends with the same letters, such as
        // "otherexample.com", from matching "example.com".
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * openForeignUrl 与入口网页不同站点的地址交给系统打开，不在带有JS接口的WebView中加载
     * @return 地址是否已交给系统
     */
    public static boolean openForeignUrl(Activity webviewcontainer, String entryUrl, String url) {
        if (isSameSite(entryUrl, url)) {
            return false;
        }
        // true is returned even when no app can open the address, so the caller never loads
        // another site in its WebView; the failure is only logged.
        try {
            PackageUtils.lauchUrl(webviewcontainer, url);
        } catch (ActivityNotFoundException e) {
            LogUtils.logE(TAG, "openForeignUrl no app opens " + url);
        }
        return true;
    }
}
