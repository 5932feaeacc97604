package app.player;

/**
 * The one launcher that gets an activity ready before it opens the video player.
 */
public class PlayerLauncher {
    private static final PlayerLauncher INSTANCE = new PlayerLauncher();

    public static PlayerLauncher getInstance() {
        return INSTANCE;
    }
}
