// Stand-in for the mini-program runtime (a host program, not rebuilt): it unpacks a downloaded
// package and opens it in an activity of its own that shows which package it holds and holds
// the modules the app registered.
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.content.Intent;

import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UniMPRuntime {

    private static UniMPRuntime instance;
    final Map<String, Class<? extends WXModule>> modules = new LinkedHashMap<>();

    public static UniMPRuntime getInstance() {
        if (instance == null) {
            instance = new UniMPRuntime();
        }
        return instance;
    }

    /** A module class the opened mini programs get an instance of, under name. */
    public void registerModule(String name, Class<? extends WXModule> module) {
        modules.put(name, module);
    }

    /** Unpacks the package file into the app's files and opens the mini program appId. */
    public void openUniMP(Activity from, String appId, String packagePath) {
        File dir = new File(from.getFilesDir(), "unimp/apps/" + appId);
        try {
            unzip(new File(packagePath), dir);
        } catch (IOException e) {
            return;
        }
        from.startActivity(new Intent(from, UniMPActivity.class)
                .putExtra(UniMPActivity.EXTRA_APP_ID, appId)
                .putExtra(UniMPActivity.EXTRA_DIR, dir.getAbsolutePath()));
    }

    private static void unzip(File zip, File dir) throws IOException {
        ZipFile file = new ZipFile(zip);
        try {
            java.util.Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream in = file.getInputStream(entry);
                FileOutputStream os = new FileOutputStream(out);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    os.write(buffer, 0, n);
                }
                os.close();
                in.close();
            }
        } finally {
            file.close();
        }
    }
}
