package app.game.link.linklink.event;

/**
 * Posted by the board when the level's time has run out.
 */
public class LinkLinkGameOverEvent {
}
