/*
 * Stores and reads simple settings in one private SharedPreferences file named by USER, opened on
 * first use and kept in a static field. Each put method takes a fresh Editor and commits a single
 * key. The get methods return a fixed default ("", 0 or false), or the caller's default, when the
 * key is absent.
 */
package com.evdelix.union.dl_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录基础信息
 */
public class SPUtil {
    public static final String USER = "user";
    /**
     * Once set, this stays for the process, so the Context passed to later calls is ignored and
     * every call uses the same "user" file.
     */
    private static SharedPreferences sharedPreferences;

    private static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(USER,
                    Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        // A missing key and a key stored as "" both return "", so callers cannot tell the two
        // apart.
        return sharedPreferences.getString(key, "");
    }

    public static int getInt(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        // Absent keys read as 0; a key stored with another type makes SharedPreferences throw
        // ClassCastException.
        return sharedPreferences.getInt(key, 0);
    }


    public static boolean getBoolean(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Lets the caller choose the absent-key result, e.g. true for a flag that should default on.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defValue);
    }


    /**
     * A new Editor per call means separate put calls are committed separately, never batched.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }
}
