/*
 * Callbacks a DownloadTask reports to: one per final status, plus progress.
 */
package com.galbetro.emp.jjgame.utils;

public interface DownloadListener {
    void onSuccess();

    void onFailed();

    void onPause();

    void onCancle();

    void onProgress(int process);

}
