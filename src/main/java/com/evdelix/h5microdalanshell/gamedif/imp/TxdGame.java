/*
 * Serves txd_dapu files locally only when the version a request asks for appears in a version
 * JSON. That JSON comes from txd_oldVersion.json in the app data directory, and is downloaded
 * there first if the file is absent. Each request is reduced to a relative local path and a
 * "name":"version" fragment. The fragment is searched for as plain text in the JSON, and the path
 * is returned only on a match.
 */
package com.evdelix.h5microdalanshell.gamedif.imp;

import android.content.Context;
import android.util.Log;

import com.evdelix.h5microdalanshell.gamedif.AbsBaseGame;
import com.evdelix.h5microdalanshell.utils.DownloadUtil;
import com.evdelix.h5microdalanshell.utils.FileUtil;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TxdGame extends AbsBaseGame {

    /**
     * Raw JSON text, searched by substring rather than parsed. It stays null until it is read from
     * disk or set by the download callback.
     */
    private String txdVersionJson;

    public TxdGame(Context context) {
        super(context);
        // Once this file exists, later constructions read it instead of downloading it again.
        File oldVersionFile = new File(context.getApplicationInfo().dataDir, "txd_oldVersion.json");
        if (oldVersionFile.exists()) {
            txdVersionJson = FileUtil.read(oldVersionFile);
            LogUtil.d("txdVersionJson = " + txdVersionJson);
        } else {
            // 本地没有这个文件就请求网络获取
            DownloadUtil.download("https://res.example/txd/txd_dapu/assets/update/oldFileVersion.json", oldVersionFile, new DownloadUtil.OnDownloadCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSuccess(File file) {
                    // Set only when the download succeeds. Lookups made before this, or after a
                    // failed download, return null.
                    txdVersionJson = FileUtil.read(file);
                }

                @Override
                public void onFail(File file, String errorMsg) {
                }
            });
        }
    }

    @Override
    public boolean canLoadLocal() {
        return true;
    }

    @Override
    public String getLocalResourcePath(String targetUrl, String originalUrl) {
        String localFilePath;
        String fileName;
        String fileVersion;
        String fileVersionJson;
        // Path runs from "txd_dapu" up to the query, e.g. ".../txd_dapu/maps/101/0_0.jpg?v=5"
        // gives "txd_dapu/maps/101/0_0.jpg". A URL without "txd_dapu" has no local copy.
        int index = originalUrl.indexOf("txd_dapu");
        if (index < 0) {
            return null;
        }
        if (originalUrl.contains("?")) {
            localFilePath = originalUrl.substring(index, originalUrl.indexOf("?"));
        } else {
            localFilePath = originalUrl.substring(index);
        }
        fileName = originalUrl.substring(originalUrl.lastIndexOf("/") + 1,
                originalUrl.contains("?") ? originalUrl.indexOf("?") : originalUrl.length());
        // The version is everything after the first "v=". For example, "...0_0.jpg?v=5" gives "5".
        fileVersion = originalUrl.substring(originalUrl.indexOf("v=") + 2);
        // For example, "0_0.jpg" at version "5" yields the text "0_0.jpg":"5", which must appear
        // verbatim in the version JSON.
        fileVersionJson = "\"" + fileName + "\":\"" + fileVersion + "\"";
        // 地图文件的版本以 "目录名_map.mpt" 记录
        if (localFilePath.contains("maps")) {
            // The directory between "maps/" and the last slash names the entry. For example,
            // "txd_dapu/maps/101/0_0.jpg" gives "101_map.mpt", so all tiles in one directory share
            // one version.
            fileName = localFilePath.substring(localFilePath.indexOf("maps/") + 5, localFilePath.lastIndexOf("/")) + "_map.mpt";
            fileVersionJson = "\"" + fileName + "\":\"" + fileVersion + "\"";
            Log.d("shouldIntercept", "maps fileVersionJson：" + fileVersionJson);
        }
        Log.d("shouldIntercept", "当前文件版本：" + fileVersionJson);
        // 版本文件尚未就绪时不加载本地文件
        if (txdVersionJson == null) {
            return null;
        }
        // 本地与线上版本一致，加载本地文件
        if (txdVersionJson.contains(fileVersionJson)) {
            try {
                // 请求路径为中文时，进行 url 解码
                localFilePath = URLDecoder.decode(localFilePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The path stays relative, starting at txd_dapu. If decoding throws, the undecoded
            // path is returned.
            return localFilePath;
        }
        return null;
    }
}
