/*
 * Downloads one URL to a file on a background thread and resumes from the bytes already on disk. A
 * first GET reads the total length, and if the existing file already has that length the task
 * succeeds with no second request. Otherwise a ranged GET appends from the current size, or
 * rewrites from the start when the server ignores the range. onPostExecute maps the integer result
 * to one DownloadListener callback, and progress percentages go to onProgress. pauseDownload and
 * cancel stop the copy loop between reads.
 */
package com.galbetro.emp.jjgame.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Status codes returned by doInBackground and sent on by onPostExecute.
     */
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAILED = 1;
    public static final int TYPE_PAUSED = 2;
    public static final int TYPE_CANCLE = 3;

    private DownloadListener downloadlistener;

    private String downURL;
    private String fileSavePath;
    private String downFileName;
    File file = null;
    /**
     * volatile because pauseDownload is called from another thread while doInBackground polls the
     * flag in its copy loop.
     */
    private volatile boolean isPauseed = false;
    private boolean isCancle = false;


    public DownloadTask(DownloadListener downloadlistener) {
        this.downloadlistener = downloadlistener;
    }


    @Override
    protected void onPreExecute() {

    }


    @Override
    protected Integer doInBackground(String... params) {
        downURL = params[0];
        //指定的文件位置
        fileSavePath = params[1];
        long downloadedlenght = 0;
        File file = new File(fileSavePath);
        this.file = file;
        // The existing file length is the resume offset; for a new file it stays 0.
        if (file.exists())
            downloadedlenght = file.length();

        long downlentgth = getContentLength(downURL);
        // A length of 0 is treated as failure, which also covers the value getContentLength
        // returns on error.
        if (downlentgth == 0)
            return TYPE_FAILED;

        // Equal lengths mean an earlier run already finished the file, so no ranged request is
        // made; only the size is compared, not the contents.
        if (downlentgth == downloadedlenght) {
            return TYPE_SUCCESS;
        }

        /**
         * 开始下载<br/>
         * 使用okhttp进行下载可以增加断点续传功能,前提是服务器端需要提供，意思就是要给Accept-Ranges 这个头赋值为bytes，不然不会支持断点续传请求
         * 请求区间可以用Range来设置，单位为bytes。
         */
        OkHttpClient okhttpclient = new OkHttpClient();
        //使用RANGE请求断点传输开始位置
        Request request = new Request.Builder()
                .addHeader("RANGE", "bytes=" + downloadedlenght + "-")//断点续传要用到的，指示下载的区间
                .url(downURL)
                .build();

        // With a 400-byte file the header is bytes=400-, so a 206 reply carries only the rest of
        // the file, while any other success code carries the whole file.
        try {
            Response response = okhttpclient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                InputStream is;
                byte[] buff = new byte[1024];
                int len = 0;
                is = response.body().byteStream();
                RandomAccessFile savefile = new RandomAccessFile(file, "rw");
                //RandomAccessFile(File file, String mode) 创建从中读取和向其中写入（可选）的随机访问文件流
                //第二个参数的意思解释：
                /**
                 * r    以只读方式打开。调用结果对象的任何 write 方法都将导致抛出 IOException。
                 * rw   打开以便读取和写入。
                 * rws  打开以便读取和写入。相对于 "rw"，"rws" 还要求对“文件的内容”或“元数据”的每个更新都同步写入到基础存储设备。
                 * rwd  打开以便读取和写入，相对于 "rw"，"rwd" 还要求对“文件的内容”的每个更新都同步写入到基础存储设备。
                 */
                //服务器没有按RANGE只回剩下的部分（不是206）时，回的是整个文件，从头写
                if (response.code() != 206) {
                    downloadedlenght = 0;
                }
                //定位随机存取文件流中的此位置
                savefile.seek(downloadedlenght);
                int total = 0;

                while ((len = is.read(buff)) != -1) {
                    // Pause and cancel are checked after each read and before writing. On pause
                    // the partial file stays on disk for a later resume.
                    if (isPauseed) {
                        return TYPE_PAUSED;
                    }
                    if (isCancelled()) {
                        return TYPE_CANCLE;
                    }
                    savefile.write(buff, 0, len);
                    total += len;
                    //进度是已下载+开始的
                    int progress = (int) ((total + downloadedlenght) * 100 / downlentgth);
                    publishProgress(progress);
                }
                response.body().close();
                return TYPE_SUCCESS;
            }
            if (response != null) {
                response.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }
        // Every exception and every unsuccessful response ends here as TYPE_FAILED.
        return TYPE_FAILED;
    }


    /**
     * 进度
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the main thread with the values given to publishProgress.
        int progress = values[0];
        downloadlistener.onProgress(progress);
    }

    @Override
    protected void onPostExecute(Integer status) {
        // Runs on the main thread, so the BundleDownMgr listener callbacks run there too.
        switch (status) {
            case TYPE_SUCCESS:
                downloadlistener.onSuccess();
                break;
            case TYPE_FAILED:
                downloadlistener.onFailed();
                break;
            case TYPE_PAUSED:
                downloadlistener.onPause();
                break;
            case TYPE_CANCLE:
                downloadlistener.onCancle();
                break;

        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute once the task is cancelled. The partial
        // file is deleted, so a later run starts from zero, and progress is reset to 0.
        isCancle = true;
        if (file != null && file.isFile() && file.exists()) {
            file.delete();
        }
        downloadlistener.onProgress(0);
    }


    /**
     * Sends a full GET only to read the body length, then closes the response without reading the
     * body. It returns 0 on an unsuccessful response or an IO error, and OkHttp reports -1 when
     * the server sends no length.
     */
    public long getContentLength(String downloadUrl) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                return contentLength;
            }
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;

    }


    public void pauseDownload() {
        // Only sets the flag; the running loop sees it at its next read and returns TYPE_PAUSED.
        isPauseed = true;
    }


}
