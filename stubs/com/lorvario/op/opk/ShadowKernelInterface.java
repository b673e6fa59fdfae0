/*
 * Stand-in for the maker's native kernel library behind KernelInterface (and for the platform
 * server it talks to), which can't be had here. It is a Robolectric shadow of KernelInterface's
 * native methods that the project calls, listed under shadows= in robolectric.properties. It
 * keeps the KernelEventCallback it is given, answers open with a connect event, and answers each
 * request from a worker thread through OnNotifyMsg(protocol, code, bytes), with a reply computed
 * from the request. Goods come from standin/kernel/pay_conf.json, the platform's settings from
 * server_config.json and sdk_config.json beside it; "{platform}" in them becomes the address of
 * this machine's platform stand-in server (system property jjgame.platform.url).
 */
package com.lorvario.op.opk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import standin.Accounts;
import standin.Tickets;

@Implements(KernelInterface.class)
public class ShadowKernelInterface {
    public static final String PLATFORM_URL_PROPERTY = "jjgame.platform.url";
    /**
     * LoginType of an account that came in through a partner (channel).
     */
    public static final int LOGIN_TYPE_PARTNER = 5;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "kernel");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() / 1000);

    private static KernelEventCallback callback;
    private static JSONObject deviceInfo;
    private static boolean inited;
    private static boolean open;
    private static JSONObject currentUser;
    private static final Map<String, JSONObject> ORDERS = new HashMap<>();
    private static final Map<String, String> EVENTS = new HashMap<>();

    @Resetter
    public static synchronized void reset() {
        callback = null;
        deviceInfo = null;
        inited = false;
        open = false;
        currentUser = null;
        ORDERS.clear();
        EVENTS.clear();
    }

    @Implementation
    protected int setSDKNotifyInterface(KernelEventCallback sdkNotifyIF) {
        callback = sdkNotifyIF;
        return 0;
    }

    @Implementation
    protected int setLocalInfoSavePath(String path) {
        return path == null || path.isEmpty() ? KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_PARAM_ERROR : 0;
    }

    @Implementation
    protected int setDeviceInfo(byte[] data) {
        JSONObject info = parse(data);
        if (info == null) {
            return KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_PARAM_ERROR;
        }
        deviceInfo = info;
        return 0;
    }

    @Implementation
    protected int init() {
        if (deviceInfo == null) {
            return KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_INIT_SDK_FAILED;
        }
        inited = true;
        return 0;
    }

    @Implementation
    protected void uninit() {
        inited = false;
        open = false;
    }

    /**
     * Connects (type 2, the proxy), then uploads the device's details; the platform answers with
     * its settings (protocol 6).
     */
    @Implementation
    protected int open() {
        if (!inited) {
            return KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_SDK_UNINIT;
        }
        if (open) {
            return KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_REOPEN_SDK;
        }
        open = true;
        final KernelEventCallback cb = callback;
        WORKER.execute(() -> {
            cb.OnNotifyConnectSuccess(2);
            cb.OnNotifyMsg(59000, 0, bytes(object("Moment", "open sdk").toString()));
            cb.OnNotifyMsg(6, 0, bytes(serverConfig().toString()));
        });
        return 0;
    }

    @Implementation
    protected boolean isOpen() {
        return open;
    }

    @Implementation
    protected void close() {
        if (open) {
            open = false;
            reply(59001, 0, object("Moment", "close sdk"));
        }
    }

    /**
     * The network changed: an open connection drops and is made again.
     */
    @Implementation
    protected void changeNetwork() {
        final KernelEventCallback cb = callback;
        if (open && cb != null) {
            WORKER.execute(() -> {
                cb.OnNotifyDisconnect(2);
                cb.OnNotifyConnectSuccess(2);
            });
        }
    }

    @Implementation
    protected int setSvrInfo(byte type) {
        return 0;
    }

    @Implementation
    protected int setSvrAddrInfo(String svrAddrStr, short port) {
        return svrAddrStr == null || svrAddrStr.isEmpty() ? KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_PARAM_ERROR : 0;
    }

    @Implementation
    protected int setSasAddrInfo(String sasAddrStr, short port) {
        return setSvrAddrInfo(sasAddrStr, port);
    }

    /**
     * The account that logged in last, or that an older install left; null when there is none.
     */
    @Implementation
    protected byte[] getCurrentUserLoginInfo() {
        JSONObject user = currentUser;
        return user == null ? null : bytes(user.toString());
    }

    /**
     * An older install's account becomes the latest one.
     */
    @Implementation
    protected int importOldData(byte[] data) {
        JSONObject old = parse(data);
        if (old == null || old.optInt("UserID", 0) == 0) {
            return KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_PARAM_ERROR;
        }
        JSONObject user = new JSONObject();
        put(user, "UserID", old.optInt("UserID"));
        put(user, "Nickname", old.optString("Nickname", ""));
        put(user, "LoginName", old.optString("LoginName", ""));
        put(user, "LoginType", old.optInt("LoginType", KernelInterface.LOGIN_TYPE_LOGIN));
        currentUser = user;
        return 0;
    }

    @Implementation
    protected int activateDevice(byte[] data) {
        int ret = check(false);
        if (ret == 0) {
            JSONObject res = object("DeviceID", deviceInfo.optString("DeviceID", ""));
            put(res, "ExtendInfo", parse(data) == null ? "" : parse(data).optString("ExtendInfo", ""));
            reply(50, 0, res);
        }
        return ret;
    }

    /**
     * A partner's user: the platform account is made from the partner's ids (protocol 38).
     */
    @Implementation
    protected int allPartnerUserLogin(byte[] data) {
        int ret = check(false);
        JSONObject req = parse(data);
        if (ret == 0 && (req == null || req.optString("PartnerUserID", "").isEmpty())) {
            ret = KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_PARAM_ERROR;
        }
        if (ret != 0) {
            return ret;
        }
        String partnerUser = req.optString("PartnerUserID");
        int partnerId = req.optInt("PartnerID", 0);
        JSONObject user = new JSONObject();
        put(user, "UserID", 10000000 + ((partnerId + ":" + partnerUser).hashCode() & 0x3fffffff) % 90000000);
        put(user, "Nickname", req.optString("Nickname", "").isEmpty() ? "p" + partnerUser : req.optString("Nickname"));
        put(user, "LoginName", "ptn" + partnerId + "_" + partnerUser);
        put(user, "LoginType", LOGIN_TYPE_PARTNER);
        put(user, "PartnerID", partnerId);
        put(user, "PartnerUserID", partnerUser);
        currentUser = user;

        JSONObject res = copy(user);
        put(res, "sys_time", System.currentTimeMillis() / 1000);
        JSONObject event = object("FuncName", "PartnerLogin");
        put(event, "LoginType", LOGIN_TYPE_PARTNER);
        put(event, "UserID", user.optInt("UserID"));
        put(event, "Result", 0);
        reply(59005, 0, event);
        reply(38, 0, res);
        return 0;
    }

    /**
     * Partner accounts are full accounts: GuestState 0 (protocol 32).
     */
    @Implementation
    protected int getAccountState() {
        int ret = check(true);
        if (ret == 0) {
            JSONObject res = object("UserID", currentUser.optInt("UserID"));
            put(res, "GuestState", 0);
            reply(32, 0, res);
        }
        return ret;
    }

    /**
     * Whether the account asked to be closed and may still withdraw (protocol 58).
     */
    @Implementation
    protected int queryAccountCalmState(byte[] data) {
        int ret = check(true);
        if (ret == 0) {
            JSONObject res = object("UserID", currentUser.optInt("UserID"));
            put(res, "CalmState", Accounts.isClosing(currentUser.optString("UserID")) ? 1 : 0);
            reply(58, 0, res);
        }
        return ret;
    }

    /**
     * A new single-use SSO ticket for the account (protocol 20).
     */
    @Implementation
    protected int getTicket() {
        int ret = check(true);
        if (ret == 0) {
            String ticket = UUID.randomUUID().toString().replace("-", "");
            Tickets.issue(ticket, currentUser.optInt("UserID"));
            JSONObject res = object("Ticket", ticket);
            put(res, "TicketCreateTime", String.valueOf(System.currentTimeMillis() / 1000));
            reply(20, 0, res);
        }
        return ret;
    }

    /**
     * A token that carries the account for the game's server (protocol 106).
     */
    @Implementation
    protected int getAOSToken(byte[] data) {
        int ret = check(true);
        if (ret == 0) {
            JSONObject req = parse(data);
            long now = System.currentTimeMillis() / 1000;
            JSONObject res = object("Token", UUID.randomUUID().toString().replace("-", ""));
            put(res, "UserID", currentUser.optInt("UserID"));
            put(res, "AppID", req == null ? "" : req.optString("AppID", ""));
            put(res, "CreateTime", now);
            put(res, "ExpireTime", now + 7200);
            reply(106, 0, res);
        }
        return ret;
    }

    /**
     * The goods on sale (protocol 211).
     */
    @Implementation
    protected int queryPayConfInfo(byte[] data) {
        int ret = check(false);
        if (ret == 0) {
            reply(211, 0, object("PayConf", payConf().toString()));
        }
        return ret;
    }

    /**
     * An order for goods of the pay configuration (protocol 206): its PayInfo is a query string
     * with the pay parameters each channel reads.
     */
    @Implementation
    protected int excPayOrderForVirtualGoods(byte[] data) {
        int ret = check(false);
        JSONObject order = parse(data);
        if (ret == 0 && (order == null || order.optInt("GoodsID", 0) == 0)) {
            ret = KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_PARAM_ERROR;
        }
        if (ret != 0) {
            return ret;
        }
        JSONObject goods = findGoods(order.optInt("GoodsID"));
        if (goods == null) {
            reply(206, KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_NO_DATA, object("GoodsID", order.optInt("GoodsID")));
            return 0;
        }
        String orderId = "JJ" + SEQUENCE.incrementAndGet();
        int amount = Math.max(1, order.optInt("GoodsAmount", 1));
        int cents = goods.optInt("MoneyAmount", 0) * amount;
        String yuan = String.format(java.util.Locale.US, "%d.%02d", cents / 100, cents % 100);
        String name = goods.optString("GoodsName", "");
        String appOrder = order.optString("AppOrder", "");
        long now = System.currentTimeMillis();
        String[][] pairs = {
                {"OrderID", orderId}, {"Price", yuan}, {"Title", name}, {"thirdpay", ""}, {"Userdata", orderId},
                {"cpOrderNum", orderId}, {"subject", name}, {"totalFee", yuan}, {"dealPrice", yuan},
                {"Currency", goods.optString("MoneyName", "")}, {"Rate", "1.0"}, {"ProductName", name},
                {"Amount", String.valueOf(cents / 100)}, {"AppData", orderId},
                {"product_subject", name}, {"app_id", deviceInfo.optString("init_appID", "")},
                {"user_info", currentUser == null ? "" : currentUser.optString("UserID", "")},
                {"total_price", yuan}, {"cp_order_id", orderId}, {"product_id", goods.optString("ProductID", "")},
                {"product_body", name}, {"pay_type", String.valueOf(order.optInt("PayType", 0))},
                {"create_time", String.valueOf(now)}, {"sign", Integer.toHexString((orderId + yuan).hashCode())},
                {"signType", "md5"}};
        StringBuilder payInfo = new StringBuilder();
        for (String[] pair : pairs) {
            payInfo.append(payInfo.length() == 0 ? "" : "&").append(pair[0]).append('=').append(pair[1]);
        }
        JSONObject record = object("OrderID", orderId);
        put(record, "AppOrder", appOrder);
        put(record, "GoodsID", goods.optInt("GoodsID"));
        put(record, "OrderStatus", 0);
        put(record, "UserID", currentUser == null ? "" : currentUser.optString("UserID"));
        synchronized (ShadowKernelInterface.class) {
            ORDERS.put(orderId, record);
        }
        JSONObject res = object("PayInfo", payInfo.toString());
        put(res, "OrderID", orderId);
        reply(206, 0, res);
        return 0;
    }

    /**
     * An order's state (protocol 210): 0 unpaid; the channels' billing here never pays.
     */
    @Implementation
    protected int queryPayOrderInfo(byte[] data) {
        int ret = check(false);
        JSONObject req = parse(data);
        if (ret == 0 && req == null) {
            ret = KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_PARAM_ERROR;
        }
        if (ret == 0) {
            String id = req.optString("SPOrderID", "");
            JSONObject order = null;
            synchronized (ShadowKernelInterface.class) {
                for (JSONObject candidate : ORDERS.values()) {
                    if (id.equals(candidate.optString("OrderID")) || id.equals(candidate.optString("AppOrder"))) {
                        order = candidate;
                    }
                }
            }
            if (order == null) {
                reply(210, KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_NO_DATA, object("SPOrderID", req.optString("SPOrderID", "")));
            } else {
                reply(210, 0, copy(order));
            }
        }
        return ret;
    }

    /**
     * The platform's settings that changed since the version asked about (protocol 60).
     */
    @Implementation
    protected int getSDKConfigUpdate(byte[] data) {
        int ret = check(false);
        if (ret == 0) {
            reply(60, 0, sdkConfig());
        }
        return ret;
    }

    @Implementation
    protected int uploadExcpInfo(byte[] data) {
        return data == null ? KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_PARAM_ERROR : 0;
    }

    /**
     * Stores the data under its tag (protocol 51): {"Tag": ..., ...}.
     */
    @Implementation
    protected int modifyEventByTag(byte[] data) {
        int ret = check(true);
        JSONObject req = parse(data);
        if (ret == 0 && (req == null || req.optString("Tag", "").isEmpty())) {
            ret = KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_PARAM_ERROR;
        }
        if (ret == 0) {
            synchronized (ShadowKernelInterface.class) {
                EVENTS.put(currentUser.optInt("UserID") + "/" + req.optString("Tag"), req.toString());
            }
            reply(51, 0, object("Tag", req.optString("Tag")));
        }
        return ret;
    }

    /**
     * What was stored under the tag (protocol 52); an unknown tag finds nothing.
     */
    @Implementation
    protected int queryEventByTag(byte[] data) {
        int ret = check(true);
        JSONObject req = parse(data);
        if (ret == 0 && (req == null || req.optString("Tag", "").isEmpty())) {
            ret = KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_PARAM_ERROR;
        }
        if (ret == 0) {
            String stored;
            synchronized (ShadowKernelInterface.class) {
                stored = EVENTS.get(currentUser.optInt("UserID") + "/" + req.optString("Tag"));
            }
            if (stored == null) {
                reply(52, KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_NO_DATA, object("Tag", req.optString("Tag")));
            } else {
                reply(52, 0, parse(bytes(stored)));
            }
        }
        return ret;
    }

    /**
     * A common request {"FuncID", "Payload"} (protocol 53): the platform takes the payload and
     * answers {"FuncID", "Resp"} with it under AppBiz.
     */
    @Implementation
    protected int commonRequest(byte[] data) {
        int ret = check(false);
        JSONObject req = parse(data);
        if (ret == 0 && (req == null || req.optInt("FuncID", 0) == 0)) {
            ret = KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_PARAM_ERROR;
        }
        if (ret != 0) {
            return ret;
        }
        String payload = req.optString("Payload", "");
        JSONObject payloadObj = parse(bytes(payload));
        JSONObject resp = object("Result", 0);
        switch (req.optInt("FuncID")) {
            case 10001:
                put(resp, "Commodities", goods(null));
                break;
            case 10002:
                if (currentUser == null) {
                    return KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_NO_LOGIN;
                }
                put(resp, "Limits", goods(currentUser.optString("UserID")));
                break;
            case 10014:
                double lon = payloadObj == null ? Double.NaN : payloadObj.optDouble("Longitude");
                double lat = payloadObj == null ? Double.NaN : payloadObj.optDouble("Latitude");
                if (Double.isNaN(lon) || Double.isNaN(lat)) {
                    return KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_PARAM_ERROR;
                }
                put(resp, "Longitude", lon);
                put(resp, "Latitude", lat);
                put(resp, "Country", lon >= 73 && lon <= 135 && lat >= 18 && lat <= 54 ? "CN" : "");
                break;
            case 10041:
                put(resp, "Notices", parse(bytes(resource("server_config.json"))).optJSONArray("notices"));
                break;
            default:
                put(resp, "AppBiz", payloadObj != null ? payloadObj : payload);
                break;
        }
        JSONObject res = object("FuncID", req.optInt("FuncID"));
        put(res, "Resp", resp.toString());
        reply(53, 0, res);
        return 0;
    }

    /**
     * 0 when a request may go to the platform: initialised, connected, and logged in if asked.
     */
    private static int check(boolean needLogin) {
        if (!inited) {
            return KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_SDK_UNINIT;
        }
        if (!open) {
            return KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_MODULE_NO_CONNECT_SVR;
        }
        if (needLogin && currentUser == null) {
            return KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_NO_LOGIN;
        }
        return 0;
    }

    private static void reply(final int protocol, final int code, final Object body) {
        final KernelEventCallback cb = callback;
        if (cb == null) {
            return;
        }
        final byte[] data = bytes(body.toString());
        WORKER.execute(() -> cb.OnNotifyMsg(protocol, code, data));
    }

    /**
     * The platform's settings for this device; cache_update tells whether its SDK settings are
     * older than the platform's.
     */
    private static JSONObject serverConfig() {
        JSONObject config = parse(bytes(platform(resource("server_config.json"))));
        String serverVersion = parse(bytes(resource("sdk_config.json"))).optString("version");
        put(config, "cache_update", !serverVersion.equals(deviceInfo.optString("ConfigVersion", "")));
        return config;
    }

    private static JSONObject sdkConfig() {
        JSONObject config = parse(bytes(platform(resource("sdk_config.json"))));
        JSONObject res = object("version", config.optString("version"));
        put(res, "content", config.optJSONObject("content").toString());
        return res;
    }

    private static JSONArray payConf() {
        try {
            return new JSONArray(resource("pay_conf.json"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The goods on sale; for an account, with how many it may still buy (DayLimit less its
     * orders).
     */
    private static JSONArray goods(String userId) {
        JSONArray list = new JSONArray();
        for (JSONObject item : allGoods()) {
            JSONObject entry = object("GoodsID", item.optInt("GoodsID"));
            put(entry, "GoodsName", item.optString("GoodsName"));
            if (userId == null) {
                put(entry, "MoneyAmount", item.optInt("MoneyAmount"));
                put(entry, "ProductID", item.optString("ProductID"));
            } else {
                int bought = 0;
                synchronized (ShadowKernelInterface.class) {
                    for (JSONObject order : ORDERS.values()) {
                        if (userId.equals(order.optString("UserID")) && order.optInt("GoodsID") == item.optInt("GoodsID")) {
                            bought++;
                        }
                    }
                }
                put(entry, "Remain", Math.max(0, item.optInt("DayLimit") - bought));
            }
            list.put(entry);
        }
        return list;
    }

    private static JSONObject findGoods(int goodsId) {
        for (JSONObject item : allGoods()) {
            if (item.optInt("GoodsID") == goodsId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Every goods of every quotation of every pay method.
     */
    private static List<JSONObject> allGoods() {
        List<JSONObject> all = new ArrayList<>();
        JSONArray conf = payConf();
        for (int i = 0; i < conf.length(); i++) {
            JSONArray quotations = conf.optJSONObject(i).optJSONArray("QuotationTable");
            for (int j = 0; quotations != null && j < quotations.length(); j++) {
                JSONArray goods = quotations.optJSONObject(j).optJSONArray("GoodsTable");
                for (int k = 0; goods != null && k < goods.length(); k++) {
                    all.add(goods.optJSONObject(k));
                }
            }
        }
        return all;
    }

    private static String platform(String text) {
        String url = System.getProperty(PLATFORM_URL_PROPERTY, "http://127.0.0.1:8766/");
        return text.replace("{platform}", url.endsWith("/") ? url : url + "/");
    }

    private static String resource(String name) {
        try (InputStream in = ShadowKernelInterface.class.getResourceAsStream("/standin/kernel/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject parse(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject copy(JSONObject obj) {
        return parse(bytes(obj.toString()));
    }

    private static JSONObject object(String key, Object value) {
        JSONObject obj = new JSONObject();
        put(obj, key, value);
        return obj;
    }

    private static void put(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
