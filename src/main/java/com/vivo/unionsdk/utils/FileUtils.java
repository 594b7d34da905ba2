/*
 * Small file helpers: copyToFile streams into a file in 8 KB chunks after creating its parent
 * directories, digest hashes a file into padded upper-case hex, and delete removes a file or a
 * directory tree. copyToFile and digest catch every exception, log it under this class's tag and
 * report failure through their return value instead of throwing.
 */
package com.vivo.unionsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /** Writes the stream to the file, making its parent directories; false on error. */
    public static boolean copyToFile(InputStream in, File file, boolean closeInput) {
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // The output is closed by try-with-resources before true is returned; the input is
            // closed in finally only when closeInput is set, and a failing close is ignored.
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return true;
        } catch (Exception e) {
            LOG.e(TAG, "copyToFile " + file, e);
            return false;
        } finally {
            if (closeInput) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Upper-case hex digest of the file, null on error. */
    public static String digest(File file, String algorithm) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            byte[] hash = md.digest();
            // The pattern pads to two hex digits per hash byte so leading zero bytes survive: a
            // 32-byte SHA-256 hash gives %064X, a 16-byte MD5 hash %032X.
            return String.format("%0" + hash.length * 2 + "X", new BigInteger(1, hash));
        } catch (Exception e) {
            LOG.e(TAG, "digest " + file, e);
            return null;
        }
    }

    /** Deletes the file, or the directory with everything in it. */
    public static void delete(File file) {
        // listFiles gives null for a plain file, which ends the recursion; children go first
        // because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
