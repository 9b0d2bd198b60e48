/*
 * Small helpers to test for and read files under the app's assets, with FileUtil doing the
 * reading.
 */
package com.evdelix.h5microdalanshell.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;

public class AssetsUtil {

    /**
     * Whether the assets hold a directory with entries, or a file, at this path.
     */
    public static boolean fileExists(Context context, String name) {
        AssetManager assets = context.getAssets();
        try {
            // list returns a directory's entries; for a plain file it is empty, so the open below
            // decides. A missing path or an empty directory fails to open and gives false.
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
        try {
            return FileUtil.read(context.getAssets().open(path));
        } catch (IOException e) {
            // An unreadable asset and an empty one both give "".
            return "";
        }
    }
}
