/*
 * Reads and copies files packaged in the app's assets. Both methods absorb IOException: reading
 * returns what was gathered so far, and copying returns false.
 */
package com.evdelix.union.dl_common.common;

import android.content.Context;

import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtil {
    /**
     * 读取Assets下的配置文件
     *
     * @param context
     * @param file Assets中的文件名
     * @return 文件内容（去掉换行），读取失败时返回已读取部分
     */
    public static String readAssetsFile(Context context, String file) {
        // Lines are joined with no separator, so an asset containing "a\nb" reads as "ab".
        StringBuilder sb = new StringBuilder();
        InputStream is;
        try {
            is = context.getAssets().open(file);
            // No charset is given, so the platform default is used, which is UTF-8 on Android.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            // Closing the reader also closes the underlying asset stream.
            br.close();

        } catch (IOException e) {
            // A missing asset also ends up here, and the method then returns "".
            LogUtil.d("readAssetsFile IOException " + e.getMessage());
        }

        return sb.toString();
    }

    public static boolean copyFileWithAssets(Context context, String assetsFile, String dstFile) {
        try {
            InputStream inputStream = context.getAssets().open(assetsFile);
            // The result is FileUtil's answer; an asset that cannot be opened returns false
            // without FileUtil being called.
            return FileUtil.copyFileWithStream(inputStream, dstFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
