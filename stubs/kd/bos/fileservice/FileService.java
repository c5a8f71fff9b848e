/*
 * Stand-in for the platform's file server: files kept under a local folder, named by the system
 * property tsc.fileserver.path (default target/fileserver), at their server path.
 */
package kd.bos.fileservice;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileService {

    private static Path file(String path) {
        return Paths.get(System.getProperty("tsc.fileserver.path", "target/fileserver"), path);
    }

    /** Stores the item's stream at its path and answers that path. */
    public String upload(FileItem item) throws IOException {
        Path target = file(item.getPath());
        Files.createDirectories(target.getParent());
        Files.copy(item.getInputStream(), target, StandardCopyOption.REPLACE_EXISTING);
        return item.getPath();
    }

    public void download(String path, OutputStream out, String userAgent) throws IOException {
        Files.copy(file(path), out);
    }
}
