/*
 * Extracts the .so files of a plugin APK into a libs directory, taking them from a single ABI.
 * listAbis reads the host app's own APK, not the plugin's, to find which ABIs it ships under
 * lib/<abi>/. It keeps the ones the device supports, in the device's order, and falls back to
 * armeabi when none match. copyLibs then opens the plugin APK and tries each ABI in turn, stopping
 * at the first one copyAbi reports as handled. IOExceptions leave install unchecked, so callers
 * that catch Exception still receive them.
 */
package com.vivo.unionsdk.dynamic.loader2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 安装原生库<p>
 *
 * 用哪个ABI的so？
 * <ul>
 *     <li>如果应用包含设备支持的ABI，则按顺序优先用这个ABI的so</li>
 *     <li>否则用armeabi的so</li>
 * </ul>
 */
class NativeLibsInstaller {

    public static void install(Context ctx, String apkPath, String libsDir) {
        File libs = new File(libsDir);
        // The result of mkdirs is ignored, so a directory that already exists is fine.
        libs.mkdirs();
        try {
            copyLibs(apkPath, libs, listAbis(ctx));
        } catch (IOException e) {
            // The return type only lets this line compile as a throw; the original IOException
            // itself propagates.
            throw sneakyThrow(e);
        }
    }

    private static void copyLibs(String apkPath, File tmpDir, ArrayList<String> preferredAbis) throws IOException {
        try (ZipFile zipFile = new ZipFile(apkPath)) {

            for (String abi : preferredAbis) {
                // If no ABI returns true, nothing is copied and no error is raised.
                if (copyAbi(zipFile, abi, tmpDir)) {
                    LOG.d("NativeLibsInstaller", "use abi=" + abi);
                    break;
                }
            }
        }
    }

    /**
     * 推荐使用的ABI
     * @return    ABI的name
     */
    private static ArrayList<String> listAbis(Context ctx) throws IOException {
        ArrayList<String> apkAbis = new ArrayList<>();
        // 应用apk中包含的abi，如armeabi, x86 or armeabi, armeabi-v7a, x86, x86_64
        try (ZipFile zipFile = new ZipFile(ctx.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement().getName();
                if (entryName.startsWith("lib/") && entryName.endsWith(".so")) {
                    String[] parts = entryName.split("/");
                    // Only files directly inside an ABI folder count. For example,
                    // "lib/arm64-v8a/libfoo.so" splits into 3 parts and yields arm64-v8a, while
                    // deeper paths are skipped.
                    if (parts.length != 3) {
                        continue;
                    }
                    if (!apkAbis.contains(parts[1])) {
                        apkAbis.add(parts[1]);
                    }
                }
            }
        }

        LOG.d("NativeLibsInstaller", "app abi=" + apkAbis);

        // 设备支持的abi，按系统给出的顺序
        ArrayList<String> devAbis = new ArrayList<>();
        // SUPPORTED_ABIS is available from API 21; older devices report at most two ABIs, in
        // CPU_ABI and CPU_ABI2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            devAbis.addAll(Arrays.asList(Build.SUPPORTED_ABIS));
        } else {
            devAbis.add(Build.CPU_ABI);
            if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                devAbis.add(Build.CPU_ABI2);
            }
        }
        LOG.d("NativeLibsInstaller", "device abi=" + devAbis);

        // 应用、设备都支持的abi
        ArrayList<String> usableAbis = new ArrayList<>();
        // Iterating the device list keeps the device's order of preference. For example, device
        // [arm64-v8a, armeabi-v7a, armeabi] and host [armeabi-v7a, x86] give [armeabi-v7a].
        for (String abi : devAbis) {
            if (apkAbis.contains(abi)) {
                usableAbis.add(abi);
            }
        }
        // armeabi is used even when the plugin APK may not contain it; copyAbi then returns false
        // unless the plugin has no lib/ entries at all.
        if (usableAbis.isEmpty()) {
            usableAbis.add("armeabi");
        }
        LOG.d("NativeLibsInstaller", "available abi=" + usableAbis);

        return usableAbis;
    }

    private static boolean copyAbi(ZipFile zipFile, String abi, File tmpDir) throws IOException {
        LOG.d("NativeLibsInstaller", "Try to copy plugin's cup arch: " + abi);
        String targetAbiDir = "lib/" + abi + "/";
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        // 只处理以l开头的条目，遇到第一个lib/条目前的都跳过
        boolean fastSkip = true;
        byte[] buffer = null;
        boolean copied = false;
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = entries.nextElement();
            String zipEntryName = zipEntry.getName();
            // Entries need not be in name order, so every entry is looked at and only names
            // starting with 'l' are inspected further.
            if (zipEntryName.charAt(0) != 'l') {
                continue;
            }
            // Once the first name starting with "lib/" is seen, the prefix check is no longer
            // repeated for later entries.
            if (fastSkip) {
                if (!zipEntryName.startsWith("lib/")) {
                    continue;
                }
                fastSkip = false;
            }
            if (!zipEntryName.endsWith(".so")) {
                continue;
            }
            if (!zipEntryName.startsWith(targetAbiDir)) {
                continue;
            }
            // Only the first matching entry sets copied to true.
            if (buffer == null) {
                LOG.d("NativeLibsInstaller", "Found plugin's cup arch dir: " + abi);
                buffer = new byte[8192];
                copied = true;
            }
            // The path is flattened to the bare file name, so every library lands directly in
            // tmpDir.
            String libName = zipEntryName.substring(zipEntryName.lastIndexOf('/') + 1);
            File file = new File(tmpDir, libName);
            LOG.d("NativeLibsInstaller", "copy so " + zipEntry.getName() + " of " + abi);
            FileUtils.copyToFile(zipFile.getInputStream(zipEntry), file, true);
        }
        // Still true only if no entry in the plugin APK starts with "lib/". Returning true then
        // stops the ABI loop after the first try, since there is nothing to copy for any ABI.
        if (fastSkip) {
            LOG.d("NativeLibsInstaller", "Fast skip all!");
            return true;
        }
        // False when the plugin has lib/ entries but none under this ABI, so copyLibs moves on to
        // the next preferred ABI.
        return copied;
    }

    // 以非受检方式重新抛出原异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
