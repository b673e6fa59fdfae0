/*
 * Collects analytics events for one application context and gets them to an upload server through
 * a single background HandlerThread. Public methods mostly build a Message and post it;
 * WorkerHandler dispatches each code to a private method that then runs on that thread, so the
 * buffers, file index and upload state change in queue order. An event goes straight into a
 * per-session log file, into a byte-counted string cache that is flushed to fresh files on a timer
 * or size threshold, or into an in-memory list sent as a POST body by an upload task. getConfig
 * stores the upload URL the senders read, may shut the worker down, queues the upload of older
 * sessions' files and starts the periodic SEND_DATA cycle, which resends files and RAM events and
 * then reschedules itself.
 */
package cn.jj.analytics.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.talmetec.utils.DeviceUtils2;
import cn.talmetec.utils.FileUtils;
import cn.talmetec.utils.HttpUtils;
import cn.talmetec.utils.JJDataUtils;
import cn.talmetec.utils.JsonUtils;
import cn.talmetec.utils.ToastUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state below is touched only on the worker thread; setUploadInterval,
 * setWriteLogCacheToFile, setLogEnabled and a caller-thread applyUploadDelayConfig write fields or
 * SdkConfig directly from the calling thread.
 */
public class AnalyticsMessages {

    /**
     * When true, addDataToFile appends each non-null event straight to the current log file;
     * setWriteLogCacheToFile sets it false to route events through cacheData instead.
     */
    private boolean writeToFileEnabled = true;
    private List<String> cacheEventList = null; //文件缓存的事件
    private int cacheDataSize = 0; //缓存数据的长度
    private String cacheEventString = ""; //文件缓存的事件
    /**
     * Read by enqueueUploadTask and set from server config by applyUploadDelayConfig; 0 means
     * UPLOAD_DATA is posted at once.
     */
    private long uploadDelayMs = 0; //延迟上传数据时间
    /**
     * Created lazily on the worker thread and emptied after each sendCachedRealLogsToSvr; null and
     * empty both mean nothing is pending.
     */
    private List<String> ramDataList = null; //第三方应用要求发送的数据
    /**
     * Lets loadExistingFileIndex scan the data directory only once after a successful scan; the
     * constructor resets it.
     */
    private boolean fileIndexLoaded = false;
    /**
     * Wall-clock milliseconds of the last realtime send chosen by addEvent; 0 means no event has
     * been seen yet.
     */
    private long lastRealtimeUploadTime = 0;
    /**
     * One instance per application Context, guarded by synchronizing on the map itself in
     * getInstance.
     */
    private static final Map<Context, AnalyticsMessages> instances =
            new HashMap<>();

    private final Context context;
    private final MessageWorker worker;
    /**
     * Read by both senders and changed only by the SET_SEND_DATA_ONLY_WIFI handler, so a change
     * takes effect in queue order relative to uploads.
     */
    private boolean sendOnlyWifi;
    /**
     * Static and reset by every constructor; counts GET_CONFIG retries after empty responses and
     * sets the retry delay to count times 5000 ms.
     */
    private static int getConfigRetryCount;
    /**
     * Period of the SEND_DATA cycle in minutes; starts at 10, and setUploadInterval rejects
     * smaller values.
     */
    private int uploadIntervalMinutes;
    /**
     * Byte count at which cacheData flushes; 0 while direct file writing is on, which makes every
     * cacheData call meet the threshold.
     */
    private int cacheSizeThreshold;
    /**
     * Period of the ADD_CACHES_DATA_TO_FILE timer in milliseconds; 0 while caching is off.
     */
    private int writeFileIntervalMs;

    /**
     * Static, so shared by all instances; it picks the numeric suffix of the current session file
     * and only grows during a session, in writeFile and genCacheDataFile.
     */
    private static int fileIndex; // 日志文件index

    /**
     * Each instance gets a fresh UUID session id, so this run's file names start with a new
     * prefix; fileIndex is reset because the new session has no files yet.
     */
    AnalyticsMessages(Context context, int appId, String channel) {

        this.context = context;
        sendOnlyWifi = false;
        getConfigRetryCount = 0;
        fileIndex = 0;
        fileIndexLoaded = false;
        uploadIntervalMinutes = 10;

        // Starts the HandlerThread now; the constructor itself posts no message.
        worker = new MessageWorker();

        // SdkConfig must exist before the log config and session id calls below, which fetch it
        // through getInstance.
        SdkConfig.createInstance(this.context, appId, channel);


        AnalyticsLog.setConfig(SdkConfig.getInstance(this.context));

        String sessionId = JJDataUtils.generateUuid();
        SdkConfig.getInstance(this.context).setSessionId(sessionId);

        writeToFileEnabled = true;
        cacheSizeThreshold = 0;
        writeFileIntervalMs = 0;
        cacheEventList = new ArrayList<>();
        cacheDataSize = 0;
        uploadDelayMs = 0;
        ramDataList = null;
    }

    /**
     * appId and channel only matter on the first call for an app; later calls return the existing
     * instance unchanged.
     */
    public static AnalyticsMessages getInstance(Context messageContext, int appId, String channel) {
        // Keyed by the application context so every Activity or Service of one app shares one
        // worker thread and one set of buffers; the lock stops two first callers from creating two
        // instances.
        synchronized (instances) {
            Context appContext = messageContext.getApplicationContext();
            AnalyticsMessages ret;
            if (!instances.containsKey(appContext)) {
                ret = new AnalyticsMessages(appContext, appId, channel);
                instances.put(appContext, ret);
            } else {
                ret = instances.get(appContext);
            }
            return ret;
        }
    }

    public void setUploadInterval(int interval) {
        AnalyticsLog.debug("JA.AnalyticsMessages", "setUploadInterval: interval: " + String.valueOf(interval));
        // Values below 10 minutes are ignored and the previous period stays; the new period is
        // used the next time a SEND_DATA message is scheduled, not for one already queued.
        if (interval < 10) {
            return;
        }
        uploadIntervalMinutes = interval;
    }

    public void setWriteLogCacheToFile(int interval, int maxCacheSize) {
        AnalyticsLog.debug("JA.AnalyticsMessages", "setWriteLogCacheToFile: interval: " + String.valueOf(interval) + ", cacheSize:" + String.valueOf(maxCacheSize));
        // Upper limits are 60 minutes and 200 MB; a rejected call changes nothing.
        if (interval > 60 || maxCacheSize > 200) {
            AnalyticsLog.error("JA.AnalyticsMessages", "setWriteLogCacheToFile failed with too large param! interval: " + String.valueOf(interval) + ", cacheSize:" + String.valueOf(maxCacheSize));
            return;
        }

        // Any non-positive argument turns caching off: direct writes resume, the pending timer is
        // cancelled, and an ADD_DATA_TO_FILE with arg1 1 and no event flushes whatever the cache
        // still holds.
        if (interval <= 0 || maxCacheSize <= 0) {
            writeToFileEnabled = true;
            writeFileIntervalMs = 0;
            cacheSizeThreshold = 0;
            if (worker.hasMessage(MessageType.ADD_CACHES_DATA_TO_FILE)) {
                AnalyticsLog.debug("JA.AnalyticsMessages", "setWriteLogCacheToFile hasMessage");
                worker.handler.removeMessages(MessageType.ADD_CACHES_DATA_TO_FILE);
            } else {
                AnalyticsLog.debug("JA.AnalyticsMessages", "setWriteLogCacheToFile not hasMessage");
            }

            Message msg = Message.obtain();
            msg.what = MessageType.ADD_DATA_TO_FILE;
            msg.arg1 = 1;
            msg.obj = null;
            worker.sendMessage(msg);
        } else {
            // Example: interval 5 and maxCacheSize 2 give 5 * 60 * 1000 = 300000 ms and 2 * 1024 *
            // 1024 = 2097152 bytes; the limits above keep both products inside int range.
            writeToFileEnabled = false;
            writeFileIntervalMs = interval * 60 * 1000;
            cacheSizeThreshold = maxCacheSize * 1024 * 1024;
            AnalyticsLog.debug("JA.AnalyticsMessages", "setWriteLogCacheToFile mWriteFileInterval:" + writeFileIntervalMs + ", mCacheSizeThreshold:" + cacheSizeThreshold);

            // A timer already queued keeps its old delay; the new interval applies from the next
            // rearm in checkWriteCacheToFileInterval.
            if (!worker.hasMessage(MessageType.ADD_CACHES_DATA_TO_FILE)) {
                AnalyticsLog.debug("JA.AnalyticsMessages", "setWriteLogCacheToFile not hasMessage");
                Message msg = Message.obtain();
                msg.what = MessageType.ADD_CACHES_DATA_TO_FILE;
                worker.sendMessageDelayed(msg, writeFileIntervalMs);
            } else {
                AnalyticsLog.debug("JA.AnalyticsMessages", "setWriteLogCacheToFile hasMessage");
            }

        }
    }

