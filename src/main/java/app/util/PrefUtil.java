/*
 * Stores preference objects with Java serialization. loadPref never returns null: it falls back to
 * a fresh instance, so callers can read fields at once. savePref overwrites the file for the
 * object's class, and a later loadPref of that class reads it back.
 */
package app.util;

import app.ToolsApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps each preference object, serialized, in a file named after its class in the app's files
 * directory.
 */
public class PrefUtil {

    private static File file(Class<?> cls) {
        // Worked: VideoPref is stored in the file named app.tools.video.VideoPref; there is one
        // file per class, and each save overwrites it.
        return new File(ToolsApplication.getInstance().getFilesDir(), cls.getName());
    }

    /**
     * Returns the saved object, or a new instance when none is saved or it cannot be read.
     */
    @SuppressWarnings("unchecked")
    public static <T> T loadPref(Class<T> cls) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(cls)))) {
            return (T) in.readObject();
        } catch (Exception e) {
            try {
                // Needs a public no-argument constructor; without one the failure is rethrown as
                // RuntimeException.
                return cls.getConstructor().newInstance();
            } catch (Exception e1) {
                throw new RuntimeException(e1);
            }
        }
    }

    /**
     * A failure, such as an object that is not Serializable, is only printed.
     */
    public static void savePref(Object pref) {
        // The file is named by the object's runtime class, so loadPref finds it only when asked
        // for that exact class.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(pref.getClass())))) {
            out.writeObject(pref);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
