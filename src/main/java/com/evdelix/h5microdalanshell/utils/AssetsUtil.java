package com.evdelix.h5microdalanshell.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class AssetsUtil {

    /**
     * Whether the assets hold a directory with entries, or a file, at this path.
     */
    public static boolean fileExists(Context context, String name) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(name);
            if (names != null && names.length > 0) {
                return true;
            }
            assets.open(name).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The whole text of an asset, line breaks kept; "" when it cannot be read.
     */
    public static String readFile(Context context, String path) {
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            Reader reader = new InputStreamReader(is, "UTF-8");
            char[] buffer = new char[4096];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
        } catch (IOException e) {
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
