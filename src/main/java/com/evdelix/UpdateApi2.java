/*
 * Checks a server update config and, when the game asks, offers a dialog that downloads a new
 * package and opens the system installer. checkUpdate hands the config both to its caller and to a
 * shared TaskQueueListener. showUpdate queues its work on that same listener, so it may be called
 * before the config arrives. The install button runs install, which downloads on a worker thread
 * in download, posts every callback to the main thread through mHandler, then hands the file to
 * openApk. onDestroy closes whatever dialog mDialog still holds.
 */
package com.evdelix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evdelix.download.DownLoadListener;
import com.evdelix.download.dbcontrol.bean.SQLDownLoadInfo;
import com.evdelix.interfaces.IUpdateApi;
import com.evdelix.interfaces.TaskQueueListener;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.UnionUrl;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 游戏内更新：检查更新配置，登录前弹出更新提示，下载并安装新包
 */
public class UpdateApi2 implements IUpdateApi {

    /**
     * Fixed file name, so each download overwrites the previous package in the same folder.
     */
    private static final String APK_NAME = "dlhm_update.apk";

    /**
     * showUpdate 等到 checkUpdate 拿到配置后才执行
     */
    private TaskQueueListener taskQueueListener = new TaskQueueListener();
    /**
     * The last dialog shown, kept only so onDestroy can dismiss it.
     */
    private Dialog mDialog;
    /**
     * Bound to the main looper, so posts from the download thread run on the UI thread whichever
     * thread built this object.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void checkUpdate(Activity activity, final CommonListener commonListener) {
        RequestManager.request(UnionUrl.UPDATE_URL, new HashMap<String, Object>(), new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d("checkUpdate onSuccess: " + jsonObject);
                // A null body becomes an empty object, so queued showUpdate tasks read has_update
                // as 0 through optInt and pass straight through instead of failing.
                JSONObject config = jsonObject == null ? new JSONObject() : jsonObject;
                taskQueueListener.result(config);
                commonListener.result(config);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("checkUpdate onFail: " + code + ", " + msg);
                // 拿不到配置按没有更新处理，登录不被卡住
                taskQueueListener.result(new JSONObject());
                // The caller gets null here, while the queue gets an empty object, so the caller
                // must treat null as a failed check.
                commonListener.result(null);
            }
        });
    }

    @Override
    public void showUpdate(final Activity activity, final CommonListener commonListener) {
        taskQueueListener.addTask(new CommonListener<JSONObject>() {
            @Override
            public void result(JSONObject config) {
                // optInt gives 0 when the key is missing or not a number, so only has_update equal
                // to 1 opens the dialog; any other value hands the config back at once.
                if (config.optInt("has_update") == 1) {
                    showUpdateDialog(activity, config, commonListener);
                } else {
                    commonListener.result(config);
                }
            }
        });
    }

    private void showUpdateDialog(final Activity activity, final JSONObject config, final CommonListener commonListener) {
        // With force equal to 1 the cancel button is hidden, and since only cancel calls
        // commonListener, the dialog then never reports back.
        boolean force = config.optInt("force") == 1;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout and view ids are looked up by resource name at runtime through getId, which gives
        // 0 when the name is not in the package.
        dialog.setContentView(getId(activity, "layout", "dlhm_update_tips_native_dialog"));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // 返回键关不掉：只有取消按钮让玩家继续，强制更新没有取消按钮
        dialog.setCancelable(false);
        TextView content = dialog.findViewById(getId(activity, "id", "dlhm_tv_update_content"));
        content.setText(config.optString("content"));
        View cancel = dialog.findViewById(getId(activity, "id", "dlhm_update_cancel"));
        cancel.setVisibility(force ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then hands the config back so the caller can continue.
                dialog.dismiss();
                commonListener.result(config);
            }
        });
        final TextView installView = dialog.findViewById(getId(activity, "id", "dlhm_update_install"));
        installView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeated taps cannot start parallel downloads into the same file;
                // onSuccess and onError enable it again.
                installView.setEnabled(false);
                install(activity, config.optString("download_url"), new DownLoadListener() {
                    @Override
                    public void onStart(SQLDownLoadInfo downLoadInfo) {
                    }

                    @Override
                    public void onProgress(SQLDownLoadInfo downLoadInfo, boolean indeterminate) {
                        if (!indeterminate) {
                            // Integer percent, multiplied before dividing: 4096 of 16384 bytes
                            // gives 409600 / 16384 = 25. Progress is posted as indeterminate when
                            // the size is 0 or unknown, which also keeps this line from dividing
                            // by zero.
                            installView.setText(downLoadInfo.getDownloadSize() * 100 / downLoadInfo.getFileSize() + "%");
                        }
                    }

                    @Override
                    public void onStop(SQLDownLoadInfo downLoadInfo, boolean flag) {
                    }

                    @Override
                    public void onSuccess(SQLDownLoadInfo downLoadInfo) {
                        // Enabled again after success, so a later tap downloads anew and reopens
                        // the installer.
                        installView.setEnabled(true);
                    }

                    @Override
                    public void onError(SQLDownLoadInfo downLoadInfo) {
                        installView.setEnabled(true);
                    }

                    @Override
                    public void onDestroy(SQLDownLoadInfo downLoadInfo) {
                    }
                });
            }
        });
        mDialog = dialog;
        dialog.show();
    }

    /**
     * 下载安装包，下载完成后通过 FileProvider 打开安装。回调都在主线程。
     */
    public void install(final Context context, String url, final DownLoadListener listener) {
        // getExternalFilesDir gives null when external storage is not available, so the internal
        // files folder is used instead.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        final File apk = new File(dir, APK_NAME);
        final SQLDownLoadInfo info = new SQLDownLoadInfo();
        info.setUrl(url);
        info.setFilePath(apk.getAbsolutePath());
        // Called on the caller's thread before the worker starts; every later callback arrives
        // through mHandler.
        listener.onStart(info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(info, apk, listener);
                    // onSuccess runs before openApk, so the button is enabled again before the
                    // installer screen opens.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(info);
                            openApk(context, apk);
                        }
                    });
                } catch (IOException e) {
                    // Only IOException is caught here; this includes the non-2xx status that
                    // download throws.
                    LogUtil.e("update download error: " + e.getMessage());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(info);
                        }
                    });
                }
            }
        }).start();
    }

    private void download(final SQLDownLoadInfo info, File apk, final DownLoadListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
        // Ten-second limits on connecting and on each read; a stall past either ends in
        // IOException and onError.
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        try {
            int code = connection.getResponseCode();
            // Any status outside 200 to 299, such as 404, becomes an IOException before any file
            // is written.
            if (code < 200 || code > 299) {
                throw new IOException("download status: " + code);
            }
            // getContentLength is -1 when the server sends no length, which later marks every
            // progress post as indeterminate.
            info.setFileSize(connection.getContentLength());
            InputStream is = connection.getInputStream();
            OutputStream os = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                int len;
                long done = 0;
                // Each chunk of up to 8192 bytes is written, added to the running count in info
                // and announced with one post.
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    done += len;
                    info.setDownloadSize(done);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable reads info when it runs, not when it was posted, so it
                            // may show a later size than this chunk's.
                            listener.onProgress(info, info.getFileSize() <= 0);
                        }
                    });
                }
            } finally {
                // Output is closed before input; both are closed even when a read or write throws.
                os.close();
                is.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private void openApk(Context context, File apk) {
        // The authority must match a FileProvider declared for this package whose paths cover the
        // file, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".dlhm.fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // READ_URI lets the installer read the content URI; NEW_TASK is needed because context may
        // not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static int getId(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in this package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Override
    public void onDestroy(Context activity) {
        // A dialog still showing is dismissed so it does not outlive the activity; mDialog is
        // cleared either way.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
