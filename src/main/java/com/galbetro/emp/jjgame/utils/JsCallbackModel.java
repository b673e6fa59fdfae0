/*
 * Plain holder for a callback id, a callback name and returned data.
 */
package com.galbetro.emp.jjgame.utils;

class JsCallbackModel {
    /**
     * 回调的id
     */
    String funId;

    /**
     * 回调的名称
     */
    String funName;

    /**
     * 返回的数据
     */
    String funData;
}
