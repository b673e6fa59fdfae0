/*
 * Wraps one shared Gson instance, set to a fixed date pattern, for turning objects into JSON and
 * back. The string serialisers do not throw: null input gives {}, and a failed conversion is
 * logged and returns {}, or [] for collections, iterators, enumerations and arrays. The parsers
 * return null for empty input or on a parse error, logging the error.
 */
package com.galbetro.emp.jjgame.utils;

import android.util.Log;

import cn.jj.sdkcomtools.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class GSONUtils {
    public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss SSS";

    public static final String EMPTY_JSON = "{}";

    public static final String EMPTY_JSON_ARRAY = "[]";

    /**
     * Gson instances are thread-safe, so this one static instance is shared by every call.
     */
    private static final Gson gson = new GsonBuilder().setDateFormat(DEFAULT_DATE_PATTERN).create();

    /**
     * A non-null typeOfSrc is used for serialisation and keeps generic element types; null falls
     * back to the object's runtime class.
     */
    public static String toJson(Object src, Type typeOfSrc, Double argVersion) {
        if (src == null) {
            return EMPTY_JSON;
        }
        String jsonStr = EMPTY_JSON;
        try {
            if (typeOfSrc != null) {
                jsonStr = gson.toJson(src, typeOfSrc);
            } else {
                jsonStr = gson.toJson(src);
            }
        } catch (Exception e) {
            Log.w("toJson",
                    "目标对象 " + src.getClass().getName() + " 转换 JSON 字符串时，发生异常！" + e);
            if (src instanceof Collection || src instanceof Iterator || src instanceof Enumeration
                    || src.getClass().isArray()) {
                jsonStr = EMPTY_JSON_ARRAY;
            }
        }
        return jsonStr;
    }

    public static String toJson(Object src, Double version) {
        return toJson(src, null, version);
    }

    /**
     * Unlike the string forms, a null src yields Gson's JsonNull, and exceptions are not caught.
     */
    public static JsonElement toJson(Object src) {
        return gson.toJsonTree(src);
    }

    /**
     * A TypeToken carries generic types such as List<Foo> that a Class cannot. Input that
     * StringUtils.isEmptyString judges empty returns null before any parsing.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        if (StringUtils.isEmptyString(json))
            return null;
        T object = null;
        try {
            object = gson.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            Log.e("fromJson", json + " 无法转换为 " + typeToken.getRawType().getName() + " 对象!", e);
        }
        return object;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (StringUtils.isEmptyString(json))
            return null;
        T object = null;
        try {
            object = gson.fromJson(json, clazz);
        } catch (Exception e) {
            Log.e("fromJson", json + " 无法转换为 " + clazz.getName() + " 对象!", e);
        }
        return object;
    }
}
