/*
 * Callbacks for events of a download: start, progress, stop, success, error and destroy; each
 * receives that download's SQLDownLoadInfo record.
 */
package com.evdelix.download;

import com.evdelix.download.dbcontrol.bean.SQLDownLoadInfo;

public interface DownLoadListener {

    void onStart(SQLDownLoadInfo downLoadInfo);

    void onProgress(SQLDownLoadInfo downLoadInfo, boolean indeterminate);

    void onStop(SQLDownLoadInfo downLoadInfo, boolean flag);

    void onSuccess(SQLDownLoadInfo downLoadInfo);

    void onError(SQLDownLoadInfo downLoadInfo);

    void onDestroy(SQLDownLoadInfo downLoadInfo);

}
