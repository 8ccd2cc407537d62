/*
 * Maps a file name to a type code by looking up its lower-cased extension in a table, then takes
 * the icon at the same index and tints it white.
 */
package app.tools.filemanager.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import app.ToolsApplication;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Arrays;

/**
 * File types by name, with a font icon for each. The type codes are those
 * ColorUtils.colorizeIcons knows: 0 image, 1 audio, 2 pdf, 3 code, 4 text, 5 archive,
 * 6 other, 7 apk, 8 video.
 */
public class IconUtil {

    private static final int GENERIC = 6;

    /**
     * The row index is the type code; row 6 is empty, so code 6 comes only from the fallback.
     */
    private static final String[][] EXTENSIONS = {
            {"jpg", "jpeg", "png", "gif", "bmp", "webp"},
            {"mp3", "wav", "ogg", "m4a", "aac", "flac", "amr"},
            {"pdf"},
            {"java", "xml", "html", "htm", "js", "css", "json", "c", "cpp", "h", "py", "sh"},
            {"txt", "log", "md", "csv", "rtf", "doc", "docx"},
            {"zip", "rar", "7z", "tar", "gz", "jar"},
            {},
            {"apk"},
            {"mp4", "mkv", "avi", "3gp", "mov", "webm", "flv", "wmv"}};

    /**
     * Same order as EXTENSIONS; a type row without an icon here would make loadMimeIcon index out
     * of range.
     */
    private static final IIcon[] ICONS = {GoogleMaterial.Icon.gmd_image, GoogleMaterial.Icon.gmd_audiotrack,
            GoogleMaterial.Icon.gmd_picture_as_pdf, GoogleMaterial.Icon.gmd_code, GoogleMaterial.Icon.gmd_description,
            GoogleMaterial.Icon.gmd_archive, GoogleMaterial.Icon.gmd_insert_drive_file, GoogleMaterial.Icon.gmd_android,
            GoogleMaterial.Icon.gmd_movie};

    /**
     * The type code of the file by its extension, any case; 6 when it is none of the others.
     */
    public static int getTypeOfFile(String path) {
        // "Song.MP3" gives "mp3" and type 1; a path with no dot is taken whole and falls through
        // to 6.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        for (int type = 0; type < EXTENSIONS.length; type++) {
            if (Arrays.asList(EXTENSIONS[type]).contains(extension))
                return type;
        }
        return GENERIC;
    }

    /**
     * The white icon of the file's type, drawn on the row's coloured circle.
     */
    public static Drawable loadMimeIcon(String path, boolean grid, Resources res) {
        // getTypeOfFile always returns 0 to 8, a valid index into ICONS.
        return app.util.IconUtil.icon(ToolsApplication.getInstance(), ICONS[getTypeOfFile(path)], Color.WHITE);
    }
}
