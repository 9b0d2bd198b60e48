/*
 * Opens the plug-in APK as a zip file and looks for libraries of the device's ABIs in order of
 * preference. It stops at the first ABI that has any libraries, so libraries of different ABIs are
 * never mixed. The copied folder is then added by reflection to the DexPathList of the app class
 * loader. That list's layout differs across API levels: before 23 a File array is rebuilt, and
 * from 23 the list is extended and its path elements are made again.
 */
package com.seldalor.sdk.dynamic.internal;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.seldalor.sdk.dynamic.utils.Reflection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Makes the plug-in APK's native libraries loadable: copies lib/&lt;abi&gt;/*.so of the first ABI
 * the device supports to the plug-in lib folder (app_pluginlib, as DLPluginManager.init names it)
 * and puts that folder first on the app class loader's native library path. Does nothing when the
 * APK holds no library for these ABIs. Failures are logged only.
 */
public class SoFix {
    private static final String TAG = "SoFix";

    public void fix(Application application, String apkPath) {
        // getDir creates the folder when it is missing; files already in it stay, and a file with
        // the same name is overwritten by FileOutputStream.
        File libDir = application.getDir("pluginlib", Context.MODE_PRIVATE);
        try {
            if (copyLibraries(apkPath, libDir)) {
                // The path is changed only after a copy succeeded, so an APK with no matching
                // libraries leaves the class loader as it was.
                addNativeLibraryDirectory(application.getClassLoader(), libDir);
            }
        } catch (Exception e) {
            Log.e(TAG, "plug-in native libraries not loadable", e);
        }
    }

    @SuppressWarnings("deprecation")
    private String[] supportedAbis() {
        if (Build.VERSION.SDK_INT >= 21) {
            return Build.SUPPORTED_ABIS;
        }
        // Below API 21 only the primary and secondary ABI fields exist, so at most two ABIs are
        // tried.
        return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
    }

    /**
     * Returns true when libraries of a supported ABI were copied.
     */
    private boolean copyLibraries(String apkPath, File libDir) throws IOException {
        ZipFile apk = new ZipFile(apkPath);
        try {
            for (String abi : supportedAbis()) {
                // For abi arm64-v8a the prefix is lib/arm64-v8a/. The entry
                // lib/arm64-v8a/libfoo.so is copied as libfoo.so. The entry
                // lib/arm64-v8a/sub/libbar.so is skipped because a slash follows the prefix.
                String prefix = "lib/" + abi + "/";
                boolean copied = false;
                // The entries are listed again for each ABI, because an Enumeration cannot be
                // rewound.
                Enumeration<? extends ZipEntry> entries = apk.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    if (name.startsWith(prefix) && name.endsWith(".so") && name.indexOf('/', prefix.length()) < 0) {
                        copy(apk.getInputStream(entry), new File(libDir, name.substring(prefix.length())));
                        copied = true;
                    }
                }
                // Returning at the first ABI that had a copy keeps, for example, armeabi-v7a
                // libraries out when arm64-v8a ones exist.
                if (copied) {
                    return true;
                }
            }
            return false;
        } finally {
            apk.close();
        }
    }

    private void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            // Both streams are closed even when a read or a write fails; the entry's input stream
            // is closed here as well.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    @SuppressWarnings("unchecked")
    private void addNativeLibraryDirectory(ClassLoader classLoader, File libDir) {
        // pathList is declared in BaseDexClassLoader, so the lookup starts at that class. The app
        // loader is passed to get as the target instance.
        Object pathList = Reflection.on("dalvik.system.BaseDexClassLoader").field("pathList").get(classLoader);
        Reflection.ReflectField dirsField = Reflection.with(pathList).field("nativeLibraryDirectories");
        if (Build.VERSION.SDK_INT < 23) {
            // File[] nativeLibraryDirectories
            Object old = dirsField.get();
            int length = Array.getLength(old);
            Object dirs = Array.newInstance(File.class, length + 1);
            // Index 0 puts libDir before the folders already listed, so a library with the same
            // name is found in the plug-in folder first. For example, [a, b] becomes [libDir, a,
            // b].
            Array.set(dirs, 0, libDir);
            for (int i = 0; i < length; i++) {
                Array.set(dirs, i + 1, Array.get(old, i));
            }
            dirsField.set(dirs);
            return;
        }
        // List<File> nativeLibraryDirectories; the lookup uses nativeLibraryPathElements, rebuilt
        // here from the app's and the system's folders.
        List<File> dirs = (List<File>) dirsField.get();
        // From API 23 a second call finds libDir already listed and stops, so repeated calls add
        // it only once.
        if (dirs.contains(libDir)) {
            return;
        }
        // The list is changed in place, so the loader's field already holds the new order.
        dirs.add(0, libDir);
        List<File> all = new ArrayList<File>(dirs);
        // The system folders come last, so the app and plug-in folders are searched before them.
        all.addAll((List<File>) Reflection.with(pathList).field("systemNativeLibraryDirectories").get());
        Object elements;
        // From API 26 makePathElements takes only the list. On API 23 to 25 the three-argument
        // form is called with null for the File and a fresh list that collects IOExceptions; that
        // list is then dropped.
        if (Build.VERSION.SDK_INT >= 26) {
            elements = Reflection.on(pathList.getClass()).method("makePathElements", List.class).call(all);
        } else {
            elements = Reflection.on(pathList.getClass()).method("makePathElements", List.class, File.class, List.class)
                    .call(all, null, new ArrayList<IOException>());
        }
        Reflection.with(pathList).field("nativeLibraryPathElements").set(elements);
    }
}
