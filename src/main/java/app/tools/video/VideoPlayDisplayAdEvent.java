/*
 * Empty event type that carries no data; only its type matters.
 */
package app.tools.video;

public class VideoPlayDisplayAdEvent {
}
