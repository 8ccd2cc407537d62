package app.event;

/**
 * Posted when an archive has been extracted, so file lists can refresh.
 */
public class ZipFileUpdateEvent {
}
