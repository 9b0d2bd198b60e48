/*
 * Starts the X5 WebView core through QbSdk and signals readiness by setting a static flag and
 * sending a local broadcast with action X5_INIT_ACTION. Readiness comes when the X5 core is
 * already usable, when no core download is needed, or when a downloaded core finishes installing.
 */
package com.evdelix.h5microdalanshell.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.evdelix.union.dl_common.utils.LogUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;

public class X5Util {

    public static final String X5_INIT_ACTION = "x5_init";

    /**
     * Never cleared, so once set it stays true for the life of the process.
     */
    private static boolean X5_INIT_FLAG = false;

    public static void loadX5(Context context) {
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                LogUtil.e("onViewInitFinished: " + isX5Core);
                if (isX5Core) {
                    x5InitFinish(context);
                } else {
                    // Readiness is also signalled when the X5 core is not in use and no download
                    // is needed, so isX5Init does not prove the X5 core is active.
                    boolean needDownload = TbsDownloader.needDownload(context, TbsDownloader.DOWNLOAD_OVERSEA_TBS);
                    if (needDownload) {
                        TbsDownloader.startDownload(context);
                    } else {
                        x5InitFinish(context);
                    }
                }
            }

            @Override
            public void onCoreInitFinished() {
            }
        };

        // Lets the core download over mobile data, not only over Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(context.getApplicationContext(), callback);

        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
            }

            @Override
            public void onInstallFinish(int i) {
                LogUtil.e("内核下载安装成功: " + i);
                x5InitFinish(context);
            }

            @Override
            public void onDownloadProgress(int i) {
            }
        });

    }

    private static void x5InitFinish(Context context) {
        X5_INIT_FLAG = true;
        Intent intent = new Intent();
        intent.setAction(X5_INIT_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean isX5Init() {
        return X5_INIT_FLAG;
    }
}
