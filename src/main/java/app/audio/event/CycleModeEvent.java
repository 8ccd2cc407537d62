package app.audio.event;

/**
 * Posted when appPref.cycleMode changes.
 */
public class CycleModeEvent {
}
