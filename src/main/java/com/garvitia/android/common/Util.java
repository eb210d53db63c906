/*
 * Small helpers shared by the SDK. They judge a server reply, take a file name from a URL, and
 * save and load PNG images in the app's files directory so that an image can be reused across
 * launches.
 */
package com.garvitia.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garvitia.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util {

    private static final String TAG = "Util";

    /**
     * Null for a 200 reply with a body, else the connection-failed text.
     */
    public static String validateResponse(Context context, int statusCode, byte[] response) {
        // A failed call from RequestFactory arrives as -1 with an empty body. A 200 reply with an
        // empty body is treated the same way, and both give the connection-failed text.
        if (statusCode == 200 && response.length > 0) {
            return null;
        }
        return context.getString(R.string.connection_failed);
    }

    /**
     * The last path segment of the URL.
     */
    public static String getFileNameFromUrl(String url) {
        // With no slash, lastIndexOf gives -1 and the whole string is returned. For example,
        // a/b/c.png gives c.png.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Writes the image as PNG to the app's files directory. A null image (bytes that were not an
     * image) is not written.
     */
    public static void saveToInternalStorage(Context context, String name, Bitmap image) {
        if (image == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            // PNG is lossless, so the quality value 100 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ILog.d(TAG, "saveToInternalStorage " + name + ": " + e);
        }
    }

    /**
     * The image saved under name, or null when there is none.
     */
    public static Bitmap loadImageFromStorage(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.isFile()) {
            return null;
        }
        // decodeFile returns null when the file is not a decodable image.
        return BitmapFactory.decodeFile(file.getPath());
    }
}
