/*
 * Static wrappers over java.nio Files that delete a file only if it exists and move a file,
 * replacing any existing target.
 */
package bootloader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileOps {
    public static void delete(File file) throws IOException {
        Files.deleteIfExists(file.toPath());
    }

    public static void move(File from, File to) throws IOException {
        Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
