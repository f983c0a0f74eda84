/*
 * Collects absolute paths of writable storage roots. The primary external storage comes first, if
 * it is mounted and writable; extra mount points parsed from the output of the mount command
 * follow. A mount line is kept only if it mentions fat, fuse or storage and none of secure, asec,
 * firmware, shell, obb, legacy or data. Its second space-separated field is taken as the mount
 * point.
 */
package com.garralia.storage;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取存储设备工具类
 */
public class StorageUtils {


    /**
     * List storages that writable.
     *
     * @return absolute paths of the writable storages
     */
    public static List listWritableStorages() {
        List writables = new ArrayList();
        String state = Environment.getExternalStorageState();
        File sdcard = Environment.getExternalStorageDirectory();
        if (state.equals(Environment.MEDIA_MOUNTED) && sdcard.exists() && sdcard.isDirectory() && sdcard.canWrite()) {
            writables.add(sdcard.getAbsolutePath());

        }
        final String COMMAND = "mount";

        Process process = null;
        try {
            // If the command can't be run or read, the IOException is printed and only the primary
            // storage, if any, is returned.
            process = Runtime.getRuntime().exec(COMMAND);
            InputStream inputStream = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(isr);
            while (true) {
                String readline = br.readLine();
                // End of output is the normal exit, and the finally block still runs before the
                // list is returned.
                if (readline == null)
                    return writables;

                if (!(readline.contains("fat") || readline.contains("fuse") || readline.contains("storage"))
                        || readline.contains("secure")
                        || readline.contains("asec") || readline.contains("firmware")
                        || readline.contains("shell")
                        || readline.contains("obb") || readline.contains("legacy") || readline.contains("data")) {
                    continue;
                }

                // For a line such as "/dev/fuse /storage/sdcard1 fuse rw 0 0", parts[1] is
                // "/storage/sdcard1". That path is added only if it is a writable directory and
                // differs from the primary storage path already listed.
                String[] parts = readline.split(" ");
                int part_count = parts.length;
                if (1 < part_count) {
                    String mount_point = parts[1];
                    if (mount_point.contains("/") && !mount_point.contains("data") && !mount_point.contains("Data")) {
                        final File file = new File(mount_point);
                        if (file.exists() && file.isDirectory() && file.canWrite()
                                && !mount_point.equals(sdcard.getAbsolutePath())) {
                            writables.add(mount_point);
                        }
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Ending the child also closes the pipe the reader reads from.
            if (process != null)
                process.destroy();
        }

        return writables;
    }

}
