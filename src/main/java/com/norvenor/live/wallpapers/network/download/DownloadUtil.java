/*
 * Streams an HTTP response body into a file on OkHttp's dispatcher threads and relays progress,
 * success and failure to a DownloadListener through a Handler on the main looper. downloadFile
 * builds the request and enqueues it. The callback writes the body in 8 KB chunks and posts a
 * percentage only when it changes. Every listener call is posted to that one Handler, so listener
 * methods run on the main thread in the order they were posted. All downloads on an instance share
 * one OkHttpClient, and SingletonHolder supplies a shared instance.
 */
package com.norvenor.live.wallpapers.network.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to a given path on OkHttp's background threads and reports back on the main
 * thread, since the listeners update views.
 */
public class DownloadUtil {

    /**
     * The holder class is initialized only when INSTANCE is first read, so the shared DownloadUtil
     * is created lazily and once, under the JVM's class-initialization locking.
     */
    public static class SingletonHolder {
        public static final DownloadUtil INSTANCE = new DownloadUtil();
    }

    private final OkHttpClient client = new OkHttpClient();

    /**
     * A failed download deletes what it had written, so a partial file is never taken for a
     * finished one.
     */
    public void downloadFile(final String url, final String path, final DownloadListener listener) {
        // Bound to the main looper rather than the caller's, so downloadFile may be called from
        // any thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Request request;
        try {
            // OkHttp rejects a malformed URL here with IllegalArgumentException. The failure is
            // still posted, so the caller always hears back through the listener and never through
            // an exception.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            postFailure(mainHandler, path, listener, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(mainHandler, path, listener, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final File file = new File(path);
                try (ResponseBody body = response.body()) {
                    // A non-2xx status yields a message such as "404 Not Found". Nothing has been
                    // written yet, so there is no file to delete.
                    if (!response.isSuccessful() || body == null) {
                        postFailure(mainHandler, path, listener, response.code() + " " + response.message());
                        return;
                    }
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        // The result of mkdirs is ignored; if the directory can't be made, the
                        // FileOutputStream below throws and the catch block reports the failure.
                        parent.mkdirs();
                    }
                    // -1 when the server sends no length.
                    long total = body.contentLength();
                    postProgress(mainHandler, path, listener, 0);
                    long done = 0;
                    int lastProgress = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Without a content length the progress jumps from 0 to 100 at the end.
                            if (total > 0) {
                                // The multiply comes before the divide and is done in long
                                // arithmetic. For total 2,000,000: after 8,192 bytes, 819,200 /
                                // 2,000,000 = 0, so nothing is posted; after 20,480 bytes the
                                // result is 1 and one post is made.
                                int progress = (int) (done * 100 / total);
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    postProgress(mainHandler, path, listener, progress);
                                }
                            }
                        }
                    }
                    // Guarantees a final 100 exactly once. With an unknown length, lastProgress is
                    // still 0 here, so 100 follows straight after the initial 0.
                    if (lastProgress != 100) {
                        postProgress(mainHandler, path, listener, 100);
                    }
                    // Posted only after the inner try has closed the output stream, so the file is
                    // complete when onSuccess runs.
                    mainHandler.post(() -> listener.onSuccess(path, file));
                } catch (IOException e) {
                    // Any progress already posted stays queued ahead of this failure on the same
                    // Handler, so the listener may see some progress before onFailure.
                    file.delete();
                    postFailure(mainHandler, path, listener, e.getMessage());
                }
            }
        });
    }

    private static void postProgress(Handler mainHandler, final String path, final DownloadListener listener, final int progress) {
        mainHandler.post(() -> listener.onProgress(path, progress));
    }

    private static void postFailure(Handler mainHandler, final String path, final DownloadListener listener, final String msg) {
        mainHandler.post(() -> listener.onFailure(path, msg));
    }
}
