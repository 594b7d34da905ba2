/*
 * Static helpers the SDK calls for environment checks and process control: int parsing with a
 * fallback, a manufacturer check, whether this class came through SdkClassLoader, finding or
 * killing the current process, opening a URL in an external viewer, and the SHA-256 fingerprint of
 * an APK's signing certificate. The methods hold no state and do not depend on each other.
 */
package com.vivo.unionsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import com.vivo.unionsdk.dynamic.loader.SdkClassLoader;
import com.vivo.unionsdk.env.EnvSetup;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class Helpers {

    private static final String TAG = "Helpers";

    /**
     * A null or non-numeric value makes parseInt throw NumberFormatException, so def comes back; a
     * number outside the int range does too.
     */
    public static int stringToInt(String value, int def) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** What EnvSetup.setup() marked. */
    public static boolean isThirdApp() {
        return EnvSetup.isThirdApp();
    }

    public static boolean isVivoMobile() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** True when this class was loaded from a plugin. */
    public static boolean isDynamicEnv() {
        // Any loader that is not an SdkClassLoader or a subclass of it, such as the host app's own
        // loader, gives false.
        return Helpers.class.getClassLoader() instanceof SdkClassLoader;
    }

    public static String getCurrentProcessNameNew(Context context) {
        // API 28 and up report the name directly; older levels scan running processes for this
        // pid, and null comes back when the list is null or holds no match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
    }

    public static void openByBrowser(Activity activity, String url) {
        // startActivity throws ActivityNotFoundException when nothing handles the URI, and it is
        // not caught here.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Upper-case hex SHA-256 of the certificate that signed the APK's first non-META-INF entry;
     * every entry is read fully so that the JAR signature is verified. Null if unsigned or on error.
     */
    public static String getSignatureSha256(String apkPath) {
        try (JarFile jar = new JarFile(apkPath)) {
            byte[] buffer = new byte[8192];
            Certificate cert = null;
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                // META-INF holds the signature files themselves, which carry no certificates, and
                // directories have no content to verify.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        // read to the end: the signature is checked as the entry is read
                    }
                }
                // Only the first signed entry's certificate is kept, but later entries are still
                // read in full, so a verification failure in any of them throws and ends in null.
                if (cert == null) {
                    Certificate[] certs = entry.getCertificates();
                    if (certs == null || certs.length == 0) {
                        return null;
                    }
                    cert = certs[0];
                }
            }
            if (cert == null) {
                return null;
            }
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(cert.getEncoded());
            // 32 hash bytes become exactly 64 hex digits, zero-padded on the left.
            return String.format("%064X", new BigInteger(1, hash));
        } catch (Exception e) {
            LOG.e(TAG, "getSignatureSha256", e);
            return null;
        }
    }
}
