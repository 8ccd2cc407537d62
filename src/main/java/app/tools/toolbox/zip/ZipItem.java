/*
 * A row wraps a ZipEntry or null. Every getter but getName reads the entry, so only getName may be
 * called on the ".." row.
 */
package app.tools.toolbox.zip;

import java.util.zip.ZipEntry;

/**
 * One row of a zip listing: an entry of the archive, or, without one, the ".." row that goes up
 * a level.
 */
public class ZipItem {

    private final ZipEntry entry;

    public ZipItem(ZipEntry entry) {
        this.entry = entry;
    }

    public ZipEntry getEntry() {
        return entry;
    }

    /**
     * The entry's full name, a folder's ending in "/"; ".." for the row that goes up.
     */
    public String getName() {
        return entry == null ? ".." : entry.getName();
    }

    public long getTime() {
        return entry.getTime();
    }

    /**
     * -1 when the entry has no size set, as for the folders ZipHelperTask makes up.
     */
    public long getSize() {
        return entry.getSize();
    }

    public boolean isDirectory() {
        return entry.isDirectory();
    }
}
