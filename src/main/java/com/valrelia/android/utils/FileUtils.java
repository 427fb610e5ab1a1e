/*
 * Helpers for app-private files: reading a whole file as UTF-8, writing a string in place of the
 * old content, and closing streams quietly. A further helper estimates whether a string fits in a
 * cache file given the free space. Read and write swallow errors: a failed read returns "" and a
 * failed write reports nothing.
 */
package com.valrelia.android.utils;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.apache.http.util.EncodingUtils;

public class FileUtils {

    public FileUtils() {
    }

    public static String readFile(Context context, String filePath) {
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(filePath);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            return EncodingUtils.getString(buffer, "utf-8");
        } catch (Exception e) {
            return "";
        } finally {
            closeQuietly(fis);
        }
    }

    public static void writeFile(Context context, String fileStr, String content) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(fileStr, Context.MODE_PRIVATE);
            // getBytes() uses the platform default charset, which is UTF-8 on Android, matching
            // the UTF-8 decoding in readFile.
            fos.write(content.getBytes());
        } catch (Exception e) {
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Accepts any object but closes only the four stream, reader and writer types; other objects
     * are ignored and IOExceptions are swallowed.
     */
    public static void closeQuietly(Object obj) {
        if (obj == null) {
            return;
        }

        try {
            if (obj instanceof InputStream) {
                ((InputStream) obj).close();
            } else if (obj instanceof OutputStream) {
                ((OutputStream) obj).close();
            } else if (obj instanceof Writer) {
                ((Writer) obj).close();
            } else if (obj instanceof Reader) {
                ((Reader) obj).close();
            }
        } catch (IOException e) {

        }
    }

    public static boolean hasEnoughSpace(Context context, String str) {
        final File dir = context.getFilesDir();

        File cacheFile = new File(dir, "collectApi_params_cache");

        // 预估缓存大小.(假设存在文件则覆盖原有内容)
        long appFileSize = cacheFile.length();

        long cacheSize = str.getBytes().length;
        // Strings over 5 MiB (5,242,880 bytes) are rejected before the disk is checked.
        if (cacheSize > 5 * 1024 * 1024) {
            return false;
        }

        try {
            final StatFs statFs = new StatFs(dir.getPath());
            long blockSize = statFs.getBlockSize();

            // 剩余空间大小
            long availableSpace = statFs.getAvailableBlocks() * blockSize;
            if (cacheSize > (appFileSize + availableSpace)) {
                return false;
            }
        } catch (IllegalArgumentException e) {
        }
        // Also reached when StatFs rejects the path, so an unreadable path counts as enough space.
        return true;
    }
}
