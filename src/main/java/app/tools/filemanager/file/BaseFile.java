/*
 * Wraps a path string with an open mode that defaults to FILE; File objects are made fresh from
 * the path whenever needed.
 */
package app.tools.filemanager.file;

import java.io.File;
import java.util.ArrayList;

/**
 * A file named by its path, with the way it is opened.
 */
public class BaseFile {

    private final String path;
    private OpenMode mode = OpenMode.FILE;

    public BaseFile(String path) {
        this.path = path;
    }

    public void setMode(OpenMode mode) {
        this.mode = mode;
    }

    public String getPath() {
        return path;
    }

    /**
     * Checks the disk on each call; nothing is cached.
     */
    public boolean exists() {
        return new File(path).exists();
    }

    /**
     * The files at the given paths, in the same order.
     */
    public static File[] toFileArray(ArrayList<BaseFile> baseFiles) {
        // An empty list gives an empty array.
        File[] files = new File[baseFiles.size()];
        for (int i = 0; i < files.length; i++)
            files[i] = new File(baseFiles.get(i).getPath());
        return files;
    }
}
