package kd.ebg.receipt.common.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Stand-in of the receipt platform (the host), which is not available here. */
public class FileCommonUtils {
    public static File getFileByPath(String path) {
        return new File(path);
    }

    public static void moveFile(File file, String dir, String newName) throws IOException {
        Files.move(file.toPath(), Paths.get(dir, newName), StandardCopyOption.REPLACE_EXISTING);
    }
}
