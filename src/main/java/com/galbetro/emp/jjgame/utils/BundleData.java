/*
 * One waiting download request: its URL, the folder it unpacks under, the bundle name used as its
 * key, and the expected MD5.
 */
package com.galbetro.emp.jjgame.utils;

class BundleData {
    String url;
    String saveFilePath;
    String bundleName;
    String bundleMd5New;

    public BundleData(String url, String saveFilePath, String bundleName, String bundleMd5New) {
        this.url = url;
        this.saveFilePath = saveFilePath;
        this.bundleName = bundleName;
        this.bundleMd5New = bundleMd5New;
    }
}
