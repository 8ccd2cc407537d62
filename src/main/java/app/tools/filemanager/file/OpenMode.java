/*
 * Lists how a BaseFile's path is reached; only the plain storage path exists.
 */
package app.tools.filemanager.file;

/**
 * How a BaseFile is reached: FILE is a path on the device's storage.
 */
public enum OpenMode {
    FILE
}
