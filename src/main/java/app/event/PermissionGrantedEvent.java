/*
 * Carries the request code of a granted permission, so a subscriber can tell which of its requests
 * succeeded.
 */
package app.event;

/**
 * Posted when a requested permission is granted, with the request's code.
 */
public class PermissionGrantedEvent {
    public int requestCode;

    public PermissionGrantedEvent(int requestCode) {
        this.requestCode = requestCode;
    }
}
