/*
 * Moves a file through java.nio in one call on a single shared instance, replacing the target if
 * one exists.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Moves a file with java.nio (API 26+); false if the move fails.
 */
public final class NioFileMover {
    public static final NioFileMover INSTANCE = new NioFileMover();

    private NioFileMover() {
    }

    public boolean move(File file, File toFile) {
        try {
            // REPLACE_EXISTING overwrites an existing target, and any IOException, such as a
            // missing source, becomes false instead of propagating.
            Files.move(file.toPath(), toFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