    public void addEvent(JSONObject event) {
        // The first event only starts the clock, so it always takes the RAM path.
        if (lastRealtimeUploadTime == 0) {
            lastRealtimeUploadTime = System.currentTimeMillis();
        }
        // More than 120000 ms since the last realtime send means this event goes out with an
        // upload task and the clock restarts; otherwise it waits in RAM for a later upload.
        // Example: events at 0 s, 60 s and 130 s; the first two are buffered, and the third
        // triggers UPLOAD_DATA, which sends all three.
        if ((System.currentTimeMillis() - lastRealtimeUploadTime) > 2 * 60 * 1000) {
            enqueueEventMessage(event, true);
            lastRealtimeUploadTime = System.currentTimeMillis();
        } else {
            enqueueRamData(event);
        }
    }

    public void enqueueEventMessage(JSONObject eventJson, boolean isRealtimeLog) {
        // When SdkConfig reports disabled, the event is dropped; addEvent's RAM path has no such
        // check.
        if (!SdkConfig.getInstance(context).isEnabled()) {
            return;
        }

        AnalyticsLog.debug("JA.AnalyticsMessages", "enqueueEventMessage eventJson:" + eventJson.toString());
        // ADD_DATA_TO_RAM is posted before UPLOAD_DATA, so the upload always finds this event in
        // the list.
        if (isRealtimeLog) {
            AnalyticsLog.debug("JA.AnalyticsMessages", "enqueueEventMessage realtime upload data.");
            enqueueRamData(eventJson);
            enqueueUploadTask();
        } else {
            // arg1 0 means the event is written directly or cached according to the current file
            // mode, with no forced flush.
            Message msg = Message.obtain();
            msg.what = MessageType.ADD_DATA_TO_FILE;
            msg.arg1 = 0;
            msg.obj = eventJson;
            AnalyticsLog.debug("JA.AnalyticsMessages", "enqueueEventMessage runMessage ADD_DATA_TO_FILE:");
            worker.sendMessage(msg);
        }
    }

    public void enqueueMacAddrEnabled(boolean enabled) {
        Message msg = Message.obtain();
        msg.what = MessageType.ADD_DATA_MAC_ADDR_ENABLED;
        // The flag travels in arg1, which the handler reads as arg1 == 1.
        msg.arg1 = enabled ? 1 : 0;
        worker.sendMessage(msg);
    }

    public void enqueueGetConfigMsg() {
        Log.i("JA.AnalyticsMessages", "enqueueGetConfigMsg ：" + getConfigRetryCount);
        Message msg = Message.obtain();
        msg.what = MessageType.GET_CONFIG;
        worker.sendMessage(msg);
    }

    /**
     * The delay is getConfigRetryCount * 5000 ms: 0 on a first call, then 5000, 10000 and 15000 as
     * getConfig raises the count. sendMessageDelayed skips a code already queued, so a second
     * pending GET_CONFIG is dropped.
     */
    public void enqueueGetConfigMsgDelay() {
        Message msg = Message.obtain();
        msg.what = MessageType.GET_CONFIG;
        int time = getConfigRetryCount;
        time *= 5000;
        Log.i("JA.AnalyticsMessages", "enqueueGetConfigMsgDelay：" + time);
        worker.sendMessageDelayed(msg, time);
    }

    public void setChannel(String channel) {
        Log.i("JA.AnalyticsMessages", "setChannel: " + channel);
        Message msg = Message.obtain();
        msg.what = MessageType.SET_CHANNEL;
        msg.obj = channel;
        worker.sendMessage(msg);
    }

    /**
     * Unlike the other setters, this changes SdkConfig directly on the caller's thread.
     */
    public void setLogEnabled(boolean enabled) {
        Log.i("JA.AnalyticsMessages", "setLogEnabled: value: " + String.valueOf(enabled));
        SdkConfig.getInstance(context).setLogEnabled(enabled);
    }

    public void enqueueLoadDeviceParams() {
        Message msg = Message.obtain();
        msg.what = MessageType.LOAD_DEVICE_PARAMS;
        worker.sendMessage(msg);
    }

    /**
     * Expects appParam as JSON text with memLevel "low|high" in whole gigabytes and upDelaySec
     * "s0|s1|s2" in seconds; a missing part, a wrong count of parts or a failed parse leaves
     * uploadDelayMs unchanged.
     */
    public void applyUploadDelayConfig(String appParam) {
        String memLevelConfig = JsonUtils.getStringFromJson(appParam, "memLevel", "");
        String upDelaySecConfig = JsonUtils.getStringFromJson(appParam, "upDelaySec", "");
        if(TextUtils.isEmpty(memLevelConfig)) {
            return;
        } else if (TextUtils.isEmpty(upDelaySecConfig)) {
            return;
        }
        String[] numMemLevels = memLevelConfig.split("\\|");
        if (numMemLevels == null || numMemLevels.length != 2) {
            AnalyticsLog.info("JA.AnalyticsMessages", "memLevelConfig error");
            return;
        }
        String[] numUpDelaySecs = upDelaySecConfig.split("\\|");
        if (numUpDelaySecs == null || numUpDelaySecs.length != 3) {
            AnalyticsLog.info("JA.AnalyticsMessages", "upDelaySecConfig error");
            return;
        }
        int minMemSize = parseIntSafe(numMemLevels[0]);
        int maxMemSize = parseIntSafe(numMemLevels[1]);
        if (-1 == minMemSize || -1 == maxMemSize) {
            AnalyticsLog.info("JA.AnalyticsMessages", "memLevelConfig num error");
            return;
        }
        // 获取设备的总内存大小
        long totalMem = DeviceUtils2.getTotalMemory();
        // Example: memLevel "2|4" and upDelaySec "30|10|0". A 3 GB device exceeds 2 GB but not 4
        // GB, so the level is 1 and the delay is 10 s; exactly 2 GB is not greater and stays at
        // level 0.
        int deviceMemLevel = 0;
        // The 1024L factor makes the threshold a long, so converting gigabytes to bytes does not
        // overflow int.
        if (totalMem > minMemSize * 1024L * 1024 * 1024) {
            if (totalMem > maxMemSize * 1024L * 1024 * 1024) {
                deviceMemLevel = 2;
            } else {
                deviceMemLevel = 1;
            }
        }

        AnalyticsLog.info("JA.AnalyticsMessages", "deviceMemLevel:" + deviceMemLevel);
        int upDelaySec = parseIntSafe(numUpDelaySecs[deviceMemLevel]);
        if (upDelaySec < 0) {
            AnalyticsLog.info("JA.AnalyticsMessages", "upDelaySecConfig num error");
            return;
        }
        AnalyticsLog.info("JA.AnalyticsMessages", "upDelaySecConfig upDelaySec:" + upDelaySec);
        // Stored in milliseconds for enqueueUploadTask; 10 s becomes 10000.
        uploadDelayMs = upDelaySec * 1000;
    }

