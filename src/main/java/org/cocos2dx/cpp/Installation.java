/*
 * On the first call, id writes a random UUID string to a file named INSTALLATION in the files
 * directory if none exists, reads the file back and caches it in sID. Later calls return the
 * cached value. Because the method is synchronized, two first calls in one process can't race.
 */
package org.cocos2dx.cpp;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * An id made once for this installation and kept in the app's files.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    public synchronized static String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    try (FileOutputStream out = new FileOutputStream(installation)) {
                        // The UUID text is ASCII, so the bytes read back below give the same 36
                        // characters.
                        out.write(UUID.randomUUID().toString().getBytes());
                    }
                }
                try (RandomAccessFile f = new RandomAccessFile(installation, "r")) {
                    // The whole file is read, so whatever an earlier run wrote is returned as the
                    // id.
                    byte[] bytes = new byte[(int) f.length()];
                    f.readFully(bytes);
                    sID = new String(bytes);
                }
            } catch (IOException e) {
                // An I/O failure becomes an unchecked exception, so callers never get a null id.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
