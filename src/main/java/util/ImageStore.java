/*
 * Reads a stored image's bytes back from a file in the app's private files folder, named by the
 * key.
 */
package util;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Images the app keeps, one file each in its files folder, named by their key.
 */
public class ImageStore {

    /**
     * The image's bytes, null when none is stored under the key.
     */
    public static byte[] loadImage(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        // A missing key, or a folder with that name, gives null.
        if (!file.isFile()) {
            return null;
        }
        byte[] image = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // If the file ends early, readFully throws, and that also gives null.
            in.readFully(image);
            return image;
        } catch (IOException e) {
            return null;
        }
    }
}
