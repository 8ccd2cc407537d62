/*
 * Commands that AudioService.performAction runs on the current queue.
 */
package app.audio.playing;

/**
 * What the player screens ask of AudioService.performAction.
 */
public enum Action {
    PlayPause,
    NextTrack,
    PreviousTrack,
    SwitchCycleMode
}
