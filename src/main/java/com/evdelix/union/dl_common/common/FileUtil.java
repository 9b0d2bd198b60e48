/*
 * Copies a stream into a file path, creating any missing parent folders, and reports success as a
 * boolean instead of throwing. It takes ownership of the input stream, which is closed on every
 * path, whether the copy succeeds or fails.
 */
package com.evdelix.union.dl_common.common;

import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * 把输入流写到目标文件（目录不存在时创建），结束后关闭两个流
     */
    public static boolean copyFileWithStream(InputStream inputStream, String dstFile) {
        OutputStream outputStream = null;
        try {
            File file = new File(dstFile);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            outputStream = new FileOutputStream(file);
            // Copies in 8 KB chunks, and only len bytes of each read are written, so a short last
            // chunk is not padded.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            LogUtil.e("copyFileWithStream " + e.getMessage());
            return false;
        } finally {
            try {
                inputStream.close();
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
