// Stand-in for the capture library's CameraManager (not served here), a device: its preview frame
// is the picture in the file named by the system property qrpoint.camera.image.
package com.google.zxing.client.android.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class CameraManager {

    private boolean open;

    public synchronized void open() {
        open = true;
    }

    public synchronized void close() {
        open = false;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    /**
     * The file is read anew each time; null while closed or the property is unset or unreadable.
     */
    public synchronized Bitmap getFrame() {
        String path = System.getProperty("qrpoint.camera.image");
        if (!open || path == null)
            return null;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }
}
