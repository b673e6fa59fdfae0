/*
 * Downloads named bundle zips and unpacks them into an assets folder, with at most six downloads
 * running at once. download starts a DownloadTask, or parks the request in a FIFO queue when six
 * are running, or drops it if that bundle name is already active. Each task's listener removes its
 * name from the active map and calls checkQueue, which starts queued requests until the limit is
 * reached again. After a successful download, the stored MD5 is compared with the expected one.
 * Only on a mismatch is the zip unpacked on a new thread and the new MD5 saved, and the class lock
 * guards both the map and the queue.
 */
package com.galbetro.emp.jjgame.utils;

import android.os.AsyncTask;

import com.galbetro.emp.jjgame.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BundleDownMgr {

    /**
     * bundle包 下载任务管理（和队列一起，只在BundleDownMgr.class上同步时读写）
     */
    private static HashMap<String, DownloadTask> downloadTask = new HashMap<>();
    /**
     * 队列
     */
    private static Queue<BundleData> queue = new LinkedList<>();
    /**
     * 当前开启的最大下载任务数量
     */
    private static int maxDownloadNums = 6;


    /**
     * 删除完整文件夹
     */
    public static boolean deleteDirectory(File file) {
        // A missing path returns true, so callers can delete without checking first; otherwise
        // children are removed depth-first, and the result reflects only the deletion of this file
        // itself, not of every child.
        if (!file.exists()) {
            return true;
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDirectory(f);
            }
        }
        return file.delete();
    }


    /**
     * Synchronized on the class, like checkQueue and the listener updates, so the size check and
     * the put in downloadBundle happen as one step. Only the active map is checked for the name,
     * not the queue.
     */
    public static synchronized void download(String url, String saveFilePath, String bundleName, String bundleMd5New) {
        //如果已经在下载
        if (downloadTask.containsKey(bundleName)) {
            return;
        }
        // With six tasks running, the request waits in the queue, and checkQueue starts it once a
        // task frees its slot.
        if (downloadTask.size() >= maxDownloadNums) {
            BundleData bundleData = new BundleData(url, saveFilePath, bundleName, bundleMd5New);
            queue.add(bundleData);
            return;
        }
        downloadBundle(url, saveFilePath, bundleName, bundleMd5New);
    }

    /**
     * 检查队列
     */
    private static synchronized void checkQueue() {
        // Starts one queued request, then calls itself, so several free slots fill in one call; it
        // stops when the limit is reached or the queue is empty, and the reentrant class lock lets
        // the recursive call proceed.
        if (downloadTask.size() >= maxDownloadNums) {
            return;
        }
        if (!queue.isEmpty()) {
            BundleData bundleData = queue.poll();
            downloadBundle(bundleData.url, bundleData.saveFilePath, bundleData.bundleName, bundleData.bundleMd5New);
            checkQueue();
        }
    }


    /**
     * 下载操作
     */
    private static void downloadBundle(String url, String saveFilePath, String bundleName, String bundleMd5New) {
        // Called only while the class lock is held (from download or checkQueue). The listener
        // callbacks below run on the main thread through AsyncTask.onPostExecute.
        DownloadTask task = new DownloadTask(new DownloadListener() {
            @Override
            public void onSuccess() {
                //解压之后并且更新对应的md值到本地，验证一下
                String oldBundleMd5 = MainActivity.getLocalStorage(bundleName);
                // A stored value that differs from the expected MD5 means the unpacked bundle is
                // out of date. Unpacking then runs on its own thread, so onSuccess does not block
                // the main thread with file work.
                if (!oldBundleMd5.equals(bundleMd5New)) {
                    //需要更新
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            //先删除对应的目录
                            deleteDirectory(new File(saveFilePath + "/assets/" + bundleName));
                            File zipTargetFile = new File(saveFilePath + "/assets");
                            //新建文件夹
                            if (!zipTargetFile.exists()) {
                                zipTargetFile.mkdirs();
                            }
                            //再解压，解压成功才设置一下新的md
                            if (unZip(saveFilePath + File.separator + ".." + File.separator + bundleName + ".zip", saveFilePath + "/assets")) {
                                // The MD5 is stored only after a full unpack. A failed unpack
                                // keeps the old value, so a later request with the same expected
                                // MD5 downloads and unpacks again.
                                MainActivity.setLocalStorage(bundleName, bundleMd5New);
                            }
                            //更新下载任务列表
                            synchronized (BundleDownMgr.class) {
                                // The slot is freed only after unpacking ends, so the unpack
                                // counts toward the six-task limit.
                                downloadTask.remove(bundleName);
                            }
                            //再执行检查下载队列
                            checkQueue();
                        }
                    };
                    new Thread(runnable, bundleName + "Unzip").start();
                } else {
                    //不需要更新，直接把下载完成的给删了
                    File deleteFile = new File(saveFilePath + File.separator + ".." + File.separator + bundleName + ".zip");
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                    }
                    //更新下载任务列表
                    synchronized (BundleDownMgr.class) {
                        downloadTask.remove(bundleName);
                    }
                    //再执行检查下载队列
                    checkQueue();
                }
            }

            @Override
            public void onFailed() {
                //更新下载任务列表
                synchronized (BundleDownMgr.class) {
                    // Failure, pause and cancel all just free the slot; this bundle is fetched
                    // again only if download is called for it again.
                    downloadTask.remove(bundleName);
                }
                //再执行检查下载队列
                checkQueue();
            }

            @Override
            public void onPause() {
                //暂停先不管
                synchronized (BundleDownMgr.class) {
                    downloadTask.remove(bundleName);
                }
                //再执行检查下载队列
                checkQueue();
            }

            @Override
            public void onCancle() {
                //取消不管
                synchronized (BundleDownMgr.class) {
                    downloadTask.remove(bundleName);
                }
                //再执行检查下载队列
                checkQueue();
            }

            @Override
            public void onProgress(int process) {
            }
        });

        // params[0] is the URL and params[1] the target zip path. THREAD_POOL_EXECUTOR lets tasks
        // run in parallel instead of on AsyncTask's serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, saveFilePath + File.separator + ".." + File.separator + bundleName + ".zip");
        // Registered after starting, but the listener's removal takes the same class lock that is
        // held here, so a task cannot be removed before it is put.
        downloadTask.put(bundleName, task);
    }


    /**
     * 解压
     *
     * @param zipPath 需要解压的文件地址
     * @param path    解压的文件目录
     * @return 解压是否成功；失败时删除源文件，下次重新下载
     */
    public static boolean unZip(String zipPath, String path) {
        // Entry names are joined straight onto this path; File normalises the doubled slash, and
        // getCanonicalPath resolves the result.
        if (!path.endsWith("//")) {
            path += "//";
        }
        int count = -1;
        // 创建输出流
        OutputStream os = null;
        // 创建输入流
        InputStream is = null;
        // 缓冲区大小
        byte[] buffer = new byte[1024];
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(new File(zipPath));
            // Canonical form of the target folder, which isInsideDir uses to skip any entry whose
            // name resolves outside it, such as one starting with ../.
            String basePath = new File(path).getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                File file = new File(path + entry.getName());
                if (!isInsideDir(basePath, file)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because a file entry can come before its
                // directory entry, or have none at all.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // 标准输出流
                os = new FileOutputStream(file);
                is = zipFile.getInputStream(entry);
                // 读取
                while ((count = is.read(buffer)) > 0) {
                    os.write(buffer, 0, count);
                }
                // 关闭流
                os.close();
                is.close();
            }
            zipFile.close();
            //解压完成，删除源文件
            File file = new File(zipPath);
            file.delete();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Both outcomes delete the zip. On failure this forces a fresh download next time,
            // because the stored MD5 was not updated.
            new File(zipPath).delete();
            return false;
        }
    }

    /**
     * 判断文件是否位于指定目录之内
     */
    private static boolean isInsideDir(String basePath, File file) throws IOException {
        // Comparing canonical paths resolves .. segments and symbolic links, and adding the
        // separator stops /a/assetsX from matching the base /a/assets.
        String target = file.getCanonicalPath();
        return target.equals(basePath) || target.startsWith(basePath + File.separator);
    }
}
