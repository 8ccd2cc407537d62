package app.game.link.swaplink;

/**
 * The swap-link game's limits.
 */
public class LinkConstant {
    /**
     * Lives at the start: each swap that lines up nothing costs one.
     */
    public static final int LIFE_NUM = 5;
    /**
     * Seconds a game lasts.
     */
    public static final int MAX_TIME = 120;
}
