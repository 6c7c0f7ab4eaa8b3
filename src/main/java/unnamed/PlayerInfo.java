package unnamed;

/**
 * Holds a player's name, lives, score, level and active state.
 * 
 */
public final class PlayerInfo {
    // ================================================================
    // Functional variables
    // ================================================================
    /**
     * Creates an empty record; the argument is not used.
     */
    public PlayerInfo(CameraScreen display) {
    }

    /**
     * The name of this player.
     */
    public String name;

    public int lives;

    public int score;

    public int level;

    public boolean active;
}
