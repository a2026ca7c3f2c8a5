package com.norvenor.live.wallpapers.network.download;

import java.io.File;

/**
 * Download events, all delivered on the main thread. path is the target path the download was
 * started with, so one listener can tell several downloads apart.
 */
public interface DownloadListener {
    /**
     * progress runs from 0 to 100.
     */
    void onProgress(String path, int progress);

    /**
     * DownloadUtil sends this after a progress of 100, and file is the File at path.
     */
    void onSuccess(String path, File file);

    /**
     * msg can be null when the exception it came from had no message.
     */
    void onFailure(String path, String msg);
}
