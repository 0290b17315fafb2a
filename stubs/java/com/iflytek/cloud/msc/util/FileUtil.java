// Stand-in for the iFlytek MSC speech SDK's FileUtil: writes the first `length` bytes of a MemoryFile
// to the given path.
package com.iflytek.cloud.msc.util;

import android.os.MemoryFile;

import com.iflytek.cloud.msc.util.log.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static boolean saveFile(MemoryFile file, long length, String path) {
        if (file == null) {
            return false;
        }
        try {
            byte[] data = new byte[(int) length];
            file.readBytes(data, 0, 0, data.length);
            File out = new File(path);
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                fos.write(data);
            }
            return true;
        } catch (IOException e) {
            DebugLog.LogD("saveFile failed: " + e);
            return false;
        }
    }
}