    public void setSendDataOnlyWifi(boolean sendOnlyWifi) {
        Log.i("JA.AnalyticsMessages", "setSendDataOnlyWifi: onlyWifi: " + String.valueOf(sendOnlyWifi));
        Message msg = Message.obtain();
        msg.what = MessageType.SET_SEND_DATA_ONLY_WIFI;
        // Boxed as Integer 1 or 0; the handler unboxes it with a cast.
        msg.obj = sendOnlyWifi ? 1 : 0;
        worker.sendMessage(msg);
    }

    /**
     * Queues an event named eventName with the code attached; when called from a sender on the
     * worker thread, the message is handled only after the current one finishes.
     */
    private void sendErrorMessage(String eventName, Integer code,
                                  boolean isNeedWriteFile) {
        Message msg = Message.obtain();
        msg.what = MessageType.ADD_DATA_TO_FILE;
        msg.arg1 = isNeedWriteFile ? 1 : 0;
        JSONObject ret = SdkConfig.getInstance(context).buildEvent(eventName);
        try {
            ret.put("error_code:", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        msg.obj = ret;
        worker.sendMessage(msg);
    }

    /**
     * Same route as sendErrorMessage but with no code; arg1 0 lets the file mode decide between a
     * direct write and the cache.
     */
    private void sendDataMessage(String eventName, boolean isNeedWriteFile) {
        Message msg = Message.obtain();
        msg.what = MessageType.ADD_DATA_TO_FILE;
        msg.arg1 = isNeedWriteFile ? 1 : 0;
        msg.obj = SdkConfig.getInstance(context).buildEvent(eventName);
        worker.sendMessage(msg);
    }

    /**
     * Stores the event's JSON text as it is when the message is handled, not the object.
     */
    private void addDataToRAMInWorker(JSONObject saveEventsData) {
        AnalyticsLog.info("JA.AnalyticsMessages", "AnalyticsMessages addDataToRAMInWorker: enter ");
        if (saveEventsData == null) {
            return;
        }

        if (ramDataList == null) {
            ramDataList = new ArrayList<>();
        }

        ramDataList.add(saveEventsData.toString());

        AnalyticsLog.info("JA.AnalyticsMessages", "addDataToRAMInWorker: end");
    }

    /**
     * A null event means flush: it skips the direct write and reaches cacheData, which writes
     * pending cache if isNeedWriteFile is set or the threshold is met. With no data directory,
     * nothing is written or cached.
     */
    private void addDataToFile(JSONObject saveEventsData, boolean isNeedWriteFile) {

        if (saveEventsData == null) {
            AnalyticsLog.debug("JA.AnalyticsMessages", "addDataToFile: start content: null, isNeedWriteFile:" + isNeedWriteFile);
        } else {
            AnalyticsLog.debug("JA.AnalyticsMessages", "addDataToFile: start content: " + saveEventsData.toString() + ", isNeedWriteFile:" + isNeedWriteFile);
        }

        String dirPath = JJDataUtils.getDataDirPath(this.context);
        if (TextUtils.isEmpty(dirPath)) {
            AnalyticsLog.error("JA.AnalyticsMessages", "addDataToFile: failed, path is empty");
            return;
        }

        //写文件
        if (writeToFileEnabled && saveEventsData != null) {
            writeFile(saveEventsData.toString());
            return;
        }

        //写缓存
        cacheData(saveEventsData, isNeedWriteFile);
    }

    /**
     * Appends one record to the current session file, dir/sessionId or dir/sessionId-N, adding the
     * device header first when that file is new or empty.
     */
    private void writeFile(String content) {
        String dirPath = JJDataUtils.getDataDirPath(this.context);
        if (TextUtils.isEmpty(dirPath)) {
            AnalyticsLog.error("JA.AnalyticsMessages", "writeFile: failed, path is empty");
            return;
        }

        //设置当前正在使用的文件序号
        loadExistingFileIndex();

        //根据日志生成规则，计算当前要写入的文件名字并获得
        final String DataDirPath = dirPath + File.separator;

        //生成当前sessionID的文件名
        String dataFilePath = DataDirPath + SdkConfig.getInstance(context).getSessionId();
        // Index 0 means the unsuffixed file; index 2 gives sessionId-2.
        if (fileIndex > 0) {
            dataFilePath += "-";
            dataFilePath += String.valueOf(fileIndex);
        }

        boolean isNeedStatic = false;
        long fileSize = 0;
        //如果文件不存在则创建文件
        if (!FileUtils.fileExists(dataFilePath)) {
            FileUtils.createFile(dataFilePath);
            isNeedStatic = true;
        } else {
            fileSize = FileUtils.getFileSize(dataFilePath);
            if (fileSize == 0) {
                isNeedStatic = true;
            }
        }

        // 检查文件的大小是否已经超过4M
        if (fileSize > 4 * 1024 * 1024) {
            // The size is read before this write, so a file can pass 4194304 bytes by its last
            // record; the next call then rolls to index + 1, and that new file gets its own
            // header.
            fileIndex += 1;
            dataFilePath = DataDirPath + SdkConfig.getInstance(context).getSessionId();

            // 生成新日志文件，该文本末尾添加序列号
            dataFilePath += "-";
            dataFilePath += String.valueOf(fileIndex);

            //生成一个新文件
            FileUtils.createFile(dataFilePath);
            Log.i("JA.AnalyticsMessages", "writeFile: reach file size limit and new file: " + dataFilePath);
            isNeedStatic = true;
        }
        String genContentStr = "";
        // Records are joined by the splitter string: a header-bearing file starts with header,
        // splitter, record, and each later record adds splitter plus record.
        if (isNeedStatic) {
            AnalyticsLog.debug("JA.AnalyticsMessages", "writeFile: current file is empty and write device info");
            JSONObject ret = SdkConfig.getInstance(context).buildEvent("global"); //构建数据头部信息
            JSONObject deviceObj = JsonUtils.toJsonObject(SdkConfig.getInstance(context).getDeviceParams());
            JsonUtils.putAll(ret, deviceObj);
            // The header written is the JSON text of the device parameters.
            genContentStr = deviceObj.toString();
            genContentStr += "__cn_jj_sdk_analytics_splitter__";
            genContentStr += content;
        } else {
            AnalyticsLog.debug("JA.AnalyticsMessages", "writeFile: current file is not empty");
            genContentStr = "__cn_jj_sdk_analytics_splitter__";
            genContentStr += content;
        }

        //写入日志到该日志文件
        AnalyticsLog.debug("JA.AnalyticsMessages", "writeFile file:" + dataFilePath);
        // Every write in this class passes true as the third argument; a failed write is logged
        // and the record is not retried.
        if (false == FileUtils.writeText(dataFilePath, genContentStr, true)) {
            AnalyticsLog.error("JA.AnalyticsMessages", "writeFile: write file failed");
            return;
        }
        AnalyticsLog.debug("JA.AnalyticsMessages", "writeFile: end and success");
    }

    /**
     * Collects splitter-prefixed records in cacheEventString, moves that buffer into
     * cacheEventList each time it reaches 4 MiB, and counts bytes in cacheDataSize. With threshold
     * 2097152, records are only buffered until their total reaches that size or immediatelyWrite
     * is true; then every chunk is written to a new file.
     */
    private void cacheData(JSONObject saveEventsData, boolean immediatelyWrite) {
        if (cacheEventList == null) {
            cacheEventList = new ArrayList<String>();
        }

        if (saveEventsData != null) {
            String logData = saveEventsData.toString();
            logData = "__cn_jj_sdk_analytics_splitter__" + logData;
            cacheEventString += logData;
            // The check counts bytes of the whole buffer, so a chunk can exceed 4194304 bytes by
            // at most one record.
            if(cacheEventString.getBytes().length >= 4*1024*1024){ // 当缓存的数据已经达到4M了
                AnalyticsLog.debug("JA.AnalyticsMessages", "cacheData: 1  mCacheEventList.add(mCacheEventString):");
                cacheEventList.add(cacheEventString);
                cacheEventString = "";
            }
            cacheDataSize += logData.getBytes().length;
        }

        // With cacheSizeThreshold 0 (direct mode) this is always true, so the null flush from
        // setWriteLogCacheToFile empties the cache at once.
        if (immediatelyWrite || cacheDataSize >= cacheSizeThreshold) {
            // The partial buffer is moved into the list because writeCacheDataToFile writes only
            // list entries.
            if (!TextUtils.isEmpty(cacheEventString)) {
                AnalyticsLog.debug("JA.AnalyticsMessages", "cacheData: 2  mCacheEventList.add(mCacheEventString):");
                cacheEventList.add(cacheEventString);
                cacheEventString = "";
            }
            AnalyticsLog.debug("JA.AnalyticsMessages", "cacheData: isNeedWriteFile:" + immediatelyWrite + ", mCurrentCacheEventListSize:" + cacheDataSize + ", mCacheSizeThreshold:" + cacheSizeThreshold);
            writeCacheDataToFile();
        }
    }

    /**
     * Hands the event to addDataToRAMInWorker on the worker queue; there is no enabled check on
     * this path.
     */
    private void enqueueRamData(JSONObject event) {
        Message msg = Message.obtain();
        msg.what = MessageType.ADD_DATA_TO_RAM;
        msg.obj = event;
        worker.sendMessage(msg);
    }

    /**
     * Builds an "activation" event and sends it the way a realtime event goes: RAM list first,
     * then an upload task.
     */
    private void addActivationEvent() {
        AnalyticsLog.debug("JA.AnalyticsMessages", "addActivationEvent: enter");
        // 添加激活事件
        JSONObject event = SdkConfig.getInstance(context).buildEvent("activation");
        enqueueRamData(event);
        enqueueUploadTask();
        AnalyticsLog.debug("JA.AnalyticsMessages", "addActivationEvent: end");
    }

    /**
     * Scans the data directory for files named sessionId or sessionId-N and sets fileIndex to the
     * largest N, so writes continue in the newest file; sessionId, sessionId-1 and sessionId-3
     * give 3. An empty session id leaves the flag unset so a later write scans again, while an
     * empty directory path marks the scan done.
     */
    private synchronized void loadExistingFileIndex() {
        if (fileIndexLoaded) {
            //已经加载过了
            return;
        }

        final String sessionId = SdkConfig.getInstance(context).getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            //文件名为空
            return;
        }

        String dirPath = JJDataUtils.getDataDirPath(this.context);
        if (TextUtils.isEmpty(dirPath)) {
            fileIndexLoaded = true;
            return;
        }

        List<String> fileNameList = FileUtils.listFileNames(dirPath);
        int maxMatchIndex = 0;
        int nameLen = fileNameList.size();
        for (int i = 0; i < nameLen; ++i) {
            String tmpFileName = fileNameList.get(i);
            if (tmpFileName.startsWith(sessionId)) {
                String currentIndex = tmpFileName.substring(sessionId.length());
                int iMatchIndex = 0;
                // A name equal to the session id counts as index 0; a suffix that is not an
                // integer throws NumberFormatException, which ends the write and is caught by the
                // handler's RuntimeException catch.
                if (currentIndex.startsWith("-")) {
                    //有下标，直接取出
                    iMatchIndex = Integer.valueOf(currentIndex.substring(1));
                }

                if (iMatchIndex > maxMatchIndex) {
                    maxMatchIndex = iMatchIndex;
                }
            }
        }

        if (maxMatchIndex > 0) {
            fileIndex = maxMatchIndex;
        }

        fileIndexLoaded = true;
        Log.i("JA.AnalyticsMessages", "exist fileName mFileNameCurrentIndex: " + fileIndex + ", existSessionFileIndex:" + maxMatchIndex);
    }

    /**
     * Returns -1 for null, empty or non-integer text, trimming whitespace first, so " 30 " gives
     * 30; a literal "-1" looks the same as a failure.
     */
    private int parseIntSafe(String str) {
        if (TextUtils.isEmpty(str)) {
            return -1;
        }
        try {
            str = str.trim();
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Uploads one log file and deletes it only after HTTP 200, so a failed upload leaves the file
     * for the next pass. Returns quietly when offline, when only-Wi-Fi is set on another network
     * type, or when the path, content or upload URL is empty.
     */
    private void sendData2Srv(String filePath) {
        AnalyticsLog.debug("JA.AnalyticsMessages", "sendData2Srv: start file: " + filePath);
        if (!JJDataUtils.isNetworkConnected(this.context)) {
            AnalyticsLog.debug("JA.AnalyticsMessages", "sendData2Srv: failed because network is not available");
            return;
        }
        if (this.sendOnlyWifi && !JJDataUtils.getNetworkType(this.context).equals("WIFI")) {
            AnalyticsLog.debug("JA.AnalyticsMessages", "sendData2Srv: failed because network type is not wifi");
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Only the first line is sent; the writers in this class add no line breaks between
        // records.
        String content = FileUtils.readFirstLine(filePath);
        if (TextUtils.isEmpty(content)) {
            return;
        }

        AnalyticsLog.debug("JA.AnalyticsMessages", "sendData2Srv: start file: " + filePath + ", content: " + content);
        String uploadUrl = SdkConfig.getInstance(this.context).getUploadUrl();
        if (TextUtils.isEmpty(uploadUrl)) {
            AnalyticsLog.debug("JA.AnalyticsMessages", "sendData2Srv: failed because uploadUrl is empty");
            return;
        }
        int ret = HttpUtils.sendPost(appendCommonParams(uploadUrl), content, false);
        if (ret == HttpURLConnection.HTTP_OK) {
            AnalyticsLog.debug("JA.AnalyticsMessages", "sendData2Srv: sendPost success");
            // A file that cannot be deleted is sent again on the next pass; a
            // jasdk_upload_file_del_failed event is queued to record it.
            if (!FileUtils.deleteFile(filePath)) {
                AnalyticsLog.error("JA.AnalyticsMessages", "sendData2Srv: delete file failed, file: " + filePath);
                sendDataMessage("jasdk_upload_file_del_failed", false);
            } else {
                AnalyticsLog.debug("JA.AnalyticsMessages", "sendData2Srv: delete file success");
            }
        } else {
            AnalyticsLog.error("JA.AnalyticsMessages", "sendData2Srv: sendPost failed ret = " + String.valueOf(ret));
            // The value sendPost returned is attached as the event's code; the event takes the
            // normal file path on the worker queue, so it is uploaded later itself.
            sendErrorMessage("jasdk_upload_file_failed", ret,
                    false);
        }
    }

    /**
     * Same network, Wi-Fi and URL checks as sendData2Srv but for an in-memory body; returns true
     * only on HTTP 200 so the caller can fall back to saving the content to a file.
     */
    private boolean doLogSendRequest(String content) {
        AnalyticsLog.debug("JA.AnalyticsMessages", "doLogSendRequest: " + content);
        if (!JJDataUtils.isNetworkConnected(this.context)) {
            AnalyticsLog.debug("JA.AnalyticsMessages", "doLogSendRequest: failed because network is not available");
            return false;
        }
        if (this.sendOnlyWifi && !JJDataUtils.getNetworkType(this.context).equals("WIFI")) {
            AnalyticsLog.debug("JA.AnalyticsMessages", "doLogSendRequest: failed because network type is not wifi");
            return false;
        }
        String uploadUrl = SdkConfig.getInstance(this.context).getUploadUrl();
        if (TextUtils.isEmpty(uploadUrl)) {
            AnalyticsLog.debug("JA.AnalyticsMessages", "doLogSendRequest: failed because uploadUrl is empty");
            return false;
        }

        int ret = HttpUtils.sendPost(appendCommonParams(uploadUrl), content, false);
        if (ret == HttpURLConnection.HTTP_OK) {
            AnalyticsLog.debug("JA.AnalyticsMessages", "doLogSendRequest: sendPost success");
            return true;
        } else {
            AnalyticsLog.error("JA.AnalyticsMessages", "doLogSendRequest: sendPost failed ret = " + String.valueOf(ret));
            sendErrorMessage("jasdk_upload_file_failed", ret,
                    false);
            return false;
        }
    }

    /**
     * Handler for SEND_DATA: uploads every file in the data directory, then the RAM list, then
     * schedules the next SEND_DATA.
     */
    private void checkSendDataInterval() {
        AnalyticsLog.info("JA.AnalyticsMessages", "checkSendDataInterval: enter");
        // 获取文件路径
        String dirPath = JJDataUtils.getDataDirPath(this.context);
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        List<String> fileNameList = FileUtils.listFileNames(dirPath);
        int len = fileNameList.size();
        //上传统计日志
        for (int i = 0; i < len; i++) {
            final String DataDirPath = dirPath + File.separator;
            String filePath = DataDirPath + fileNameList.get(i);
            AnalyticsLog.info("JA.AnalyticsMessages", "checkSendDataInterval: file: " + filePath);
            sendData2Srv(filePath);
        }

        //上传缓存中的真实日志
        this.sendCachedRealLogsToSvr();

        //继续延迟一定时间
        Message msg = Message.obtain();
        // The SEND_DATA being handled is no longer queued, so the duplicate check in
        // sendMessageDelayed lets this rearm through; 10 minutes gives 600000 ms.
        msg.what = MessageType.SEND_DATA;
        worker.sendMessageDelayed(msg, uploadIntervalMinutes * 60 * 1000);
        AnalyticsLog.info("JA.AnalyticsMessages", "checkSendDataInterval: end");
    }

    /**
     * Handler for ADD_CACHES_DATA_TO_FILE: queues a forced flush of the cache and rearms the timer
     * with writeFileIntervalMs as it stands now.
     */
    private void checkWriteCacheToFileInterval() {
        AnalyticsLog.info("JA.AnalyticsMessages", "checkWriteCacheToFileInterval: enter :");
        Message msg = Message.obtain();
        // arg1 1 with no event reaches cacheData(null, true) through addDataToFile, since the
        // direct-write branch needs a non-null event.
        msg.what = MessageType.ADD_DATA_TO_FILE;
        msg.arg1 = 1;
        msg.obj = null;
        worker.sendMessage(msg);

        // The timer message being handled was already taken off the queue, so this one is not
        // dropped as a duplicate; setWriteLogCacheToFile removes it to stop the cycle.
        msg = Message.obtain();
        msg.what = MessageType.ADD_CACHES_DATA_TO_FILE;
        worker.sendMessageDelayed(msg, writeFileIntervalMs);
        AnalyticsLog.info("JA.AnalyticsMessages", "checkWriteCacheToFileInterval: end");
    }

    /**
     * Returns the device parameter JSON text placed at the head of each uploaded RAM package.
     */
    private String buildGlobalInfo() {
        JSONObject ret = SdkConfig.getInstance(context).buildEvent("global"); //构建数据头部信息
        JSONObject deviceObj = JsonUtils.toJsonObject(SdkConfig.getInstance(context).getDeviceParams());
        JsonUtils.putAll(ret, deviceObj);
        return deviceObj.toString();
    }

    /**
     * With uploadDelayMs 0, the upload is posted at once and repeated calls queue repeated
     * uploads; with a delay such as 10000 ms, calls made while one is pending are dropped by the
     * duplicate check, so events added meanwhile go out in that one upload.
     */
    private void enqueueUploadTask() {
        Message msg = Message.obtain();
        msg.what = MessageType.UPLOAD_DATA;
        Log.i("JA.AnalyticsMessages", "AnalyticMessages genTaskUploadDataToSvr mRealUploadDelayMS:" + uploadDelayMs);
        if (uploadDelayMs <= 0) {
            worker.sendMessage(msg);
        } else {
            worker.sendMessageDelayed(msg, uploadDelayMs);
        }
    }

    /**
     * Handler for GET_CONFIG: the URL scheme picks plain or HTTPS GET; an empty response is
     * retried three times and then replaced by the config saved after the last non-empty response.
     */
    private void getConfig() {
        String configUrl = getConfigUrl();
        String ret;
        if (configUrl.startsWith("http://")) {
            ret = HttpUtils.sendGet(configUrl);
        } else {
            ret = HttpUtils.sendGetViaHttps(configUrl);
        }

        // 如果网络没有取到配置项，使用缓存上次的配置项。
        if (TextUtils.isEmpty(ret)) {
            AnalyticsLog.error("JA.AnalyticsMessages", "getConfig: failed resp is empty mCurrentRetryGetConfigCount：" + String.valueOf(getConfigRetryCount));

            // 重新获取时，注意最多获取四次，然后从本地读取配置文件。
            if (getConfigRetryCount < 3) {
                // Retries come at 5000, 10000 and 15000 ms; on the fourth empty response the count
                // is 3 and the code falls through to the saved config.
                getConfigRetryCount += 1;
                enqueueGetConfigMsgDelay();
                return;
            }


            // 如果获取的为空字符，使用上一次本地保存的配置。
            String cacheRet = JJDataUtils.getAppConfig(context);
            AnalyticsLog.debug("JA.AnalyticsMessages", "getConfig get local config:" + cacheRet);
            if (!TextUtils.isEmpty(cacheRet)) {
                AnalyticsLog.debug("JA.AnalyticsMessages", "getConfig get local config:" + cacheRet);
                ret = cacheRet;
            }
        } else {
            AnalyticsLog.debug("JA.AnalyticsMessages", "getConfig resp: " + ret);
            // 线上网络获取的正常配置，需要进行本地缓存。
            JJDataUtils.setAppConfig(context, ret);
        }

        // No response and no saved config: nothing is configured and no SEND_DATA cycle starts.
        if (TextUtils.isEmpty(ret)) {
            return;
        }

        //如果配置信息为false 直接退出消息队列
        String bUpload = JsonUtils.getStringFromJson(ret, "bUpload", ""); // 获取返回中的 bUpload字段值
        boolean bOpen = (bUpload.equals("true")) ? true : false;

        // Any bUpload other than the exact text "true" deletes local data and stops the worker
        // thread; every later post is logged and dropped by MessageWorker.
        if (!bOpen) {
            JJDataUtils.clearDataPath(this.context); //清空所有本地目录
            worker.quit();
            return;
        }

        //开始读取配置信息。
        String uploadURL = JsonUtils.getStringFromJson(ret, "uploadURL", ""); //获取上传地址
        String clientIP = JsonUtils.getStringFromJson(ret, "clientIP", ""); //获取客户端IP

        String appParamConfig = JsonUtils.getStringFromJson(ret, "appParam", "");
        // Sets uploadDelayMs before the activation upload below is queued, so that upload already
        // uses the server's delay.
        applyUploadDelayConfig(appParamConfig);

        Log.i("JA.AnalyticsMessages", "getConfig uploadURL:" + uploadURL);
        // Stored before any upload message is queued below, so the senders find the URL.
        SdkConfig.getInstance(this.context).setEnabled(bOpen);
        SdkConfig.getInstance(this.context).setUploadUrl(uploadURL);
        SdkConfig.getInstance(this.context).setClientIp(clientIP);


        //上传之前会话留下的日志文件
        Message reportMsg = Message.obtain();
        // UPLOAD_LAST_FILES uploads files left by earlier sessions. It is queued before the
        // periodic SEND_DATA timer starts.
        reportMsg.what = MessageType.UPLOAD_LAST_FILES;
        worker.sendMessage(reportMsg);
        //检查是否第一天
        if (JJDataUtils.isFirstDay(this.context)) {
            JJDataUtils.markNotFirstDay(this.context);
            addActivationEvent();//如果是第一天 增加一个激活
        }

        // Starts the periodic cycle: the first pass runs uploadIntervalMinutes after the config
        // arrives, and a SEND_DATA already pending keeps its own time.
        Message msg = Message.obtain();
        msg.what = MessageType.SEND_DATA;
        worker.sendMessageDelayed(msg, uploadIntervalMinutes * 60 * 1000);
    }

    /**
     * Handler for REALTIME_UPLOAD_DATA: sends every file in the data directory with no session
     * filter; sendData2Srv checks the network for each file.
     */
    private void realtimeUploadData() {
        AnalyticsLog.info("JA.AnalyticsMessages", "realtimeUploadData: enter");
        // 获取文件路径
        String dirPath = JJDataUtils.getDataDirPath(this.context);
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }

        List<String> fileNameList = FileUtils.listFileNames(dirPath);
        int len = fileNameList.size();
        //上传统计日志
        for (int i = 0; i < len; i++) {
            final String DataDirPath = dirPath + File.separator;
            String filePath = DataDirPath + fileNameList.get(i);
            AnalyticsLog.info("JA.AnalyticsMessages", "realtimeUploadData: file: " + filePath);
            sendData2Srv(filePath);
        }
        AnalyticsLog.info("JA.AnalyticsMessages", "realtimeUploadData: end");
    }

    //发送所有的本地日志文件到服务器上
    private void sendAllLocalLogFilesToSvr() {
        // Checks connectivity once up front, then tries every file, including the current
        // session's; each is deleted only after a 200 response.
        AnalyticsLog.info("JA.AnalyticsMessages", "sendAllLocalLogFilesToSvr: enter");
        if (!JJDataUtils.isNetworkConnected(this.context)) {
            AnalyticsLog.debug("JA.AnalyticsMessages", "sendAllLocalLogFilesToSvr: failed because network is not available");
            return;
        }
        // 获取文件路径
        String dirPath = JJDataUtils.getDataDirPath(this.context);
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }

        List<String> fileNameList = FileUtils.listFileNames(dirPath);
        int len = fileNameList.size();
        AnalyticsLog.info("JA.AnalyticsMessages", "sendAllLocalLogFilesToSvr size: " + len);
        //上传统计日志
        for (int i = 0; i < len; i++) {
            final String DataDirPath = dirPath + File.separator;
            String filePath = DataDirPath + fileNameList.get(i);
            AnalyticsLog.info("JA.AnalyticsMessages", "sendAllLocalLogFilesToSvr: file: " + filePath);
            sendData2Srv(filePath);
        }
        AnalyticsLog.info("JA.AnalyticsMessages", "sendAllLocalLogFilesToSvr: end");
    }

    /**
     * Joins the RAM events with the splitter into packages of about 4 MiB, sends each with the
     * device header in front, and writes any package that fails to the current log file. Events A,
     * B and C under the limit become one body: header, splitter, A, splitter, B, splitter, C.
     */
    private void sendCachedRealLogsToSvr() {
        AnalyticsLog.info("JA.AnalyticsMessages", "sendCachedRealLogsToSvr: enter");
        if (ramDataList == null || ramDataList.isEmpty()) {
            AnalyticsLog.debug("JA.AnalyticsMessages", "sendCachedRealLogsToSvr: no cached logs");
            return;
        }

        //根据缓存生成日志内容包
        List<String> sendLogDataList = new ArrayList<>(); //最终发送的日志内容
        String cacheEventStr = "";
        int len = ramDataList.size();
        for (int i = 0; i < len; ++i) {
            // No splitter goes before the first event of a package, including the first one after
            // a 4 MiB cut.
            if (!TextUtils.isEmpty(cacheEventStr)) {
                cacheEventStr += "__cn_jj_sdk_analytics_splitter__";
            }
            cacheEventStr += ramDataList.get(i);
            if(cacheEventStr.getBytes().length >= 4*1024*1024){ // 当缓存的数据已经达到4M了
                sendLogDataList.add(new String(cacheEventStr));
                cacheEventStr = "";
            }
        }
        if (!TextUtils.isEmpty(cacheEventStr)) {
            sendLogDataList.add(cacheEventStr);
        }

        //循环上传日志内容包
        Iterator<String> it = sendLogDataList.iterator();
        // The RAM list is emptied after this loop even when packages failed, since those were
        // saved to a file.
        while (it.hasNext()) {
            String tmpLogData = it.next();
            if (!TextUtils.isEmpty(tmpLogData)) {
                String content = buildGlobalInfo();
                content += "__cn_jj_sdk_analytics_splitter__";
                content += tmpLogData;
                // A failed package goes through writeFile, which adds the device header only when
                // the target file is empty, so the next file pass sends it again.
                if (false == doLogSendRequest(content)) {
                    AnalyticsLog.debug("JA.AnalyticsMessages", "sendCachedRealLogsToSvr doLogSendRequest failed, write file: " + tmpLogData);
                    //上传失败，缓存到文件
                    writeFile(tmpLogData);
                }
            }
        }

        //清空缓存列表
        ramDataList.clear();
        AnalyticsLog.info("JA.AnalyticsMessages", "sendCachedRealLogsToSvr: end");
    }

    //发送内存中的数据
    private void uploadDataToSvrInWorker() {
        // Handler for UPLOAD_DATA: flushes the string cache to files first so the file pass
        // includes it, sends all files, then sends the RAM list. RAM packages that fail are
        // written to a file after the file pass, so they wait for the next pass.
        AnalyticsLog.info("JA.AnalyticsMessages", "uploadDataToSvrInWorker: enter");

        //缓存列表或缓存串中只要还有内容就将之写当前日志
        if (!cacheEventString.isEmpty() || (this.cacheEventList != null && !this.cacheEventList.isEmpty())) {
            AnalyticsLog.info("JA.AnalyticsMessages", "uploadDataToSvrInWorker: cacheData");
            cacheData(null, true);
        }

        //发送所有日志文件
        this.sendAllLocalLogFilesToSvr();

        //上传所有的内存缓存并清空，如果失败则缓存到文件
        this.sendCachedRealLogsToSvr();

        AnalyticsLog.info("JA.AnalyticsMessages", "uploadDataToSvrInWorker: end");
    }

    /**
     * Handler for UPLOAD_LAST_FILES: sends files from earlier sessions and skips any whose path
     * contains the current session id; with an empty session id, every file is sent.
     */
    private void uploadLastFiles() {
        // 获取文件路径
        AnalyticsLog.debug("JA.AnalyticsMessages", "uploadLastFiles: enter");
        String dirPath = JJDataUtils.getDataDirPath(this.context);

        List<String> fileNameList = FileUtils.listFileNames(dirPath);
        int len = fileNameList.size();
        //上传统计日志
        for (int i = 0; i < len; i++) {
            final String DataDirPath = dirPath + File.separator;
            String filePath = DataDirPath + fileNameList.get(i);
            // 排除当前sessionid一样的文件
            String curSessionID = SdkConfig.getInstance(context).getSessionId();
            if (TextUtils.isEmpty(curSessionID) || (filePath.indexOf(curSessionID) == -1)) {
                AnalyticsLog.debug("JA.AnalyticsMessages", "uploadLastFiles: file: " + filePath);
                sendData2Srv(filePath);
            } else {
                AnalyticsLog.debug("JA.AnalyticsMessages", "uploadLastFiles: file: " + filePath + ", curSessionID: " + curSessionID + ", file is not lastFiles and skip!");
            }
        }
        AnalyticsLog.debug("JA.AnalyticsMessages", "uploadLastFiles: end");
    }

    /**
     * Writes each chunk in cacheEventList to its own fresh file with the device header in front,
     * then clears the list, the open buffer and the byte count whatever each write returned.
     * Chunks already start with the splitter, so header plus chunk has the layout writeFile
     * produces.
     */
    private void writeCacheDataToFile() {
        if (cacheEventList.isEmpty()) {
            return;
        }

        int len = cacheEventList.size();
        for(int i = 0; i < len; ++i) {
            //根据日志生成规则，计算当前要写入的文件名字并获得
            String dataFilePath = genCacheDataFile();
            AnalyticsLog.debug("JA.AnalyticsMessages", "writeCacheDataToFile: write file:" + dataFilePath);

            JSONObject ret = SdkConfig.getInstance(context).buildEvent("global"); //构建数据头部信息
            JSONObject json = JsonUtils.toJsonObject(SdkConfig.getInstance(context).getDeviceParams());
            JsonUtils.putAll(ret, json);
            String content = "";
            content += json.toString();

            //缓存内容以分隔符开头，直接拼接在头部信息之后
            content += cacheEventList.get(i);
            AnalyticsLog.debug("JA.AnalyticsMessages", "writeCacheDataToFile: write content size:" + content.getBytes().length + "B, " + content.getBytes().length / 1024 +"KB");
            AnalyticsLog.debug("JA.AnalyticsMessages", "writeCacheDataToFile: write content:" + content);

            if (false == FileUtils.writeText(dataFilePath, content, true)) {
                AnalyticsLog.error("JA.AnalyticsMessages", "writeCacheDataToFile: write file failed！ file:" + dataFilePath);
                continue;
            }
            AnalyticsLog.debug("JA.AnalyticsMessages", "writeCacheDataToFile: end and success！ file:" + dataFilePath);
        }

        cacheEventList.clear();
        cacheEventString = "";
        cacheDataSize = 0;
    }

    /**
     * Returns the path of an empty session file: the current one if it is missing or zero bytes,
     * otherwise sessionId-(fileIndex + 1), created here. With fileIndex 0 and a non-empty
     * sessionId file, the result is sessionId-1 and fileIndex becomes 1.
     */
    private String genCacheDataFile() {
        String dirPath = JJDataUtils.getDataDirPath(this.context);
        AnalyticsLog.debug("JA.AnalyticsMessages", " genCacheDataFile genCacheDataFile path:" + dirPath);

        //根据日志生成规则，计算当前要写入的文件名字并获得
        final String DataDirPath = dirPath + File.separator;

        //生成当前sessionID的文件名
        String dataFilePath = DataDirPath + SdkConfig.getInstance(context).getSessionId();
        // The index is shared with writeFile, so later direct writes continue in the last file the
        // cache wrote.
        if (fileIndex > 0) {
            dataFilePath += "-";
            dataFilePath += String.valueOf(fileIndex);
        }

        long fileSize = 0;
        //如果文件不存在则创建文件
        if (!FileUtils.fileExists(dataFilePath)) {
            FileUtils.createFile(dataFilePath);
        } else {
            fileSize = FileUtils.getFileSize(dataFilePath);
        }

        // 已有内容的文件不再写入，生成新文件
        if (fileSize > 0) {
            fileIndex += 1;
            dataFilePath = DataDirPath + SdkConfig.getInstance(context).getSessionId();

            // 生成新日志文件，该文本末尾添加序列号
            dataFilePath += "-";
            dataFilePath += String.valueOf(fileIndex);

            FileUtils.createFile(dataFilePath);
            Log.i("JA.AnalyticsMessages", "genCacheDataFile: ignore old file and new file: " + dataFilePath);
        }
        return dataFilePath;
    }

    // 对通用结果进行URL修改
    String appendCommonParams(String uploadUrl) {
        // "?" is always added before the common parameters, so the result expects uploadUrl to
        // carry no query of its own.
        String commonParams = buildCommonParams();
        return uploadUrl + "?" + commonParams;
    }

    String buildCommonParams() {
        // Fixed query fields plus the app id from SdkConfig; used for both the config URL and
        // upload URLs.
        return "AppName=Open&OSType=android&AppVer=2&AppId=" + SdkConfig.getInstance(context).getAppId();
    }

    /**
     * isTestMode picks the test endpoints (set by openTestMode) and isDomestic picks the
     * region. A value under the matching prefs key overrides the default. Parameters are appended
     * with no separator, so the server URL must end in "?" or "&" as the defaults do.
     */
    String getConfigUrl() {
        String configURL = "";
        String serverUrl = "";
        Log.e("JA.AnalyticsMessages", "environment: " + (SdkConfig.getInstance(this.context).isDomestic() ? "domestic": "overseas") + "  mode:" + (SdkConfig.getInstance(this.context).isTestMode() ? "test mode": "product mode"));
        if(SdkConfig.getInstance(this.context).isTestMode()) {
            if(SdkConfig.getInstance(this.context).isDomestic())
                serverUrl = getStringFromPrefs("jjanalyticssdk_config_server_url_test", "https://config-cn.example/v1/open/test/controller?");
            else
                serverUrl = getStringFromPrefs("jjanalyticssdk_hp_config_server_url_test", "https://config-intl.example/v1/open/test/controller?");
        } else {
            if(SdkConfig.getInstance(this.context).isDomestic())
                serverUrl = getStringFromPrefs("jjanalyticssdk_config_server_url", "https://config-cn.example/v1/open/controller?");
            else
                serverUrl = getStringFromPrefs("jjanalyticssdk_hp_config_server_url", "https://config-intl.example/v1/open/controller?");
        }
        configURL = serverUrl + buildCommonParams();
        Log.i("JA.AnalyticsMessages", "generateGetConfigureURL : " + configURL);
        return configURL;
    }

    /**
     * Delegates to JJDataUtils on the caller's thread.
     */
    public String getDeviceId() {
        return JJDataUtils.getDeviceId(context);
    }

    /**
     * Runs getDeviceParams on the caller's thread, not through the worker.
     */
    public String getDeviceInfo() {
        return JsonUtils.mapToJsonStr(SdkConfig.getInstance(context).getDeviceParams());
    }

    /**
     * Switches SdkConfig to test mode and shows a toast naming the domestic or overseas test
     * environment; getConfigUrl reads the mode the next time GET_CONFIG runs.
     */
    public void openTestMode() {
        Log.i("JA.AnalyticsMessages", "openTestMode called");
        SdkConfig.getInstance(context).openTestMode();
        ToastUtils.showToast(context, "JJAnalyticsSDK 当前为" + (SdkConfig.getInstance(this.context).isDomestic() ? "国内" : "海外") + "测试环境");
    }

    /**
     * Reads override keys from the "cn.jj.jjopsdks.cfg" preferences file; a null context or empty
     * key returns the default without opening preferences.
     */
    String getStringFromPrefs(String key, String defaultvalue) {
        if (context != null) {
            if (TextUtils.isEmpty(key)) {
                return defaultvalue;
            }

            SharedPreferences prefs = context.getSharedPreferences("cn.jj.jjopsdks.cfg", Context.MODE_PRIVATE);
            return prefs.getString(key, defaultvalue);
        }
        return defaultvalue;
    }

    /**
     * Codes must stay distinct, because hasMessage, removeMessages and the duplicate check in
     * sendMessageDelayed all match on what alone.
     */
    private static class MessageType {
        //事件相关
        static final int ADD_DATA_TO_FILE = 5; //事件类型
        static final int LOAD_DEVICE_PARAMS = 15;
        //SDK交换相关
        static final int GET_CONFIG = 3; //获取服务器配置信息
        static final int UPLOAD_LAST_FILES = 4; //上传之前会话的日志文件
        static final int SEND_DATA = 7; //发送统计数据
        static final int REALTIME_UPLOAD_DATA = 8; //上传本地日志文件
        //文件日志处理相关
        static final int ADD_CACHES_DATA_TO_FILE = 9; //先放内存缓存后写文件
        static final int ADD_DATA_TO_RAM = 10; //接入方要求实时上报
        static final int UPLOAD_DATA = 11; //发送原始数据包
        static final int ADD_DATA_MAC_ADDR_ENABLED = 12; //设置是否包含MAC地址
        //配置项处理
        static final int SET_CHANNEL = 13; //上报渠道信息
        static final int SET_SEND_DATA_ONLY_WIFI = 14; //设置是否仅wifi上传日志
    }

    /**
     * Owns the worker thread. lock guards handler, which quit sets to null for good; afterwards
     * the send methods log and drop.
     */
    private class MessageWorker {
        private final Object lock = new Object();
        private Handler handler;

        public MessageWorker() {
            // The thread runs at minimum priority and is started before getLooper, which blocks
            // until the looper exists.
            HandlerThread thread = new HandlerThread("cn.jj.analytics.core.AnalyticsMessages.Worker",
                    Thread.MIN_PRIORITY);
            thread.start();
            handler = new WorkerHandler(thread.getLooper());
        }

        /**
         * Looper.quit discards every pending message, timers included, so none of them run.
         */
        public void quit() {
            AnalyticsLog.debug("JA.AnalyticsMessages", "quit: handler thread");
            synchronized (lock) {
                handler.getLooper().quit();
                handler = null;
            }
        }

        /**
         * Immediate sends have no duplicate check, so repeated calls queue repeated work.
         */
        public void sendMessage(Message msg) {
            synchronized (lock) {
                if (handler == null) {
                    Log.i("JA.AnalyticsMessages",
                            "Dead worker dropping a message: " + msg.what);
                } else {
                    handler.sendMessage(msg);
                }
            }
        }

        /**
         * Unlike sendMessage, this drops msg when any message with the same code is already
         * queued, delayed or not. A timer rearmed from its own handler goes through, while a
         * pending message of that code blocks it.
         */
        public void sendMessageDelayed(Message msg, long delay) {
            synchronized (lock) {
                if (handler == null) {
                    Log.i("JA.AnalyticsMessages",
                            "Dead worker dropping a message: " + msg.what);
                } else {
                    // 同类消息已在队列中时不再重复发送
                    if (!handler.hasMessages(msg.what)) {
                        handler.sendMessageDelayed(msg, delay);
                    }
                }
            }
        }

        /**
         * False after quit, since handler is then null.
         */
        public boolean hasMessage(int msgID) {
            synchronized (lock) {
                return handler != null && handler.hasMessages(msgID);
            }
        }

        private class WorkerHandler extends Handler {
            public WorkerHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                // Each RuntimeException from a handler method, such as a bad cast or number
                // format, is logged and swallowed, so the looper keeps serving later messages.
                try {
                    switch (msg.what) {
                        case MessageType.GET_CONFIG:
                            getConfig();
                            break;
                        case MessageType.UPLOAD_LAST_FILES:
                            uploadLastFiles();
                            break;
                        case MessageType.ADD_DATA_TO_FILE: {
                            JSONObject eventJson = (JSONObject) msg.obj;
                            // arg1 1 forces a cache flush, and msg.obj may be null for a pure
                            // flush.
                            addDataToFile(eventJson, 1 == msg.arg1);
                        }
                        break;

                        case MessageType.SEND_DATA:
                            checkSendDataInterval();
                            break;
                        case MessageType.REALTIME_UPLOAD_DATA:
                            realtimeUploadData();
                            break;
                        case MessageType.ADD_CACHES_DATA_TO_FILE:
                            checkWriteCacheToFileInterval();
                            break;
                        case MessageType.ADD_DATA_TO_RAM: {
                            JSONObject eventJson = (JSONObject) msg.obj;
                            addDataToRAMInWorker(eventJson);
                        }
                        break;

                        case MessageType.UPLOAD_DATA:
                            uploadDataToSvrInWorker();
                            break;

                        case MessageType.SET_CHANNEL: {
                            String channel = (String) msg.obj;
                            SdkConfig.getInstance(context).setChannel(channel);
                        }
                        break;

                        case MessageType.SET_SEND_DATA_ONLY_WIFI: {
                            // obj is the Integer boxed by setSendDataOnlyWifi.
                            int onlyWifi = (Integer) msg.obj;
                            if (onlyWifi == 1) {
                                sendOnlyWifi = true;
                            } else {
                                sendOnlyWifi = false;
                            }
                        }
                        break;

                        case MessageType.LOAD_DEVICE_PARAMS:
                            // Runs getDeviceParams on the worker thread and discards the result.
                            SdkConfig.getInstance(context).getDeviceParams();
                            break;

                        case MessageType.ADD_DATA_MAC_ADDR_ENABLED:
                            SdkConfig.getInstance(context).setMacAddrEnabled(msg.arg1 == 1 ? true : false);
                            break;

                        default:
                            Log.e("JA.AnalyticsMessages", "handleMessage: invalid message: " + String.valueOf(msg.what));
                            break;
                    }
                } catch (RuntimeException e) {
                    Log.i("JA.AnalyticsMessages", "Worker threw an unhandled exception", e);
                }
            }
        }
    }
}
