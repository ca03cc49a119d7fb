/*
 * Moves a file, using NioFileMover on API level 26 and above and File.renameTo on older devices,
 * and returns whether the move succeeded.
 */
package app.core;

import android.os.Build;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public abstract class FilesKt {
    public static final boolean moveFile(File file, File toFile) {
        Intrinsics.checkNotNullParameter(file, "<this>");
        Intrinsics.checkNotNullParameter(toFile, "toFile");
        if (Build.VERSION.SDK_INT >= 26) {
            return NioFileMover.INSTANCE.move(file, toFile);
        }
        return file.renameTo(toFile);
    }
}
