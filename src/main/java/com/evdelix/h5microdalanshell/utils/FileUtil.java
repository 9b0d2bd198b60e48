/*
 * Reads a whole file or stream as UTF-8 text; the stream form throws, while the file form turns
 * any failure into null.
 */
package com.evdelix.h5microdalanshell.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class FileUtil {

    /**
     * The whole text of a file; null when it cannot be read.
     */
    public static String read(File file) {
        try {
            // A missing file raises FileNotFoundException, an IOException, so it also gives null.
            return read(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The whole text of a stream (UTF-8); the stream is closed.
     */
    static String read(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        try {
            Reader reader = new InputStreamReader(is, "UTF-8");
            char[] buffer = new char[4096];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
        } finally {
            // The stream is closed even when reading throws; a failed close is only printed, so
            // text already read is still returned.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
