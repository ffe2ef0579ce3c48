/*
 * Holds a context; computeHash reads a file and returns its MD5 checksum, used to compare
 * downloaded files.
 */
package app.files;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

// File helpers of the download code.
public final class FileHelper {
    public final Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    // The MD5 digest of the file's bytes as lower-case hex.
    public static String computeHash(File file) throws Exception {
        // The file is read in 8 KB chunks, so a large file never has to fit in memory; the stream
        // is closed even if reading fails.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // 16 digest bytes give 32 hex characters; "& 0xff" keeps a byte such as -1 as
                // "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
    }
}
