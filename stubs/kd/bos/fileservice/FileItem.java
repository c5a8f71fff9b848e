/*
 * Stand-in for the platform's file-server upload item: a file's server path and content (its name
 * is not kept).
 */
package kd.bos.fileservice;

import java.io.InputStream;

public class FileItem {

    private final String path;
    private final InputStream in;

    public FileItem(String name, String path, InputStream in) {
        this.path = path;
        this.in = in;
    }

    public String getPath() {
        return path;
    }

    public InputStream getInputStream() {
        return in;
    }
}
