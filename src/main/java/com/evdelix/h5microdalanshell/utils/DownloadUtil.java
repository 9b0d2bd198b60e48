/*
 * Downloads a URL into a file with an HTTP GET on a new thread, and reports start, progress,
 * success or failure through an optional callback. Both download methods end in a DownloadRunnable
 * started on its own Thread. Its run() deletes any old file, creates missing parent directories,
 * checks for status 200, then copies the body in 1024-byte chunks. Every callback goes through
 * ThreadUtil.runOnUiThread. Because run() is off the main thread, each one is posted to the main
 * looper in the order it is issued.
 */
package com.evdelix.h5microdalanshell.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

    /**
     * 下载回调
     */
    public interface OnDownloadCallback {

        /**
         * Fires before the old file is deleted or the connection opens.
         */
        void onStart();

        /**
         * Receives a whole percent, computed after each chunk is written.
         */
        void onProgress(int progress);

        void onSuccess(File file);

        /**
         * The message is "response code :" plus the status for a non-200 reply, or the exception's
         * toString for any IOException.
         */
        void onFail(File file, String message);
    }

    public static void download(String url, String filePath, OnDownloadCallback callback) {
        download(url, new File(filePath), callback);
    }

    public static void download(String url, File file, OnDownloadCallback callback) {

        // Returns at once. Each call starts a separate thread, and nothing orders two downloads to
        // the same file.
        new Thread(new DownloadRunnable(url, file, callback)).start();
    }

    private static class DownloadRunnable implements Runnable {

        /**
         * Both timeouts are in milliseconds, so 10 s for connecting and 10 s for waiting on a
         * read.
         */
        private static final int CONNECT_TIME_OUT = 10000;
        private static final int READ_TIME_OUT = 10000;

        private String mUrl;
        private File mFile;
        private OnDownloadCallback mCallback;

        DownloadRunnable(String url, File file, OnDownloadCallback callback) {
            this.mUrl = url;
            this.mFile = file;
            this.mCallback = callback;
        }

        @Override
        public void run() {
            callbackStart();

            // The old file is removed before the request is made, so a failed download leaves no
            // earlier copy. The results of delete and mkdirs are not checked; a failure there
            // shows up as an IOException from FileOutputStream.
            if (mFile.exists()) {
                mFile.delete();
            }
            File parentFile = mFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }

            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // A malformed URL throws MalformedURLException, which is an IOException, so it
                // reaches the catch and onFail.
                HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
                // 设置 请求方式 请求超时信息
                conn.setRequestMethod("GET");
                conn.setReadTimeout(READ_TIME_OUT);
                conn.setConnectTimeout(CONNECT_TIME_OUT);

                // 判断请求是否成功
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    callbackFail(mFile, "response code :" + conn.getResponseCode());
                    return;
                }

                // 获取返回的数据
                is = conn.getInputStream();
                fos = new FileOutputStream(mFile);
                // 获取文件的总大小
                int total = conn.getContentLength();

                // 定义每次读取数据长度, 进度读取长度
                int len;
                int progress = 0;
                // 定义文件缓冲流
                byte[] buffer = new byte[1024];

                // 当文件 读取到结尾时 返回 -1
                while ((len = is.read(buffer)) != -1) {
                    // 写入文件
                    fos.write(buffer, 0, len);
                    // 记录进度
                    progress += len;
                    //计算百分比并更新
                    int percent = total > 0 ? (int) (progress * 100L / total) : 0;
                    // An unknown or zero length reports 0. The 100L makes the product a long.
                    // With int math, a download past 21,474,836 bytes would overflow. Example: 512
                    // of 2048 bytes gives 25. This fires once per read, so the same percent can
                    // repeat.
                    callbackProgress(percent);
                }
                // Success is posted before finally closes the streams.
                fos.flush();
                callbackSuccess(mFile);
            } catch (IOException e) {
                // Covers connect, read and write errors; bytes already written stay in the file.
                e.printStackTrace();
                callbackFail(mFile, e.toString());
            } finally {
                // 关闭流
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Each callback helper returns quietly when no callback was given, so callers may pass
         * null.
         */
        public void callbackStart() {
            if (mCallback == null) {
                return;
            }
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onStart();
                }
            });
        }

        public void callbackProgress(final int progress) {
            if (mCallback == null) {
                return;
            }
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onProgress(progress);
                }
            });
        }

        public void callbackSuccess(final File file) {
            if (mCallback == null) {
                return;
            }
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onSuccess(file);
                }
            });
        }

        public void callbackFail(final File file, final String message) {
            if (mCallback == null) {
                return;
            }
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onFail(file, message);
                }
            });
        }
    }

}
